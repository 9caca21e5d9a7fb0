/*
 * Shows one saved PNG full screen. The name from the fileName extra plus .png is loaded from the
 * app's internal files directory, and the close view ends the screen.
 */
package com.cyvizo.pet.check;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvizo.pet.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PinchSkinImageActivity extends AppCompatActivity {
    public String fileName;
    public ImageView imageView;
    public RelativeLayout closeView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinch_detail);

        Intent intent = getIntent();
        fileName = intent.getStringExtra("fileName");
        closeView = findViewById(R.id.close);
        imageView = findViewById(R.id.imageview);

        // Without the extra, the name becomes "null.png".
        File imgFile = new File(getFilesDir(), fileName + ".png");
        // Both Picasso caches are bypassed, so a file rewritten under the same name shows its new
        // content.
        Picasso.get()
                .load(imgFile)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(imageView);

        closeView.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
