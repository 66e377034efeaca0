/*
 * Inflates the result layout and puts the Bitmap from the launching intent into its image view;
 * without the extra the view keeps whatever the layout gives it.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a generated barcode, passed as the Bitmap extra "image".
 */
public class GenResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gen_result);

        ImageView imageView = findViewById(R.id.imgResult);
        Bitmap bitmap = getIntent().getParcelableExtra("image");
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
