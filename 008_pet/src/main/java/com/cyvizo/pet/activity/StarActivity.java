/*
 * Launch-only screen. onCreate sets no layout and at once starts EyeCameraActivity with fixed pet
 * extras and the "sdk" asset text under "ttConf". It does not finish itself, so it stays beneath
 * the camera screen in the back stack.
 */
package com.cyvizo.pet.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.util.LibraryClass;

public class StarActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = new Intent(StarActivity.this, EyeCameraActivity.class);
        intent.putExtra("pet_name", "petName");
        intent.putExtra("petType", "DOG");
        intent.putExtra("pet_photo", "petPhoto");
        intent.putExtra("pet_id", "petId");

        intent.putExtra("ttConf", LibraryClass.readAssetFile(StarActivity.this, "sdk"));

        startActivity(intent);

    }
}
