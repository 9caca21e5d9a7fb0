/*
 * Records a video of the knee with CameraX while streaming analysis frames. On resume it checks
 * for camera and microphone permission, asking only once, and then binds a back-camera preview, an
 * HD recorder and an RGBA ImageAnalysis to the activity lifecycle. The start button records into a
 * fixed app file and the stop button ends the take. Pausing also ends the take and unbinds the
 * camera, which the next resume binds again. addThumbnail turns RGBA frames into small bitmaps on
 * a horizontal strip, and showResult returns the recording's path to the caller.
 */
package com.cyvizo.pet.check;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.PercentView;
import com.cyvizo.pet.activity.check.KneeCountdownTimer;
import com.cyvizo.pet.activity.check.KneeDownloadListener;
import com.cyvizo.pet.util.MySDK;
import com.cyvizo.pet.vet.util.AlertDialogHelper;
import com.google.common.util.concurrent.ListenableFuture;

import org.json.JSONArray;

import callbacks.DownloadCallback;
import network.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class KneeActivity extends AppCompatActivity {
    /**
     * Joint model download completion ends up here; progressListener below passes on only the
     * success flag, ignoring the file name and progress updates.
     */
    public final DownloadListener downloadCallback = new KneeDownloadListener(this);
    public final DownloadCallback progressListener = new DownloadCallback() {
        @Override
        public void onProgressUpdate() {
        }

        @Override
        public void onComplete(boolean isSuccess, String fileName) {
            downloadCallback.onDownloadComplete(isSuccess);
        }
    };
    public PreviewView previewView;

    public ProcessCameraProvider cameraProvider;
    public Preview preview;
    public VideoCapture<Recorder> videoCapture;
    public ImageAnalysis imageAnalysis;

    /**
     * Frame analysis runs on its own single thread so it does not block the UI; onDestroy shuts it
     * down.
     */
    public ExecutorService analysisExecutor;
    public ExecutorService recordExecutor;

    /**
     * Non-null only while a take runs; startRecording sets it, and both stopRecording and onPause
     * set it back to null.
     */
    public Recording activeRecording;

    /**
     * Follows activeRecording: it is set when a take starts and cleared by stop or pause.
     */
    public boolean isRecording = false;

    public LinearLayout thumbContainer;
    /**
     * Emptied at the start of every take, so entries left over from an earlier take are dropped.
     */
    public final LinkedBlockingQueue<FrameData> frameQueue = new LinkedBlockingQueue<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted once to the main-thread handler in onCreate.
     */
    public final KneeFrameDispatcher thumbnailTask = new KneeFrameDispatcher(this);

    /** The start button of activity_knee, which the countdown clicks to end a take. */
    public Button startButton;
    /** The file the last recording was written to. */
    public File recordedFile;

    // The timed take: a 60 s countdown that runs the ring, blinks the overlay and ends the take.
    public CountDownTimer countDownTimer = new KneeCountdownTimer(this);
    public int elapsedSeconds = 0;
    public PercentView progressRing;
    public View overlayView;
    public final MediaActionSound soundPlayer = new MediaActionSound();
    public boolean isTimedOut = false;
    public boolean isShooting = false;
    public OrientationEventListener orientationListener;
    public View animatedView;
    public boolean rotationAllowed = false;

    // What a take collects for the joint data file "kneeData".
    public int frameCount = 0;
    public ArrayList<PointF> pointList = new ArrayList<>();
    public JSONArray dataArray = new JSONArray();

    // The shooting controls and the panels around them.
    public View startView;
    public View stopView;
    public View doneView;
    public View countdownView;
    public View resultView;
    public View cameraHintView;
    public View progressLayout;
    public View contentLayout;
    public View rootView;
    public View guideAnimView;
    public View bottomView;
    public View slideUpView;
    public boolean isCancelled = false;

    // The joint guide.
    public boolean launchingGuide = false;
    public String guideUrl;
    public String petType;
    public ActivityResultLauncher<Intent> guideLauncher;

    // The joint model download: model addresses and their file names, kept index-aligned.
    public Context appContext;
    public ArrayList<String> detections = new ArrayList<>();
    public ArrayList<String> modelFileNames = new ArrayList<>();
    public final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    public boolean isSamsung = false;
    public View downloadLayout;
    public TextView jointDownloadText;
    public TextView eyeDownloadText;
    public ProgressBar progressBar;
    public TextView percentText;
    public int rotation = 0;
    /** Set once permissions have been asked for, so a denial does not ask again on every resume. */
    private boolean permissionRequested = false;

    /** Closes the screen when the dialog's confirm button (0) is pressed. */
    public final AlertDialogHelper.CallBack dialogListener = button -> {
        if (button == 0) {
            finish();
        }
    };
    /** After a failed upload the controls are back at the start, so the screen stays for a retake. */
    public final AlertDialogHelper.CallBack errorCallback = button -> {
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_knee);
        appContext = getApplicationContext();

        thumbContainer = findViewById(R.id.thumbContainer);
        previewView = findViewById(R.id.previewView);
        startButton = findViewById(R.id.btnStart);
        Button stopButton = findViewById(R.id.btnStop);

        analysisExecutor = Executors.newSingleThreadExecutor();
        recordExecutor = Executors.newSingleThreadExecutor();

        // The start lambda drops the clicked view, while stopRecording takes a View and so fits as
        // a method reference.
        startButton.setOnClickListener(v -> startRecording());
        stopButton.setOnClickListener(this::stopRecording);

        handler.post(thumbnailTask);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Both permissions are needed, the second for the recording's audio track. startCamera
        // runs on every resume because onPause unbinds all use cases.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else if (!permissionRequested) {
            // After one request, a refusal does not reopen the system prompt on each resume; from
            // then on the camera starts only from the permission result.
            permissionRequested = true;
            // Request code 100 is the code that onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    100);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // A running take is stopped so the recorder can finalize its file; the camera is then
        // released, and onResume binds it again.
        if (isRecording) {
            if (activeRecording != null) {
                activeRecording.stop();
                activeRecording = null;
                Log.d("KneeActivity", "Recording stopped.");
            }
            isRecording = false;
        }
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (analysisExecutor != null) analysisExecutor.shutdown();
        if (recordExecutor != null) recordExecutor.shutdown();
        soundPlayer.release();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Results follow the request order, with camera at 0 and audio at 1. An empty array,
            // as when the prompt is interrupted, counts as a denial, which only logs and leaves
            // the preview blank.
            if (grantResults.length > 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Log.e("KneeActivity", "Camera or Audio permission denied.");
            }
        }
    }

    /**
     * startCamera: Camera Setup
     */
    public final void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        // The listener runs on the main executor once the provider is ready. Until then, preview,
        // videoCapture and imageAnalysis stay null, which startRecording checks for.
        cameraProviderFuture.addListener(() -> {
            try {
                // Unbinding first lets this run on every resume without binding the use cases
                // twice.
                cameraProvider = cameraProviderFuture.get();
                // Release All
                cameraProvider.unbindAll();

                // Preview
                preview = new Preview.Builder().build();

                // VideoCapture
                Recorder recorder = new Recorder.Builder()
                        .setQualitySelector(QualitySelector.from(Quality.HD))
                        .build();
                videoCapture = VideoCapture.withOutput(recorder);

                // Image Analysis
                imageAnalysis = new ImageAnalysis.Builder()
                        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();
                // Frames arrive as RGBA_8888, the byte layout that addThumbnail copies into an
                // ARGB_8888 bitmap. With KEEP_ONLY_LATEST, frames that arrive while the analyzer
                // is busy are dropped rather than queued.
                imageAnalysis.setAnalyzer(analysisExecutor, new KneeFrameAnalyzer(this));

                // 후면 카메라 선택
                CameraSelector cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                        .build();

                // Binding
                cameraProvider.bindToLifecycle(
                        this,
                        cameraSelector,
                        preview,
                        videoCapture,
                        imageAnalysis
                );

                // The three use cases share one binding to this activity, so they stop with its
                // lifecycle; the preview shows frames only once this surface provider is set.
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                Log.d("KneeActivity", "Camera started.");

            } catch (ExecutionException | InterruptedException e) {
                // A failure only prints its trace; on a first start this leaves videoCapture null,
                // so startRecording refuses to start.
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Recording Start
     */
    public final void startRecording() {
        // Null until startCamera's listener has run, for example right after the permission
        // prompt.
        if (videoCapture == null) {
            Log.e("KneeActivity", "VideoCapture not ready.");
            return;
        }
        // The recorder holds one recording at a time, so a tap during a take is ignored.
        if (activeRecording != null) {
            Log.d("KneeActivity", "Recording already active.");
            return;
        }

        frameQueue.clear();
        isRecording = true;

        // Every take writes to the same knee_capture.mp4 in app-specific external storage, so a
        // new take replaces the last one; recordedFile keeps the path for showResult.
        File videoFile = new File(getExternalFilesDir(null), "knee_capture.mp4");
        recordedFile = videoFile;
        FileOutputOptions outputOptions = new FileOutputOptions.Builder(videoFile).build();

        // withAudioEnabled needs RECORD_AUDIO, which onResume confirms before the camera can
        // start. Events arrive on the main thread, and the file is complete only at Finalize,
        // which reports either an error or the saved address.
        activeRecording = videoCapture.getOutput()
                .prepareRecording(this, outputOptions)
                .withAudioEnabled()
                .start(ContextCompat.getMainExecutor(this), event -> {
                    if (event instanceof VideoRecordEvent.Start) {
                        Log.d("KneeActivity", "Recording started");
                    } else if (event instanceof VideoRecordEvent.Finalize) {
                        VideoRecordEvent.Finalize finalizeEvent = (VideoRecordEvent.Finalize) event;
                        if (finalizeEvent.hasError()) {
                            Log.e("KneeActivity", "Recording error: " + finalizeEvent.getError());
                        } else {
                            Log.d("KneeActivity", "Recording saved to: " + finalizeEvent.getOutputResults().getOutputUri());
                        }
                    }
                });

        // Logged as soon as the request is made, before the Start event arrives.
        Log.d("KneeActivity", "Recording started -> " + videoFile.getAbsolutePath());
    }

    /**
     * rgbaData must hold width × height × 4 bytes in RGBA order, or copyPixelsFromBuffer throws.
     * The bitmap is scaled to 40 dp high, keeping its aspect ratio; for example, a 640×480 frame
     * at density 2.0 gives 80 px high and (int)(80 × 1.333) = 106 px wide. The bitmap work stays
     * on the calling thread, and only the view is added on the UI thread.
     */
    public final void addThumbnail(byte[] rgbaData, int width, int height) {
        ByteBuffer rgbaBuffer = ByteBuffer.wrap(rgbaData);
        Bitmap thumbnailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        thumbnailBitmap.copyPixelsFromBuffer(rgbaBuffer);

        int resizeHeight = (int) (40 * getResources().getDisplayMetrics().density);
        float aspectRatio = (float) width / height;
        int resizeWidth = (int) (resizeHeight * aspectRatio);

        // Passing false for filter selects nearest-neighbour scaling.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, resizeWidth, resizeHeight, false);

        runOnUiThread(() -> {
            ImageView imageView = new ImageView(KneeActivity.this);
            imageView.setImageBitmap(resizedBitmap);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            // These margins are raw pixels, not dp.
            params.setMargins(4, 0, 4, 0);
            imageView.setLayoutParams(params);

            thumbContainer.addView(imageView);
            // Posted so the scroll runs after the new child is laid out; scrolling at once would
            // stop short of it.
            thumbContainer.post(() -> {
                HorizontalScrollView scrollView = findViewById(R.id.scrollview);
                scrollView.fullScroll(View.FOCUS_RIGHT);
            });
        });
    }

    /**
     * With no take running, this only clears isRecording.
     */
    public final void stopRecording(View view) {
        if (activeRecording != null) {
            activeRecording.stop();
            activeRecording = null;
            Log.d("KneeActivity", "Recording stopped.");
        }
        isRecording = false;
    }

    /** Shooting state of the controls: true while a take runs, false once it has ended. */
    public final void setShooting(boolean shooting) {
        isShooting = shooting;
    }

    /** Starts the 60 s countdown of a take. */
    public final void startCountdown() {
        countDownTimer.start();
    }

    /** Reports a screen to the host's analytics tracker. */
    public final void mixpanelScreen(String screenName) {
        MySDK.trackScreen(screenName);
    }

    /** The joint model is in place: the camera starts. */
    public final void finishDownload() {
        startCamera();
    }

    /**
     * Ends the check with the kept take: the host gets the recording's path as "result".
     */
    public final void showResult() throws UnsupportedEncodingException {
        // Requires a take to have been started, since only startRecording sets recordedFile; the
        // launching intent is reused to carry the result.
        Intent resultIntent = getIntent();
        resultIntent.putExtra("result", recordedFile.getAbsolutePath());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The three token setters write separate keys in the same CyvizoHos preferences. apply writes
     * to disk in the background, but readers in this process see the value at once.
     */
    public final void setAccessToken(String accessToken) {
        getSharedPreferences("CyvizoHos", MODE_PRIVATE).edit().putString("access_token", accessToken).apply();
    }

    public final void setAccessRefreshToken(String refreshToken) {
        getSharedPreferences("CyvizoHos", MODE_PRIVATE).edit().putString("accessRefreshToken", refreshToken).apply();
    }

    public final void setAccessTokenExpirationTime(long expirationTime) {
        getSharedPreferences("CyvizoHos", MODE_PRIVATE).edit().putLong("AccessTokenExpirationTime", expirationTime).apply();
    }

    /** Copies src over dst byte for byte. */
    public static void copyFile(File src, File dst) throws IOException {
        // Both streams close even when a read or write fails. dst is created or truncated first,
        // and the copy moves through an 8 KB buffer in chunks.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
