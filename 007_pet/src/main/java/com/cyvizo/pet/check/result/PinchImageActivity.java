package com.cyvizo.pet.check.result;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.TextJoiner;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PinchImageActivity extends AppCompatActivity {
    ImageView imageview;
    RelativeLayout close;
    String imagePath;
    String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinch_detail);

        imagePath = getIntent().getStringExtra("fileName"); // File Name
        imageUrl = getIntent().getStringExtra("imageUrl"); // Image URL


        close = findViewById(R.id.close);
        imageview = findViewById(R.id.imageview);

        // "fileName" wins when both extras are present, and the name is given without extension
        // because ".png" is appended here.
        if(imagePath!=null) {
            File cachedPhoto = new File(getFilesDir(), TextJoiner.join(new StringBuilder(), imagePath, ".png"));
            // Skipping Picasso's memory and network caches means each open reads the current
            // contents rather than an earlier copy.
            Picasso.get().load(cachedPhoto).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageview);
        } else if(imageUrl!=null && imageUrl.startsWith("file://")){
            Picasso.get().load(new File(imageUrl.replace("file://",""))).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageview);
        } else {
            Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageview);
        }

        close.setOnClickListener(v -> finish());

    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
