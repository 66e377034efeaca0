/*
 * Fills a ListView through an ArrayAdapter from ScannerDbHelper.getHistory, refilling it on every
 * onResume and after each delete. Tapping a row starts CamScanResultActivity with that row's
 * ScanResult. The per-row delete button and the delete-all button change the database first, then
 * call loadHistory. The list is therefore rebuilt from the stored rows rather than edited in
 * place.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists saved scans, newest first. Tapping a row reopens it on the result screen; each row can be
 * deleted, or all rows at once.
 */
public class HistoryActivity extends AppCompatActivity {

    private ScannerDbHelper db;
    private HistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Both must exist before onResume, which runs after onCreate and reloads the list through
        // them.
        db = new ScannerDbHelper(this);
        adapter = new HistoryAdapter();

        ListView listView = findViewById(R.id.historylist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "action_his" keeps the result screen from saving the scan again.
                Intent intent = new Intent(HistoryActivity.this, CamScanResultActivity.class);
                intent.setAction("action_his");
                intent.putExtra(CamScanResultActivity.EXTRA_BARCODE_DATA, adapter.getItem(position));
                startActivity(intent);
            }
        });

        Button btnDeleteAll = findViewById(R.id.btDeleteAll);
        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.deleteAll();
                loadHistory();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also picks up rows saved by the result screen when the user comes back.
        loadHistory();
    }

    private void loadHistory() {
        // clear then addAll replaces the whole list. ArrayAdapter notifies the ListView of each
        // change by default.
        adapter.clear();
        adapter.addAll(db.getHistory());
    }

    /**
     * Kept in the row's tag, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView contentText;
        TextView dateText;
        Button deleteButton;
    }

    private class HistoryAdapter extends ArrayAdapter<ScanResult> {

        HistoryAdapter() {
            // Starts with an empty list it owns; loadHistory fills it.
            super(HistoryActivity.this, R.layout.history_row, new ArrayList<ScanResult>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            // convertView is null when the ListView has no row to reuse, so a new row is inflated
            // and given a holder. Otherwise the holder stored in its tag is reused.
            if (rowView == null) {
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.history_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.contentText = rowView.findViewById(R.id.txtContent);
                viewHolder.dateText = rowView.findViewById(R.id.txtDate);
                viewHolder.deleteButton = rowView.findViewById(R.id.btDelete);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            final ScanResult result = getItem(position);
            viewHolder.contentText.setText(result.getContent());
            viewHolder.dateText.setText(result.getDate());
            // The listener is set again on every bind, because a recycled row's button would
            // otherwise still delete the row it showed before.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the stored id, then rebuilds the list from the database instead
                    // of removing the item from the adapter.
                    db.deleteById(result.getId());
                    loadHistory();
                }
            });
            return rowView;
        }
    }
}
