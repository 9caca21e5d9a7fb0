/*
 * Intro screen that records a device-width flag and opens the eye or skin camera screens. onCreate
 * measures the display and passes the result to setDeviceWidth. It then wires the eye and skin
 * buttons, which build the same extras (pet type, id, a flag and the "sdk" asset text under
 * "ttConf") before starting their camera activities. A separate listener runs a chain of four
 * model downloads, each started when the previous one reports success. After the last download it
 * opens the skin camera for result with request code 6001, which onActivityResult checks.
 */
package com.cyvizo.pet;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.activity.check.SkinCameraActivity;
import com.cyvizo.pet.util.LibraryClass;
import com.cyvizo.pet.vet.BaseActivity;
import com.cyvizo.pet.vet.DownloadCompleteListener;
import com.cyvizo.pet.vet.util.DownloadFileTask;

import java.util.Locale;

public class IntroActivity extends BaseActivity {
    Button eyeBtn, skinBtn, toothBtn;
    ProgressBar progressBar;

    float density;
    int standardSize_X;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        progressBar = findViewById(R.id.progressBar);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The flag is true only when the screen is at least 1080 px and more than 360 dp wide. For
        // example, 1080 px at density 3.0 gives 360 dp, which is not above 360, so false; 1080 px
        // at density 2.625 gives about 411 dp, so true. Any width under 1080 px is false without
        // the dp check.
        if (dm.widthPixels >= 1080) {
            Point ScreenSize = getScreenSize();
            density = getResources().getDisplayMetrics().density;
            standardSize_X = (int) (ScreenSize.x / density);
            if (standardSize_X > 360) {
                setDeviceWidth(true);
            } else {
                setDeviceWidth(false);
            }
        } else {
            setDeviceWidth(false);
        }

        eyeBtn = findViewById(R.id.eyeBtn);
        skinBtn = findViewById(R.id.skinBtn);
        toothBtn = findViewById(R.id.toothBtn);
        eyeBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        Intent intent = new Intent(IntroActivity.this, EyeCameraActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("petType", "DOG");
                        bundle.putString("pet_id", "petId");
                        bundle.putBoolean("isSamsungCustom", true);

                        // ttConf carries the text that LibraryClass.readAssetFile returns for the
                        // "sdk" asset; the skin button passes the same value.
                        bundle.putString("ttConf", LibraryClass.readAssetFile(IntroActivity.this, "sdk"));

                        intent.putExtras(bundle);

                        startActivity(intent);
                    }
                });
        skinBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        Intent intent = new Intent(IntroActivity.this, SkinCameraActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("petType", "DOG");
                        bundle.putString("pet_id", "petId");
                        bundle.putBoolean("isSamsungCustom", true);
                        bundle.putString("ttConf", LibraryClass.readAssetFile(IntroActivity.this, "sdk"));

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });


        Locale.getDefault().toLanguageTag();
    }

    /**
     * Gives the default display size in pixels; onCreate divides its x by density to get dp.
     */
    public Point getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);

        return outPoint;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6001 is the request code that startActivityForResult uses in the download listener, so
        // only that skin camera launch is handled here; a null data Intent is skipped.
        if (requestCode == 6001 && data != null) {

            data.getStringExtra("result");
        }
    }

    int delayTime = 0;
    /**
     * Each success starts a new DownloadFileTask with this same listener, and the returned file
     * name picks the next step: detect, then blur_cat, then blur_dog, then classification. When
     * success is false nothing happens.
     */
    DownloadCompleteListener downloadCompleteListener =
            new DownloadCompleteListener() {
                @Override
                public void onDownloadComplete(boolean success, String filePath_name) {

                    if (success) {
                        if (filePath_name.equals("encrypted_detect_vet.tflite")) {
                            String url =
                                    "https://media.vendor.example/hospital_us_resource/encrypted_blur_cat_vet.tflite";
                            DownloadFileTask downloadFileTask =
                                    new DownloadFileTask(IntroActivity.this, downloadCompleteListener);
                            downloadFileTask.execute(url, "encrypted_blur_cat_vet.tflite");

                        } else if (filePath_name.equals("encrypted_blur_cat_vet.tflite")) {
                            String url =
                                    "https://media.vendor.example/hospital_us_resource/encrypted_blur_dog_vet.tflite";
                            DownloadFileTask downloadFileTask =
                                    new DownloadFileTask(IntroActivity.this, downloadCompleteListener);
                            downloadFileTask.execute(url, "encrypted_blur_dog_vet.tflite");

                        } else if (filePath_name.equals("encrypted_blur_dog_vet.tflite")) {
                            String url =
                                    "https://media.vendor.example/hospital_us_resource/encrypted_classification_vet.tflite";
                            DownloadFileTask downloadFileTask =
                                    new DownloadFileTask(IntroActivity.this, downloadCompleteListener);
                            downloadFileTask.execute(url, "encrypted_classification_vet.tflite");
                        } else {

                            // Reached for any name not matched above, such as
                            // encrypted_classification_vet.tflite. The view change is posted with
                            // runOnUiThread so that it runs on the main thread, whatever thread
                            // delivers the callback.
                            runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                            delayTime = 1;

                            Intent intent = new Intent(IntroActivity.this, SkinCameraActivity.class);
                            intent.putExtra("pet_name", "petName");
                            intent.putExtra("petType", "DOG");
                            intent.putExtra("pet_photo", "petPhoto");
                            intent.putExtra("pet_id", "petId");

                            startActivityForResult(intent, 6001);

                        }
                    }
                }
            };
}
