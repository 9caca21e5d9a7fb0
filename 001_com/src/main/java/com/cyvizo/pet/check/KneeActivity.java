/*
 * Shows the back camera full screen, records HD video with audio to one file in app-specific
 * storage, and feeds RGBA analysis frames to a FrameAnalyzer on a single worker thread. onResume
 * starts the camera once camera and microphone permission are held, onPause stops any recording
 * and unbinds the camera, and onDestroy shuts down the executors. The Start and Stop buttons drive
 * startRecording and stopRecording, frameQueue is emptied at each start, and addThumbnail turns an
 * RGBA frame into a small image appended to a scrolling strip.
 */
package com.cyvizo.pet.check;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class KneeActivity extends AppCompatActivity {

    public PreviewView previewView;
    public Preview preview;

    public VideoCapture videoCapture;
    /**
     * Non-null only while a recording is active. startRecording uses it to refuse a second start,
     * and both stop paths set it back to null.
     */
    public Recording recording;

    /**
     * Set before recording starts and cleared when recording is stopped by the button or by
     * onPause.
     */
    public boolean isRecording = false;

    /** ---------------------------------------------------------
     *  CameraX ImageAnalysis
     * --------------------------------------------------------- */
    public ImageAnalysis imageAnalysis;
    /**
     * Created in onCreate and given to ImageAnalysis, so analyzer calls run one at a time off the
     * main thread.
     */
    public ExecutorService analysisExecutor;      // 분석용 단일 스레드
    /**
     * Unbounded and thread-safe; it is emptied at every recording start so frames from an earlier
     * session do not carry over.
     */
    public final LinkedBlockingQueue<FrameData> frameQueue = new LinkedBlockingQueue<>();   // 프레임 큐

    /** ---------------------------------------------------------
     *  메인 스레드에서 주기적으로 실행되는 UI 루프
     * --------------------------------------------------------- */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final FrameDisplayRunnable uiRunnable = new FrameDisplayRunnable(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_knee);
        thumbContainer = findViewById(R.id.thumbContainer);
        previewView = findViewById(R.id.previewView);
        Button startButton = findViewById(R.id.btnStart);
        Button stopButton = findViewById(R.id.btnStop);

        // Made here, before onResume can call startCamera, which passes analysisExecutor to the
        // analyzer.
        analysisExecutor = Executors.newSingleThreadExecutor();
        recordExecutor = Executors.newSingleThreadExecutor();

        startButton.setOnClickListener(v -> startRecording());
        stopButton.setOnClickListener(this::stopRecording);

        // UI 루프 시작
        handler.post(uiRunnable);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both camera and microphone are needed because the recording enables audio; if either is
        // missing, both are requested under request code 100.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 100);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        /** ---------------------------------------------------------
         *  녹화 중이라면 정지
         * --------------------------------------------------------- */
        if (isRecording) {
            if (recording != null) {
                recording.stop();
                recording = null;
                Log.d("KneeActivity", "Recording stopped.");
            }
            isRecording = false;
        }

        // cameraProvider stays null if the camera was never started, for example while permission
        // is still being asked.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown lets tasks already submitted finish but accepts no new ones.
        if (analysisExecutor != null) {
            analysisExecutor.shutdown();
        }
        if (recordExecutor != null) {
            recordExecutor.shutdown();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check also covers a cancelled request, which delivers empty arrays. Indexes 0
        // and 1 follow the order in which the permissions were requested.
        if (requestCode == 100) {
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Log.e("KneeActivity", "Camera or Audio permission denied.");
            }
        }
    }

    public ProcessCameraProvider cameraProvider;

    public ExecutorService recordExecutor;

    /** ---------------------------------------------------------
     *  카메라 시작
     * --------------------------------------------------------- */
    public final void startCamera() {
        // The provider arrives asynchronously. The listener runs on the main executor, so
        // cameraProvider and the use-case fields are assigned on the main thread.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                // Clearing earlier bindings first lets startCamera run again, after a resume or a
                // permission grant, without binding the same use cases twice.
                cameraProvider.unbindAll();

                // Preview는 항상 설정
                preview = new Preview.Builder().build();

                // VideoCapture 설정(녹화 전용)
                QualitySelector qualitySelector = QualitySelector.from(Quality.HD);
                // The recorder asks for HD quality; videoCapture wraps it so startRecording can
                // reach it through getOutput.
                Recorder recorder = new Recorder.Builder()
                        .setQualitySelector(qualitySelector)
                        .build();
                videoCapture = VideoCapture.withOutput(recorder);  // VideoOutput 연결

                /** ---------------------------------------------------------
                 *  CameraX ImageAnalysis 설정
                 * --------------------------------------------------------- */
                imageAnalysis = new ImageAnalysis.Builder()
                        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888) // RGBA로 받기
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)  // 최신만 유지
                        .build();

                // Frames arrive as RGBA_8888, four bytes per pixel, which is the layout
                // addThumbnail copies into an ARGB_8888 bitmap. With KEEP_ONLY_LATEST, frames that
                // arrive while the analyzer is busy are dropped.
                imageAnalysis.setAnalyzer(analysisExecutor, new FrameAnalyzer(this));

                CameraSelector cameraSelector =
                        new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();

                // preview + videoCapture + imageAnalysis 모두 바인딩
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, videoCapture, imageAnalysis);

                // 프리뷰 출력 연결
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                Log.d("KneeActivity", "Camera started.");
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /** ---------------------------------------------------------
     *  녹화 시작
     * --------------------------------------------------------- */
    public final void startRecording() {
        // Returns early if startCamera has not yet created videoCapture; the next check refuses a
        // start while a recording already exists.
        if (videoCapture == null) {
            Log.e("KneeActivity", "VideoCapture not ready.");
            return;
        }
        if (recording != null) {
            Log.d("KneeActivity", "Recording already in progress.");
            return;
        }

        frameQueue.clear();   // 녹화 시작 전 큐 정리

        isRecording = true;

        // The same file path is used for every recording.
        File dir = new File(getExternalFilesDir(null), "knee_capture.mp4");
        FileOutputOptions options = new FileOutputOptions.Builder(dir).build();

        // 오디오 포함(기기 권한/지원 필요)
        recording = ((Recorder) videoCapture.getOutput())
                .prepareRecording(this, options)
                .withAudioEnabled()
                .start(ContextCompat.getMainExecutor(this), event -> {
                    // Events are delivered on the main executor; Finalize reports either an error
                    // or the saved file's URI.
                    if (event instanceof VideoRecordEvent.Start) {
                        Log.d("KneeActivity", "Recording started");
                    } else if (event instanceof VideoRecordEvent.Finalize) {
                        VideoRecordEvent.Finalize finalize = (VideoRecordEvent.Finalize) event;
                        if (finalize.hasError()) {
                            Log.e("KneeActivity", "Recording error: " + finalize.getError());
                        } else {
                            Log.d("KneeActivity",
                                    "Recording saved to: " + finalize.getOutputResults().getOutputUri());
                        }
                    }
                });

        // Logged as soon as start returns, before the Start event confirms it.
        Log.d("KneeActivity", "Recording started -> " + dir.getAbsolutePath());
    }

    /** ---------------------------------------------------------
     *  RGBA 프레임으로 썸네일을 만들어 목록 끝에 추가
     * --------------------------------------------------------- */
    public final void addThumbnail(byte[] rgb, int previewWidth, int previewHeight) {
        // rgb must hold at least previewWidth × previewHeight × 4 bytes, or copyPixelsFromBuffer
        // throws. The thumbnail is 40 dp tall, and its width keeps the frame's aspect ratio: a
        // 1280×720 frame at density 2.0 gives a height of 80 and a width of 1280/720 × 80 = 142.
        ByteBuffer buffer = ByteBuffer.wrap(rgb);
        Bitmap original = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        original.copyPixelsFromBuffer(buffer);
        int thumbnailHeight = (int) (40 * getResources().getDisplayMetrics().density);
        int thumbnailWidth = (int)((float) previewWidth / previewHeight * thumbnailHeight);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(original, thumbnailWidth, thumbnailHeight, false);
        // Bitmap work can run on the caller's thread, but views may only be changed on the UI
        // thread.
        runOnUiThread(() -> {
            ImageView thumbView = new ImageView(KneeActivity.this);
            thumbView.setImageBitmap(scaledBitmap);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(4, 0, 4, 0);
            thumbView.setLayoutParams(params);
            thumbContainer.addView(thumbView);
            // Posted so the scroll happens after layout has measured the new thumbnail; scrolling
            // at once would stop short of it.
            thumbContainer.post(() -> {
                HorizontalScrollView scrollView = findViewById(R.id.scrollview);
                scrollView.fullScroll(View.FOCUS_RIGHT);
            });
        });
    }
    /**
     * Null until onCreate assigns it; addThumbnail adds every new thumbnail to it.
     */
    public LinearLayout thumbContainer; // 초기화는 onCreate에서 findViewById로


    /** ---------------------------------------------------------
     *  녹화 정지 (버튼 클릭)
     * --------------------------------------------------------- */
    public final void stopRecording(View view) {
        // With no active recording only the flag is cleared, so repeated clicks do nothing more.
        if (recording != null) {
            recording.stop();
            recording = null;
            Log.d("KneeActivity", "Recording stopped.");
        }
        isRecording = false;
    }


}
