/*
 * Shows a list of barcode types in a list view, one row per BarcodeItem with its label and icon.
 * getView builds each row and keeps a ViewHolder in the row's tag. Tapping a row starts
 * CreateBarcodeActivity and passes the tapped item in the "type" extra.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class ScanTypeAdapter extends ArrayAdapter<BarcodeItem> {
    private final List<BarcodeItem> items;
    private final LayoutInflater inflater;

    private final int layoutResId;
    private final Context context;

    public ScanTypeAdapter(Context context, int layoutResId, int textViewResourceId,
                           List<BarcodeItem> items) {

        super(context, layoutResId, textViewResourceId, items);

        this.layoutResId = layoutResId;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BarcodeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a recycled row only comes back to the position that
     * built it. The list view expects every type to be below getViewTypeCount, so the list can
     * hold at most 500 items.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 500;
    }


    static class ViewHolder {
        TextView typeText;
        ImageView iconView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View rowView = convertView;
        try {
            ViewHolder viewHolder;
            // A new row is inflated without attaching it to parent, because the list view adds it
            // itself. The holder caches both child views in the tag, so a reused row skips
            // findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();


                rowView = inflater.inflate(layoutResId, parent, false);
                viewHolder.typeText = rowView.findViewById(R.id.txt_type);
                viewHolder.iconView = rowView.findViewById(R.id.icon);


                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            // item is final so the click listener below can capture it. The listener is replaced
            // on every bind, so a reused row opens the type it now shows.
            final BarcodeItem item = items.get(position);

            viewHolder.typeText.setText(item.getLabel());


            viewHolder.iconView.setImageResource(item.getIconResId());
            // Opens the create screen for the tapped barcode type
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CreateBarcodeActivity.class);
                    intent.putExtra("type", item);
                    context.startActivity(intent);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row is returned even if filling it threw. The error is only printed.
        return rowView;
    }
}
