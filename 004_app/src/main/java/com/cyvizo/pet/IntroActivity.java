/*
 * Launcher screen for trying the three camera checks. onCreate sets the wide-screen flag from the
 * display size, decrypts the bundled models, and wires the eye, skin and tooth buttons to open
 * their camera activities. Each launch carries the same DOG and petId extras and a config string
 * from ConfigProvider. Eye and skin checks are started for result 3000, and onActivityResult shows
 * their returned result text; tooth is started without a result. A DownloadListener field chains
 * model downloads and opens the skin camera when the chain ends.
 */
package com.cyvizo.pet;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import download.ModelDownloadTask;

import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.activity.check.SkinCameraActivity;
import com.cyvizo.pet.check.ToothCameraActivity;

import util.ConfigProvider;
import util.EncryptedModelLoader;

import common.CameraBaseActivity;
import common.CipherConstants;
import common.DownloadListener;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public final class IntroActivity extends CameraBaseActivity {
    /**
     * Shows the text returned from an eye or skin check; it is cleared when either of those is
     * launched.
     */
    public TextView resultText;
    public ProgressBar progressBar;
    public Button eyeButton, skinButton, toothButton, sendButton;

    public IntroActivity() {
    }

    // Downloads the models one after another, then opens the skin camera once the last one is ready
    public DownloadListener callback = new DownloadListener() {
        @Override
        public void onComplete() {
        }

        // Each success for a known file name starts the next download with this same listener, in
        // the order detect, blur cat, blur dog, classification. A failed download does nothing, so
        // the chain stops there.
        @Override
        public void onDownloadResult(boolean isSuccess, String fileName) {
            if (isSuccess) {
                if (fileName.equals("encrypted_detect_vet.tflite")) new ModelDownloadTask(IntroActivity.this, callback).execute("https://media.vendor.example/hospital_us_resource/encrypted_blur_cat_vet.tflite", "encrypted_blur_cat_vet.tflite");
                else if (fileName.equals("encrypted_blur_cat_vet.tflite")) new ModelDownloadTask(IntroActivity.this, callback).execute("https://media.vendor.example/hospital_us_resource/encrypted_blur_dog_vet.tflite", "encrypted_blur_dog_vet.tflite");
                else if (fileName.equals("encrypted_blur_dog_vet.tflite")) new ModelDownloadTask(IntroActivity.this, callback).execute("https://media.vendor.example/hospital_us_resource/encrypted_classification_vet.tflite", "encrypted_classification_vet.tflite");
                else {
                    // This branch is reached by any other file name, including the classification
                    // model. runOnUiThread makes sure the progressBar change is applied on the UI
                    // thread, whichever thread reports the download.
                    runOnUiThread(() -> progressBar.setVisibility(View.GONE));

                    Intent intent = new Intent(IntroActivity.this, SkinCameraActivity.class);
                    intent.putExtra("pet_name", "petName");
                    intent.putExtra("petType", "DOG");
                    intent.putExtra("pet_photo", "petPhoto");
                    intent.putExtra("pet_id", "petId");
                    // Request code 6001 has no branch in onActivityResult, so this result is
                    // ignored.
                    startActivityForResult(intent, 6001);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        progressBar = findViewById(R.id.progressBar);
        resultText = findViewById(R.id.reuslt);

        sendButton = findViewById(R.id.send);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Wide-screen needs at least 1080 physical pixels and more than 360 dp. For example, 1080
        // px at density 2.625 is 411 dp and counts as wide, while at density 3.0 it is exactly 360
        // and does not.
        if (displayMetrics.widthPixels >= 1080) {
            Point windowPoint = new Point();
            getWindowManager().getDefaultDisplay().getSize(windowPoint);
            float density = getResources().getDisplayMetrics().density;
            int width = (int) (windowPoint.x / density);
            if (width > 360) {
                super.setWideScreen(true);
            } else {
                super.setWideScreen(false);
            }
        } else {
            super.setWideScreen(false);
        }

        // Each failure is only printed and onCreate carries on, so the buttons are wired even when
        // model decryption fails.
        try {
            EncryptedModelLoader.decryptModels(this, "REPLACE_WITH_KEY".toCharArray(), CipherConstants.IV);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        eyeButton = findViewById(R.id.eyeBtn);
        skinButton = findViewById(R.id.skinBtn);
        toothButton = findViewById(R.id.toothBtn);

        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultText.setText("");

                Intent intent = new Intent(IntroActivity.this, EyeCameraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("petType", "DOG");
                bundle.putString("petId", "petId");
                bundle.putBoolean("isSamsungCustom", false);
                bundle.putBoolean("guideInit", false);
                // ConfigProvider.getConfig is called on every tap, so each launch carries the
                // config as read at that moment.
                bundle.putString("ttConf", ConfigProvider.getConfig(IntroActivity.this));
                intent.putExtras(bundle);
                startActivityForResult(intent, 3000);
            }
        });

        skinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultText.setText("");

                Intent intent = new Intent(IntroActivity.this, SkinCameraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("petType", "DOG");
                bundle.putString("petId", "petId");
                bundle.putBoolean("isSamsungCustom", false);
                bundle.putBoolean("guideInit", false);
                bundle.putString("ttConf", ConfigProvider.getConfig(IntroActivity.this));
                intent.putExtras(bundle);
                startActivityForResult(intent, 3000);
            }
        });

        toothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroActivity.this, ToothCameraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("petType", "DOG");
                bundle.putString("petId", "petId");
                bundle.putBoolean("isSamsungCustom", false);
                // Unlike the eye and skin launches, this bundle has no guideInit and the result
                // text is not cleared. Because it uses startActivity, no result reaches
                // onActivityResult.
                bundle.putString("ttConf", ConfigProvider.getConfig(IntroActivity.this));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The send button gets a listener that ignores taps.
        sendButton.setOnClickListener(new NoOpClickListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 3000 with RESULT_OK is handled. A cancelled check or any other request code
        // leaves resultText as it was, which eye and skin clear before launching.
        if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultText.setText(result);
                    }
                });
            }
        }
    }
}
