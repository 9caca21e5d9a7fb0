/*
 * Runs an on-device diagnosis of one captured pet photo and hands a locally built result JSON to
 * the result screen. onCreate reads the pet type, body part, file name and bounding box from the
 * intent and picks the model names for that pet and part. initView moves the captured images into
 * a per-run subfolder. startDiagnosis then runs runDiagnosis on one background thread: for EYE it
 * straightens the crops with a rotation model, runs a segmentation model on crops A and B in
 * parallel, runs every classification model in a small pool, and renders heatmap overlays through
 * native code. getFileUrl turns the collected items into the response and opens the result
 * activity, while animateProgressTo drives the on-screen percentage and cancelAndFinish stops
 * everything.
 */
package com.cyvizo.pet.check;

import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtSession;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.diag.RotateResult;
import com.cyvizo.pet.check.diag.SegmentDumper;
import com.cyvizo.pet.check.result.ResultActivty;
import com.cyvizo.pet.network.ApiClient;
import com.cyvizo.pet.util.DialogHelper;
import com.cyvizo.pet.util.DotAnimationView;
import com.cyvizo.pet.util.TimeUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tensorflow.lite.InterpreterApi;

public class DiagnosisResultActivity extends BaseActivity {

    static {
        // Loads the native library "pet" when the class is first used; every native method
        // declared below (model buffer lookup, smoothing, overlay and polygon extraction) fails
        // with UnsatisfiedLinkError without it.
        System.loadLibrary("pet");
    }

    private final ArrayList<Pair<String, String>> resultPath = new ArrayList<>();

    /**
     * Filled from intent extras in onCreate; petType and part must be present, because onCreate
     * and runDiagnosis call equals and switch on them directly.
     */
    protected String fileName, petType, userId, part, petId, metadata, internalMetadata;
    protected String service_host;
    protected String inferenceStartedAt, inferenceEndedAt;

    /**
     * Volatile because the main thread sets it in cancelAndFinish while the diagnosis thread and
     * pool threads poll it before each costly step.
     */
    private volatile boolean isCancelling = false;        // 작업 취소기능
    /**
     * Holds the classification pool only while runDiagnosis waits on it, so cancelAndFinish can
     * call shutdownNow on it; it is null before that phase and after it.
     */
    private ExecutorService execPool = null;                // AI 복호화, 전처리, 추론, 저장 작업

    private ApiClient httpHelper;

    /**
     * Static, so saveJpeg calls from every instance and thread write files one at a time.
     */
    private static final Object FILE_IO_LOCK = new Object();
    private static final boolean FORCE_FSYNC = false;
    /**
     * Synchronized list of HTTP calls; cancelAndFinish cancels and clears it under its own lock,
     * and its poll counts a non-empty list as still busy.
     */
    private final List<Call> pendingCalls = Collections.synchronizedList(new ArrayList<>());

    protected boolean enablePdfShare;

    // NNAPI 생성 실패 시 이후에는 CPU로만 생성
    private static volatile boolean isNnApiSupported = true;

    /**
     * Angle in whole degrees chosen by the rotation model in runDiagnosis; it stays 0 when the
     * part is not EYE or nothing was detected.
     */
    private int appliedRotateDeg = 0;

    private RelativeLayout diag_analysis;
    private TextView loading_title;
    private ImageView analysisCropImage;
    private TextView percentValue;
    private ValueAnimator animator;
    /**
     * Start value of the next progress animation; the update listener keeps it equal to the last
     * shown percentage, so a new animation continues from there instead of jumping back.
     */
    private int currentUiProgress = 1;

    private DotAnimationView analysis_dotAnimationView;

    /**
     * Timestamps in epoch milliseconds set by runDiagnosis: startTime at entry, preOnnxProcessTime
     * before segmentation, onnxProcessTime as the segmentation duration, sendTime before
     * getFileUrl.
     */
    long startTime, sendTime, preOnnxProcessTime, onnxProcessTime;
    long nowTime = 0;

    //==========TFlite model Loding in background==========
    // === 전역 캐시 ===
    private static final ConcurrentHashMap<String, MappedByteBuffer> modelCache = new ConcurrentHashMap<>();
    /**
     * Native lookup that returns a model buffer for an alias; both callers treat a null return as
     * a failed load and leave the cache unchanged.
     */
    private static native MappedByteBuffer getTfliteModelBufferFromAlias(Context ctx, String alias);
    /**
     * Warms the static model cache on one low-priority thread and returns at once; null or empty
     * names are skipped, names already cached are not loaded again, and any exception for one name
     * is swallowed so the loop moves on and loadModelBuffer can still load that model on demand.
     */
    public static void preloadTfLiteModelsInBackground(final Context ctx, final List<String> modelNames) {
        if (modelNames == null || modelNames.isEmpty()) return;

        // The application context is passed to the thread so the loop does not hold a reference to
        // the caller, such as an activity, for as long as loading takes.
        final Context appCtx = ctx.getApplicationContext();
        Thread t = new Thread(() -> {
            for (final String name : modelNames) {
                if (name == null || name.isEmpty()) continue;
                try {
                    // 같은 name에 한해 단 한 번만 로드
                    synchronized (name.intern()) {
                        if (!modelCache.containsKey(name)) {
                            MappedByteBuffer mbb = getTfliteModelBufferFromAlias(appCtx, name);
                            if (mbb != null) {
                                modelCache.put(name, mbb);
                            }
                        }
                    }
                } catch (Exception ignore) {
                    // 조용히 무시
                }
            }
        });


        // Minimum priority keeps background loading from competing with the UI thread.
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    //model 복호화
    private static native byte[] getTfliteModelBytesFromAlias(Context ctx, String alias);

    /**
     * Model names in the order onCreate adds them; runDiagnosis uses the list size for progress
     * steps and pool size, and submits one task per entry.
     */
    private final ArrayList<String> modelFileList = new ArrayList<>();
    /**
     * Pairs built in onCreate; only the first element is copied into modelFileList.
     */
    private final ArrayList<Pair<String, String>> encryptTargets = new ArrayList<>();
    /**
     * Single thread, so runDiagnosis never overlaps itself; onDestroy shuts it down so no new run
     * can be queued.
     */
    private final ExecutorService modelExecutor = Executors.newSingleThreadExecutor(); // 모델 복호화 + tflite 모델 Loading

    //resegment
    private final Map<String, float[]> inferenceResults = new ConcurrentHashMap<>();
    /**
     * Along with inferenceResults and addonMap, these are keyed by model name and written by up to
     * two pool threads at once, which is why they are concurrent maps; onDestroy clears all three.
     */
    private final Map<String, float[]> predictionResults = new ConcurrentHashMap<>();
    private final Map<String, SymptomResult> addonMap = new ConcurrentHashMap<>();

    // 리사이즈 이미지 캐시 A/B
    private final ConcurrentHashMap<String, Bitmap>    resizedCacheA = new ConcurrentHashMap<>();
    /**
     * Caches for crops A and B keyed by "WxH_normalize", so models that share an input size and
     * normalization reuse one scaled bitmap, input tensor and BGR byte array instead of rebuilding
     * them.
     */
    private final ConcurrentHashMap<String, Bitmap>    resizedCacheB = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ByteBuffer> tensorCacheA = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ByteBuffer> tensorCacheB = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, byte[]>    bgrCacheA     = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, byte[]>    bgrCacheB     = new ConcurrentHashMap<>();
    ///////////////////////draw poly////////////////////////////////////////////////////////////////////////////////
    private native static byte[] computeSmoothed(
            byte[] rgbBytes, int height, int width,
            float[] polyHM1, float[] polyHM2, float[] polyHM3,
            String modelPetType, String modelPart, String modelNum,
            int abnormalFlag
    );

    /**
     * Native overlay renderer; the caller reads the returned bytes as a square image with three
     * bytes per pixel in the order rgbBytesToBitmap expects, and a null return means no overlay is
     * saved.
     */
    private native static byte[] computeOverlayFromSmoothed(
            byte[] rgbBytes, int height, int width,
            byte[] smoothedRgbBytes, int originH, int originW,
            String modelPetType, String modelPart, String modelNum,
            int abnormalFlag
    );
    //bgrbyte extract
    private native static String extractPolygonsJSON(
            byte[] rgbBytes, int height, int width,
            String modelPetType, String modelPart, String modelNum,
            float threshold, boolean rotate90,
            int[] outLeftTop
    );
    //bitmap to bgr char(int) byte array
    public static byte[] toRgbBytes(Bitmap bitmap) {
        // Despite the name, bytes are written in B, G, R order, three per pixel, and alpha is
        // dropped; pixel 0xFF102030 becomes 0x30, 0x20, 0x10, so the result always holds w*h*3
        // bytes.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills the array row by row with ARGB ints, using w as the stride so rows are
        // packed without gaps.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        byte[] rgbBytes = new byte[w * h * 3];
        int idx = 0;
        for (int px : pixels) {
            // 0xAARRGGBB → B,G,R
            rgbBytes[idx++] = (byte) ( px        & 0xff); // B
            rgbBytes[idx++] = (byte) ((px >>  8) & 0xff); // G
            rgbBytes[idx++] = (byte) ((px >> 16) & 0xff); // R
        }
        return rgbBytes;
    }
    // BGR 바이트 배열 → ARGB 비트맵
    public static Bitmap rgbBytesToBitmap(byte[] rgb, int width, int height) {
        // Inverse of toRgbBytes: reads B, G, R triplets and forces alpha to 0xFF, so bytes 0x30,
        // 0x20, 0x10 give 0xFF102030; rgb must hold at least width*height*3 bytes or the loop
        // throws ArrayIndexOutOfBoundsException.
        int[] pixels = new int[width * height];
        int idx = 0;
        for (int i = 0; i < pixels.length; i++) {
            // The & 0xff undoes Java's signed bytes, turning (byte)0xC8, which reads as -56, back
            // into 200.
            int b = rgb[idx++] & 0xff;
            int g = rgb[idx++] & 0xff;
            int r = rgb[idx++] & 0xff;
            pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b; // ARGB
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmp;
    }
    ///////////////////////draw poly////////////////////////////////////////////////////////////////////////////////
    //반올림 계산
    public static float roundTwoDecimals(float value) {
        // Math.round rounds half up on the value scaled by 100: 0.456 gives 45.6, then 46, then
        // 0.46, and 0.125 gives 12.5, then 13, then 0.13; a NaN input gives 0.0 because Math.round
        // returns 0 for NaN.
        return Math.round(value * 100.0f) / 100.0f;
    }

    // anchor 값을 0.5로, 1.0을 target으로 옮기는 선형 변환
    public static float remapRange(float anchor, float target, float value) {
        // Straight line through (anchor, 0.5) and (1.0, target); with anchor 1/3 and target 1, a
        // value of 2/3 gives 1/3 * 0.75 + 0.5 = 0.75, while target 0 gives 0.5 - 0.25 = 0.25, so
        // the winning class's share pushes the score towards 0 or towards 1.
        return (value - anchor) * ((target - 0.5f) / (1.0f - anchor)) + 0.5f;
    }

    /**
     * Turns raw class scores into a SymptomResult of (ratio, winning index, level), where level 0
     * reads as normal, 1 as abnormal and -1 as unknown in runDiagnosis; scores must not be empty,
     * because scores[0] is read before any length check.
     */
    public static SymptomResult classifyScores(String file_name, float[] scores) {
        int n = scores.length;

        // 1) 최고 점수 인덱스
        int maxIdx = 0;
        // Strict greater-than keeps the lower index on ties, so [0.5, 0.5] picks index 0.
        float maxVal = scores[0];
        for (int i = 1; i < n; i++) {
            if (scores[i] > maxVal) {
                maxVal = scores[i];
                maxIdx = i;
            }
        }

        // 2) symptom 여부
        boolean symptom = file_name.toLowerCase().contains("aaaa2") ||
                file_name.toLowerCase().equals("aaa1") ||
                file_name.toLowerCase().contains("aaaa7") ||
                file_name.toLowerCase().equals("aaa4");

        // 3) 케이스 분기
        SymptomResult result;
        // For the four names matched above, index 0 is a separate class: if it wins the result is
        // unknown, otherwise only classes 1 to 3 share the ratio. Scores [0.1, 0.6, 0.2, 0.1] give
        // maxIdx 1 and r1 = 0.6 / 0.9 = 0.667, remapped with target 0 to 0.25, so the result is
        // (0.25, 1, 0).
        if (symptom && n == 4) {
            float s0 = scores[0], s1 = scores[1],
                    s2 = scores[2], s3 = scores[3];
            float sum3 = s1 + s2 + s3;
            // If the three scores sum to zero every ratio is NaN, and roundTwoDecimals then turns
            // the score into 0.0.
            float r1 = s1 / sum3, r2 = s2 / sum3, r3 = s3 / sum3;
            if (maxIdx == 0) {
                result = new SymptomResult(0.0f, 0, -1);
            } else if (maxIdx == 1) {
                float sc = remapRange(1f/3, 0f,    r1);
                result = new SymptomResult(roundTwoDecimals(sc), 1,  0);
            } else if (maxIdx == 2) {
                float sc = remapRange(1f/3, 1f,    r2);
                result = new SymptomResult(roundTwoDecimals(sc), 2,  1);
            } else {
                float sc = remapRange(1f/3, 1f,    r3);
                result = new SymptomResult(roundTwoDecimals(sc), 3,  1);
            }
        } else if (symptom && n == 3) {
            // Same rule with two remaining classes, so the anchor is one half: scores [0.2, 0.3,
            // 0.5] give r2 = 0.625, remapped to 0.625, so the result is (0.63, 2, 1).
            float s0 = scores[0], s1 = scores[1], s2 = scores[2];
            float sum2 = s1 + s2;
            float r1 = s1 / sum2, r2 = s2 / sum2;
            if (maxIdx == 0) {
                result = new SymptomResult(0.0f, 0, -1);
            } else if (maxIdx == 1) {
                float sc = remapRange(0.5f, 0f,    r1);
                result = new SymptomResult(roundTwoDecimals(sc), 1,  0);
            } else {
                float sc = remapRange(0.5f, 1f,    r2);
                result = new SymptomResult(roundTwoDecimals(sc), 2,  1);
            }
        } else if (n == 3) {
            // Three-class models without the separate class: index 0 counts as normal and pulls
            // the score towards 0, while indexes 1 and 2 count as abnormal and push it towards 1.
            float s0 = scores[0], s1 = scores[1], s2 = scores[2];
            float sum3 = s0 + s1 + s2;
            float r0 = s0 / sum3, r1 = s1 / sum3, r2 = s2 / sum3;
            if (maxIdx == 0) {
                float sc = remapRange(1f/3, 0f,    r0);
                result = new SymptomResult(roundTwoDecimals(sc), 0,  0);
            } else if (maxIdx == 1) {
                float sc = remapRange(1f/3, 1f,    r1);
                result = new SymptomResult(roundTwoDecimals(sc), 1,  1);
            } else {
                float sc = remapRange(1f/3, 1f,    r2);
                result = new SymptomResult(roundTwoDecimals(sc), 2,  1);
            }
        } else if (n == 2) {
            // Binary case: [0.3, 0.7] gives r1 = 0.7, remapped with anchor 0.5 and target 1 to
            // 0.7, so (0.7, 1, 1); [0.8, 0.2] gives r0 = 0.8, remapped to 0.2, so (0.2, 0, 0).
            float s0 = scores[0], s1 = scores[1];
            float sum2 = s0 + s1;
            float r0 = s0 / sum2, r1 = s1 / sum2;
            if (maxIdx == 0) {
                float sc = remapRange(0.5f, 0f,  r0);
                result = new SymptomResult(roundTwoDecimals(sc), 0, 0);
            } else {
                float sc = remapRange(0.5f, 1f,  r1);
                result = new SymptomResult(roundTwoDecimals(sc), 1, 1);
            }
        } else {
            // Any other length, such as one score or five, yields score 0 and level -1, which
            // runDiagnosis treats as unknown.
            result = new SymptomResult(0.0f, maxIdx, -1);
        }

        // 4) 딱 0.5f 정확한 값만
        if (Math.abs(result.ratio - 0.5f) < 1e-6) {
            // A score of exactly 0.5 is forced to 0.49 and level 0, so the boundary always reads
            // as normal; [0.5, 0.5] takes index 0, r0 = 0.5 maps to 0.5 and ends here as (0.49, 0,
            // 0).
            return new SymptomResult(0.49f, result.flag, 0);
        }

        return result;
    }

    //결과 이미지 저장
    private String subFolderName;

    /**
     * Label and file pairs collected during runDiagnosis (original, crops, one overlay per model);
     * synchronized because pool threads add to it concurrently.
     */
    private final List<Pair<String, File>> sendFileList =
            Collections.synchronizedList(new ArrayList<>());

    /**
     * Bounding box from the intent, with -1 meaning absent; runDiagnosis uses it only when left
     * and top are non-negative and right and bottom lie beyond them.
     */
    private int bboxLeft = -1, bboxTop = -1, bboxRight = -1, bboxBottom = -1;

    //회전 자르기
    public static Rect rotateCropRect(Bitmap bitmap,
                                      int left, int top, int right, int bottom,
                                      float paddingRatio) {

        // Returns a square crop around the box centre whose side is the long side times (1 +
        // paddingRatio), kept inside the image. A 1000x800 image with box (100,100)-(300,200) and
        // padding 0.3 gives side 260 around (200,150), that is Rect(70, 20, 330, 280). An empty or
        // inverted box returns null.
        int imageWidth  = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        int w = right - left;
        int h = bottom - top;
        if (w <= 0 || h <= 0) return null;

        int longSide  = Math.max(w, h);
        int cropSize1 = Math.round(longSide * (1f + paddingRatio));
        int cx = (left + right) / 2;
        int cy = (top + bottom) / 2;

        // First pass places the padded square on the box centre; the clamps below shift it back
        // inside the image, and where the image is too small they pin it to the edge, which can
        // leave a rectangle.
        int l = cx - cropSize1 / 2;
        int t = cy - cropSize1 / 2;
        int r = l + cropSize1;
        int b = t + cropSize1;

        if (l < 0)   { l = 0; }
        if (t < 0)   { t = 0; }
        if (r > imageWidth) {
            l  = imageWidth - cropSize1;
            r  = imageWidth;
            if (l < 0) { l = 0; }
        }
        if (b > imageHeight) {
            t  = imageHeight - cropSize1;
            b  = imageHeight;
            if (t < 0) { t = 0; }
        }

        // Second pass shrinks to the smaller clamped side and recentres, which restores a square.
        // With a 400x400 image, box (0,0)-(300,300) and padding 0.6, the first pass gives 0..390
        // on both axes, so the result is Rect(0, 0, 390, 390).
        int cropSize2 = Math.min(Math.max(1, r - l), Math.max(1, b - t));
        cx = (l + r) / 2;
        cy = (t + b) / 2;
        l  = cx - cropSize2 / 2;
        t  = cy - cropSize2 / 2;
        r  = l  + cropSize2;
        b  = t  + cropSize2;

        // Final clamps pull the square back inside the image after recentring; on the low side the
        // right or bottom edge is reset to the side length.
        if (l < 0)   { r  = cropSize2; l = 0; }
        if (t < 0)   { b  = cropSize2; t = 0; }
        if (r > imageWidth)  { l = imageWidth  - cropSize2; r = imageWidth;  if (l < 0) { l = 0; } }
        if (b > imageHeight) { t = imageHeight - cropSize2; b = imageHeight; if (t < 0) { t = 0; } }

        return new Rect(l, t, r, b);
    }

    // ONNX 회전 모델(640x640, CHW) 실행
    public static RotateResult runRotateFromBitmap(Context context, String modelName, Bitmap bitmap, float confThreshold) {
        // Runs a 640x640 ONNX rotation model from the files directory and returns per-detection
        // confidences and angles. It returns null when the model file is missing, the output type
        // is unexpected or any error occurs, and empty arrays when no detection reaches
        // confThreshold. A session is created and closed on every call.
        OrtSession session = null;
        OnnxTensor tensor = null;
        try {
            // Model path is <filesDir>/cyvizoModel/<modelName>.onnx; a missing file returns null
            // before any session work starts.
            File modelFile = new File(new File(context.getFilesDir(), "cyvizoModel"), modelName + ".onnx");
            if (!modelFile.exists()) {
                return null;
            }
            OrtEnvironment env = OrtEnvironment.getEnvironment();
            session = env.createSession(modelFile.getAbsolutePath(), new OrtSession.SessionOptions());

            // Builds a planar CHW input scaled to 0..1: for pixel 0xFF804020, input[i] = 128/255 ≈
            // 0.502, input[plane+i] = 64/255 ≈ 0.251 and input[2*plane+i] = 32/255 ≈ 0.125.
            int plane = 640 * 640;
            int[] pixels = new int[plane];
            Bitmap.createScaledBitmap(bitmap, 640, 640, true).getPixels(pixels, 0, 640, 0, 0, 640, 640);
            float[] input = new float[plane * 3];
            for (int i = 0; i < plane; i++) {
                int px = pixels[i];
                input[i]             = ((px >> 16) & 0xff) / 255.0f;
                input[plane + i]     = ((px >> 8) & 0xff) / 255.0f;
                input[plane * 2 + i] = (px & 0xff) / 255.0f;
            }
            // After put the buffer position sits at the end, so the rewind on the next line is
            // needed for createTensor to read from element 0.
            FloatBuffer inputBuffer = FloatBuffer.allocate(input.length);
            inputBuffer.put(input);
            ((Buffer) inputBuffer).rewind();

            String inputName = session.getInputNames().iterator().next();
            long[] shape = new long[]{1L, 3L, 640L, 640L};
            tensor = OnnxTensor.createTensor(env, inputBuffer, shape);
            Object value;
            // The value is taken inside the try block because the Result is closed when the block
            // exits.
            try (OrtSession.Result runResult = session.run(Collections.singletonMap(inputName, tensor))) {
                value = runResult.get(0).getValue();
            }

            float[] output;
            // A [1][11][count] output is copied channel by channel, so channel c of candidate i
            // lands at output[c*count + i]; with 100 candidates the flat array holds 1100 floats.
            if (value instanceof float[][][]) {
                float[][][] output3d = (float[][][]) value;
                int count = output3d[0][0].length;
                output = new float[count * 11];
                for (int c = 0; c < 11; c++) {
                    System.arraycopy(output3d[0][c], 0, output, c * count, count);
                }
            } else if (value instanceof float[]) {
                output = (float[]) value;
            } else {
                return null;
            }

            // In each candidate, channel 4 is the confidence and channels 5/6 and 8/9 are two
            // points; the angle of the line from the first to the second is kept in degrees, so
            // points (0,0) and (1,1) give 45.
            int count = output.length / 11;
            List<Float> confidences = new ArrayList<>();
            List<Float> angles = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                float conf = output[count * 4 + i];
                // The negated less-than keeps confidences equal to the threshold, so 0.6 passes a
                // 0.6 threshold.
                if (!(conf < confThreshold)) {
                    float x0 = output[count * 5 + i];
                    float y0 = output[count * 6 + i];
                    float x1 = output[count * 8 + i];
                    float y1 = output[count * 9 + i];
                    angles.add((float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0)));
                    confidences.add(conf);
                }
            }
            // Empty arrays rather than null let a caller tell "nothing detected" apart from
            // "failed".
            if (confidences.isEmpty()) {
                return new RotateResult(new float[0], new float[0]);
            }
            float[] angleValues = new float[angles.size()];
            int size = confidences.size();
            float[] confValues = new float[size];
            for (int i = 0; i < size; i++) {
                angleValues[i] = angles.get(i);
                confValues[i] = confidences.get(i);
            }
            return new RotateResult(confValues, angleValues);
        } catch (Throwable t) {
            // Catching Throwable turns ONNX errors and out-of-memory errors alike into a null
            // result.
            return null;
        } finally {
            // Runs on every path, so the tensor and session are released even after an early
            // return or an error.
            if (tensor != null) {
                tensor.close();
            }
            if (session != null) {
                try {
                    session.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    // rect 중심 기준으로 degrees 만큼 되돌려 회전한 정사각형 크롭
    public static Bitmap cropRotated(Bitmap src, Rect rect, int degrees) {
        // The output side comes from the rect width only, so the rect is expected to be square, as
        // rotateCropRect produces in the usual case; parts of the output that fall outside the
        // source stay black.
        int size = Math.max(1, rect.width());
        float cx = (rect.left + rect.right) / 2.0f;
        float cy = (rect.top + rect.bottom) / 2.0f;
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(0xFF000000);
        // Maps the rect centre to the origin, rotates by -degrees to undo a tilt of degrees, then
        // moves the origin to the output centre; rect (70,20,330,280) gives a 260x260 output whose
        // pixel (130,130) comes from source point (200,150).
        Matrix matrix = new Matrix();
        matrix.postTranslate(-cx, -cy);
        matrix.postRotate(-degrees);
        float half = size / 2.0f;
        matrix.postTranslate(half, half);
        canvas.drawBitmap(src, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * Overwrites the file with JPEG data at quality 90 under the shared file lock; flush runs only
     * when compress reports success, and IO errors are swallowed, so a failed write leaves the
     * caller unaware.
     */
    public static void saveJpeg(File file, Bitmap bitmap) {
        synchronized (FILE_IO_LOCK) {
            try (FileOutputStream out = new FileOutputStream(file, false)) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    out.flush();
                }
            } catch (Exception ignore) {
            }
        }
    }

    // 다차원 float 배열을 1차원으로 펼침, 다음 쓰기 위치 반환
    public static int flattenArray(Object array, float[] out, int offset) {
        // A non-array argument has a null component type, so requireNonNull throws; nested arrays
        // are walked depth-first in row-major order, and a float[2][3] fills six slots and returns
        // offset + 6.
        if (Objects.requireNonNull(array.getClass().getComponentType()).isArray()) {
            int length = Array.getLength(array);
            for (int i = 0; i < length; i++) {
                offset = flattenArray(Objects.requireNonNull(Array.get(array, i)), out, offset);
            }
            return offset;
        }
        // Leaf case: each element is read with Array.getFloat; out must have room from offset
        // onward or the write throws ArrayIndexOutOfBoundsException.
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            out[offset++] = Array.getFloat(array, i);
        }
        return offset;
    }

    // NHWC float32 입력 텐서 생성 (normalize: (v-127)/128)
    public static ByteBuffer bitmapToFloatBuffer(Bitmap bitmap, int width, int height, boolean normalize) {
        // Scales only when the size differs, then writes interleaved R, G, B floats per pixel, row
        // by row, matching the NHWC layout.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        // Direct buffer in native byte order, 4 bytes per float times 3 channels per pixel;
        // 224x224 takes 602112 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * 4 * height * 3);
        buffer.order(ByteOrder.nativeOrder());
        int count = width * height;
        int[] pixels = new int[count];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < count; i++) {
            int px = pixels[i];
            int r = (px >> 16) & 0xff;
            int g = (px >> 8) & 0xff;
            int b = px & 0xff;
            // Normalized values map 0 to -0.992, 127 to 0 and 255 to 1.0; otherwise the raw 0..255
            // value is written as a float.
            if (normalize) {
                buffer.putFloat((r - 127.0f) / 128.0f);
                buffer.putFloat((g - 127.0f) / 128.0f);
                buffer.putFloat((b - 127.0f) / 128.0f);
            } else {
                buffer.putFloat(r);
                buffer.putFloat(g);
                buffer.putFloat(b);
            }
        }
        ((Buffer) buffer).rewind();
        // Returned with position 0 so a reader starts at the first float.
        return buffer;
    }

    // 눈 일부 모델은 B 크롭 이미지 사용
    public static boolean usesCropB(String part, String modelName) {
        // Only EYE with one of the three names listed below uses crop B; SKIN, TOOTH, other parts
        // and a null model name all return false.
        if ("SKIN".equalsIgnoreCase(part)) {
            return false;
        }
        if ("TOOTH".equalsIgnoreCase(part)) {
            return false;
        }
        if ("EYE".equalsIgnoreCase(part)) {
            String name = modelName == null ? "" : modelName.toLowerCase(Locale.ROOT);
            return name.equals("aaaa9") || name.equals("aaa5") || name.equals("aaaa3");
        }
        return false;
    }

    // 모델 이름 → 증상 코드
    public static String toSymptomCode(String modelName, String petType, String part) {
        // A null model name maps to "normal"; pet type and part match case-insensitively and the
        // name is lowercased before matching.
        if (modelName == null) {
            return "normal";
        }
        String name = modelName.toLowerCase();
        if ("DOG".equalsIgnoreCase(petType) && "EYE".equalsIgnoreCase(part)) {
            switch (name) {
                case "aaaa1": return "opacity";
                case "aaaa2": return "hyperemia";
                case "aaaa3": return "epiphora";
                case "aaaa4": return "ectropion";
                case "aaaa5": return "discharge";
                case "aaaa6": return "cherry";
                case "aaaa7": return "chemosis";
                case "aaaa8": return "blepharoncus";
                case "aaaa9": return "blepharedema";
                default: break;
            }
        } else if ("DOG".equalsIgnoreCase(petType) && "SKIN".equalsIgnoreCase(part)) {
            switch (name) {
                case "bbbb1": return "scale";
                case "bbbb2": return "redness";
                case "bbbb3": return "pustuleCrust";
                case "bbbb4": return "pigmentation";
                case "bbbb5": return "papulePlaque";
                case "bbbb6": return "mass";
                case "bbbb7": return "lichenification";
                case "bbbb8": return "erosionUlcer";
                default: break;
            }
        } else if ("DOG".equalsIgnoreCase(petType) && "TOOTH".equalsIgnoreCase(part)) {
            if (name.equals("cccc1")) {
                return "inflammation";
            }
            if (name.equals("cccc2")) {
                return "calculus";
            }
        } else if ("CAT".equalsIgnoreCase(petType) && "EYE".equalsIgnoreCase(part)) {
            switch (name) {
                case "aaa1": return "hyperemia";
                case "aaa2": return "discharge";
                case "aaa3": return "cornealnecrosis";
                case "aaa4": return "chemosis";
                case "aaa5": return "blepharedema";
                default: break;
            }
        } else if ("CAT".equalsIgnoreCase(petType) && "TOOTH".equalsIgnoreCase(part)) {
            if (name.equals("ccc1")) {
                return "inflammation";
            }
            if (name.equals("ccc2")) {
                return "calculus";
            }
        }
        // Combinations without an entry, such as a cat with SKIN, return the model name unchanged,
        // in its original case.
        return modelName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate sets up the window, reads the extras, fills the model list and then calls
        // initView before startDiagnosis, so the images are in the subfolder before the background
        // run reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_result);
        try {
            // LOCKED keeps the current rotation during the run; if it throws, the catch locks
            // landscape or portrait to match the current configuration instead.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } catch (Throwable t) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new DiagnosisBackCallback(this));
        Window window = getWindow();
        // Draws edge to edge with transparent bars; the insets listener below pads the root
        // container by the system bar insets and consumes them, so child views do not apply them
        // again.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_container), (view, insetsCompat) -> {
            Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // Millisecond timestamp naming the per-run subfolder; every image, crop and overlay path
        // in this class is built under it.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.getDefault());
        subFolderName = "ttSdk_" + format.format(new Date(System.currentTimeMillis()));

        petType = getIntent().getStringExtra("petType");
        petId = getIntent().getStringExtra("petId");
        part = getIntent().getStringExtra("part");
        fileName = getIntent().getStringExtra("fileName");
        metadata = getIntent().getStringExtra("metadata");
        // -1 marks a missing coordinate, and runDiagnosis then keeps the unrotated crops.
        bboxLeft = getIntent().getIntExtra("bbox_left", -1);
        bboxTop = getIntent().getIntExtra("bbox_top", -1);
        bboxRight = getIntent().getIntExtra("bbox_right", -1);
        bboxBottom = getIntent().getIntExtra("bbox_bottom", -1);
        internalMetadata = getIntent().getStringExtra("internalMetadata");
        service_host = getIntent().getStringExtra("service_host");
        userId = getIntent().getStringExtra("userId");
        enablePdfShare = getIntent().getBooleanExtra("enablePdfShare", false);
        httpHelper = new ApiClient();

        // Any petType other than "DOG" takes the else branch; a part without a case leaves the
        // list empty, so no classification task is submitted.
        if (petType.equals("DOG")) {
            switch (part) {
                case "EYE":
                    encryptTargets.add(Pair.create("aaaa1", "aaaa1"));
                    encryptTargets.add(Pair.create("aaaa2", "aaaa2"));
                    encryptTargets.add(Pair.create("aaaa3", "aaaa3"));
                    encryptTargets.add(Pair.create("aaaa4", "aaaa4"));
                    encryptTargets.add(Pair.create("aaaa5", "aaaa5"));
                    encryptTargets.add(Pair.create("aaaa6", "aaaa6"));
                    encryptTargets.add(Pair.create("aaaa7", "aaaa7"));
                    encryptTargets.add(Pair.create("aaaa8", "aaaa8"));
                    encryptTargets.add(Pair.create("aaaa9", "aaaa9"));
                    break;
                case "SKIN":
                    encryptTargets.add(Pair.create("bbbb1", "bbbb1"));
                    encryptTargets.add(Pair.create("bbbb2", "bbbb2"));
                    encryptTargets.add(Pair.create("bbbb3", "bbbb3"));
                    encryptTargets.add(Pair.create("bbbb4", "bbbb4"));
                    encryptTargets.add(Pair.create("bbbb5", "bbbb5"));
                    encryptTargets.add(Pair.create("bbbb6", "bbbb6"));
                    encryptTargets.add(Pair.create("bbbb7", "bbbb7"));
                    encryptTargets.add(Pair.create("bbbb8", "bbbb8"));
                    break;
                case "TOOTH":
                    encryptTargets.add(Pair.create("cccc1", "cccc1"));
                    encryptTargets.add(Pair.create("cccc2", "cccc2"));
                    break;
                default:
                    break;
            }
        } else {
            // In the non-DOG branch EYE adds five names and TOOTH two; any other part, SKIN
            // included, adds none.
            if (!part.equals("EYE")) {
                if (part.equals("TOOTH")) {
                    encryptTargets.add(Pair.create("ccc1", "ccc1"));
                    encryptTargets.add(Pair.create("ccc2", "ccc2"));
                }
            } else {
                encryptTargets.add(Pair.create("aaa1", "aaa1"));
                encryptTargets.add(Pair.create("aaa2", "aaa2"));
                encryptTargets.add(Pair.create("aaa3", "aaa3"));
                encryptTargets.add(Pair.create("aaa4", "aaa4"));
                encryptTargets.add(Pair.create("aaa5", "aaa5"));
            }
        }
        // Only the first element of each pair becomes a model name.
        for (Pair<String, String> target : encryptTargets) {
            modelFileList.add(target.first);
        }
        initView();
        startDiagnosis();
    }

    /**
     * Binds the loading views, moves the captured images into the subfolder and shows crop A with
     * progress at 1.
     */
    public void initView() {
        diag_analysis = findViewById(R.id.diag_analysis);
        loading_title = findViewById(R.id.loading_title);
        analysis_dotAnimationView = findViewById(R.id.analysis_dotAnimationView);
        analysisCropImage = findViewById(R.id.analysisCropImage);
        percentValue = findViewById(R.id.percentValue);

        // Crop B is copied only for EYE, so for other parts fileB does not exist later and the B
        // segmentation thread does nothing.
        copyImageToSubFolder(fileName + ".png", subFolderName);
        copyImageToSubFolder(fileName + "_origin.png", subFolderName);
        copyImageToSubFolder(fileName + "_A.png", subFolderName);
        if (part.equals("EYE")) {
            copyImageToSubFolder(fileName + "_B.png", subFolderName);
        }
        // 원본 위치의 이미지 삭제 (하위 폴더 사본만 사용)
        try {
            // After copying, the images in the top files directory are deleted, so runDiagnosis
            // and getFileUrl read only the subfolder copies.
            if (fileName != null && !fileName.isEmpty()) {
                File main = new File(getFilesDir(), fileName + ".png");
                File origin = new File(getFilesDir(), fileName + "_origin.png");
                File cropA = new File(getFilesDir(), fileName + "_A.png");
                File cropB = new File(getFilesDir(), fileName + "_B.png");
                if (main.exists()) main.delete();
                if (origin.exists()) origin.delete();
                if (cropA.exists()) cropA.delete();
                if (cropB.exists()) cropB.delete();
            }
        } catch (Exception ignore) {
        }
        // initView runs on the main thread from onCreate, so runOnUiThread executes this block at
        // once rather than queuing it.
        runOnUiThread(() -> {
            diag_analysis.setVisibility(View.VISIBLE);
            analysis_dotAnimationView.setVisibility(View.VISIBLE);
            analysis_dotAnimationView.restartAnimations();
            File cropFile = new File(getFilesDir(), subFolderName + File.separator + fileName + "_A.png");
            // Both memory policies make Picasso read the file from disk, which matters because the
            // same path is overwritten with the rotated crop and reloaded later in runDiagnosis.
            Picasso.get().load(cropFile).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(analysisCropImage);
            currentUiProgress = 1;
            percentValue.setText("1");
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling first makes running tasks stop at their next check before the maps they write
        // to are cleared below.
        cancelAndFinish();
        // shutdown rejects new runs but lets a runDiagnosis that has already started continue
        // until it sees isCancelling.
        modelExecutor.shutdown();
        super.onDestroy();
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } catch (Throwable ignore) {
        }
        // Result maps are cleared so heatmaps and scores are released with the activity.
        inferenceResults.clear();
        predictionResults.clear();
        addonMap.clear();
    }

    /**
     * Builds the local response from the collected items and runs on the diagnosis thread. Each
     * item's modelName and abnormLevel choose the symptom code, the overlay path and the crop (A
     * or B). Items at level 0 or above go into allSymptoms, items above 0 into abnormalSymptoms,
     * and any level above 0 makes the status CAUTION. The response is status, petType, part,
     * originalFileName, createdAt, then result.records holding the single record.
     */
    public void getFileUrl(JSONArray array) {
        try {
            JSONObject record = new JSONObject();
            record.put("diagnosisId", "local_diagnosis_" + System.currentTimeMillis());
            record.put("position", part);
            File cropFile = new File(getFilesDir(), subFolderName + File.separator + fileName + "_A.png");
            record.put("cropImageUrl", "file://" + cropFile.getAbsolutePath());
            record.put("thumbnailImageUrl", "file://" + cropFile.getAbsolutePath());
            record.put("defaultHeatmapImageUrl", "file://" + cropFile.getAbsolutePath());

            JSONArray abnormalSymptoms = new JSONArray();
            JSONArray allSymptoms = new JSONArray();
            int maxLevel = 0;
            File normalHeatmap = null;
            if (array != null) {
                JSONObject rednessItem = null;
                JSONObject papulePlaqueItem = null;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String modelName = item.optString("modelName", "");
                    // A missing abnormLevel reads as -1, so that item enters neither list and does
                    // not affect the status.
                    int level = item.optInt("abnormLevel", -1);
                    File heatmapFile = new File(getFilesDir(), subFolderName + File.separator + modelName
                            + File.separator + "overlay_" + modelName + ".png");
                    String code = toSymptomCode(modelName, petType, part);
                    String cropSuffix = usesCropB(part, modelName) ? "_B.png" : "_A.png";
                    File modelCropFile = new File(getFilesDir(), subFolderName + File.separator + fileName + cropSuffix);
                    if (level >= 0) {
                        JSONObject symptom = new JSONObject();
                        symptom.put("code", code);
                        symptom.put("modelName", modelName);
                        symptom.put("abnormLevel", level);
                        symptom.put("heatmapImageUrl", "file://" + heatmapFile.getAbsolutePath());
                        symptom.put("cropImageUrl", "file://" + modelCropFile.getAbsolutePath());
                        allSymptoms.put(symptom);
                    }
                    // The first level-0 model whose overlay file exists becomes the default
                    // heatmap when the status ends up NORMAL.
                    if (level == 0 && normalHeatmap == null && heatmapFile.exists()) {
                        normalHeatmap = heatmapFile;
                    }
                    if (level > 0) {
                        maxLevel = Math.max(maxLevel, level);
                        JSONObject symptom = new JSONObject();
                        symptom.put("code", code);
                        symptom.put("heatmapImageUrl", "file://" + heatmapFile.getAbsolutePath());
                        symptom.put("cropImageUrl", "file://" + modelCropFile.getAbsolutePath());
                        // Redness and papulePlaque are held back so at most one of them is added:
                        // a SKIN run with bbbb2 and bbbb5 both at level 1 lists only bbbb2's
                        // entry, while bbbb5 alone is listed with its code changed to "redness";
                        // if several items share a code, the last one wins.
                        if ("redness".equalsIgnoreCase(code)) {
                            rednessItem = symptom;
                        } else if ("papulePlaque".equalsIgnoreCase(code)) {
                            papulePlaqueItem = symptom;
                        } else {
                            abnormalSymptoms.put(symptom);
                        }
                    }
                }
                // redness 우선, 없으면 papulePlaque를 redness로 표시
                if (rednessItem != null) {
                    // Added after the loop, so this entry always comes after the other abnormal
                    // symptoms.
                    abnormalSymptoms.put(rednessItem);
                } else if (papulePlaqueItem != null) {
                    papulePlaqueItem.put("code", "redness");
                    abnormalSymptoms.put(papulePlaqueItem);
                }
            }
            // maxLevel only decides the status; the individual levels go through allSymptoms.
            String status = maxLevel > 0 ? "CAUTION" : "NORMAL";
            record.put("abnormalStatus", status);
            if ("NORMAL".equals(status) && normalHeatmap != null) {
                record.put("defaultHeatmapImageUrl", "file://" + normalHeatmap.getAbsolutePath());
            }
            // With no abnormal entry the list gets one "normal" entry that reuses the record's
            // default heatmap and crop URLs, so abnormalSymptoms is never empty.
            if (abnormalSymptoms.length() == 0) {
                JSONObject normal = new JSONObject();
                normal.put("code", "normal");
                normal.put("heatmapImageUrl", record.getString("defaultHeatmapImageUrl"));
                normal.put("cropImageUrl", record.getString("cropImageUrl"));
                abnormalSymptoms.put(normal);
            }
            record.put("abnormalSymptoms", abnormalSymptoms);
            record.put("allSymptoms", allSymptoms);

            JSONArray records = new JSONArray();
            records.put(record);
            JSONObject result = new JSONObject();
            result.put("records", records);
            JSONObject response = new JSONObject();
            response.put("status", "SUCCESS");
            response.put("petType", petType);
            response.put("part", part);
            response.put("originalFileName", fileName);
            response.put("createdAt", System.currentTimeMillis());
            response.put("result", result);

            // On the UI thread: end jumps the running animation, normally heading to 95, to its
            // end value, then the counter runs 96 to 100 in 100 ms, and the handoff is posted 101
            // ms later so 100 shows before the screen changes.
            runOnUiThread(() -> {
                animator.end();
                animator = ValueAnimator.ofInt(96, 100);
                animator.setDuration(100L);
                animator.addUpdateListener(anim -> {
                    int value = (Integer) anim.getAnimatedValue();
                    percentValue.setText(String.valueOf(value));
                });
                animator.start();
                // A Handler created inside runOnUiThread binds to the main looper, so
                // onModelProcessingFinished runs on the UI thread.
                new Handler().postDelayed(() -> onModelProcessingFinished(response.toString()), 101L);
            });
        } catch (JSONException e) {
            e.printStackTrace();
            runOnUiThread(() -> DialogHelper.showErrorDialog(this,
                    getString(R.string.diag_error1), "Local parse error", networkError));
        }
    }

    public void sendResultData(JSONObject object) {}

    /**
     * Opens the result screen with the JSON and the request context, then finishes this activity
     * with no transition animation in either direction.
     */
    public void onModelProcessingFinished(String dataResult) {
        Intent intent = new Intent(this, ResultActivty.class);
        intent.putExtra("dataResult", dataResult);
        intent.putExtra("hasSymptoms", false);
        intent.putExtra("enablePdfShare", enablePdfShare);
        intent.putExtra("part", part);
        intent.putExtra("petType", petType);
        intent.putExtra("service_host", service_host);
        intent.putExtra("accessToken", get_AccessToken());
        intent.putExtra("metadata", metadata);
        intent.putExtra("internalMetadata", internalMetadata);
        if (userId != null) {
            intent.putExtra("userId", userId);
        }
        String partType = getIntent().getStringExtra("partType");
        if (partType != null) {
            intent.putExtra("partType", partType);
        }
        // FORWARD_RESULT passes the duty of returning a result to the new activity, so whatever
        // started this screen gets its result from the result screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        try {
            // Same cleanup as initView; the exists checks make it a no-op when the files are
            // already gone.
            if (fileName != null && !fileName.isEmpty()) {
                File main = new File(getFilesDir(), fileName + ".png");
                File origin = new File(getFilesDir(), fileName + "_origin.png");
                File cropA = new File(getFilesDir(), fileName + "_A.png");
                File cropB = new File(getFilesDir(), fileName + "_B.png");
                if (main.exists()) main.delete();
                if (origin.exists()) origin.delete();
                if (cropA.exists()) cropA.delete();
                if (cropB.exists()) cropB.delete();
            }
        } catch (Exception ignore) {
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } catch (Throwable ignore) {
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Returns the cached buffer without locking when present; otherwise it locks on the interned
     * alias, which is the same lock the preload thread takes, checks again, loads through native
     * code and caches it. A null from native code becomes an IOException, which the pool task
     * treats as a skipped model.
     */
    public final MappedByteBuffer loadModelBuffer(String alias) throws IOException {
        MappedByteBuffer cached = modelCache.get(alias);
        if (cached != null) {
            return cached;
        }
        synchronized (alias.intern()) {
            MappedByteBuffer existing = modelCache.get(alias);
            if (existing != null) {
                return existing;
            }
            MappedByteBuffer loaded = getTfliteModelBufferFromAlias(this, alias);
            if (loaded != null) {
                modelCache.put(alias, loaded);
                return loaded;
            }
            throw new IOException("Failed to load model buffer for alias=" + alias);
        }
    }

    /**
     * Safe to call from any thread: it posts to the UI thread, cancels a running animation (cancel
     * leaves currentUiProgress at the last shown value) and animates from there to target; a
     * target below the current value counts down.
     */
    public final void animateProgressTo(int target, long duration) {
        runOnUiThread(() -> {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(currentUiProgress, target);
            animator.setDuration(duration);
            animator.addUpdateListener(anim -> {
                int value = (Integer) anim.getAnimatedValue();
                currentUiProgress = value;
                if (percentValue != null) {
                    percentValue.setText(String.valueOf(value));
                }
            });
            animator.start();
        });
    }

    /**
     * Queues the run on the single model thread; isCancelling is checked when the task starts, so
     * a cancel before then skips the whole run.
     */
    public final void startDiagnosis() {
        modelExecutor.execute(() -> {
            if (!isCancelling) {
                runDiagnosis();
            }
        });
    }

    /**
     * Runs the whole diagnosis on the model thread and swallows any exception, in which case no
     * result screen opens. Progress counts one step per crop image plus one per model; each step
     * shows min(50, done*49/total + 1). EYE with nine models gives 11 steps, so the first step
     * shows 5 and the last 50. For non-EYE parts both segmentation threads still count, so done
     * can exceed total, and the cap holds the value at 50.
     */
    public final void runDiagnosis() {
        if (isCancelling) {
            return;
        }
        JSONArray results = new JSONArray();
        try {
            startTime = System.currentTimeMillis();
            // EYE counts two segmentation steps and other parts one, while both threads always
            // increment doneSteps.
            int totalSteps = (part.equals("EYE") ? 2 : 1) + modelFileList.size();
            AtomicInteger doneSteps = new AtomicInteger(0);
            File fileA = new File(getFilesDir(), subFolderName + File.separator + fileName + "_A.png");
            File fileB = new File(getFilesDir(), subFolderName + File.separator + fileName + "_B.png");
            File fileOrigin = new File(getFilesDir(), subFolderName + File.separator + fileName + ".png");

            // decodeFile returns null for a missing or unreadable file; B is decoded only when its
            // file exists.
            Bitmap bitmapA = BitmapFactory.decodeFile(fileA.getAbsolutePath());
            Bitmap bitmapB = fileB.exists() ? BitmapFactory.decodeFile(fileB.getAbsolutePath()) : null;

            // 눈: 회전 모델로 각도 추정 후 bbox 기준 회전 크롭 재생성
            if (part.equals("EYE")) {
                // For EYE the rotation model picks the highest-scoring detection and its angle,
                // truncated toward zero, rotates both crops; A uses padding 0.3 and B padding 0.6.
                // Any Throwable in this block leaves the unrotated crops in place.
                Bitmap original = BitmapFactory.decodeFile(fileOrigin.getAbsolutePath());
                try {
                    // The rotation model buffer is fetched straight from native code, not through
                    // modelCache, with a confidence threshold of 0.6.
                    RotateResult rotation = SegmentDumper.runRotateFromBitmapTFLite(
                            getTfliteModelBufferFromAlias(this, "dddd2"), original, 0.6f);
                    if (rotation != null && rotation.scores.length > 0) {
                        int best = 0;
                        for (int k = 1; k < rotation.scores.length; k++) {
                            if (rotation.scores[k] > rotation.scores[best]) {
                                best = k;
                            }
                        }
                        // The cast truncates toward zero, so 12.8 becomes 12 and -12.8 becomes
                        // -12.
                        int degrees = (int) rotation.angles[best];
                        appliedRotateDeg = degrees;
                        // Crops are rebuilt only with a decoded original and a valid box;
                        // otherwise the angle is recorded but the crops on disk stay as captured.
                        if (original != null && bboxLeft >= 0 && bboxTop >= 0
                                && bboxRight > bboxLeft && bboxBottom > bboxTop) {
                            Rect rectA = rotateCropRect(original, bboxLeft, bboxTop, bboxRight, bboxBottom, 0.3f);
                            Rect rectB = rotateCropRect(original, bboxLeft, bboxTop, bboxRight, bboxBottom, 0.6f);
                            if (rectA != null) {
                                Bitmap rotatedA = cropRotated(original, rectA, degrees);
                                if (rotatedA != null) {
                                    bitmapA = rotatedA;
                                    saveJpeg(fileA, rotatedA);
                                    copyImageToSubFolder(fileName + "_A.png", subFolderName);
                                }
                            }
                            if (rectB != null && fileB.exists()) {
                                Bitmap rotatedB = cropRotated(original, rectB, degrees);
                                if (rotatedB != null) {
                                    bitmapB = rotatedB;
                                    saveJpeg(fileB, rotatedB);
                                    copyImageToSubFolder(fileName + "_B.png", subFolderName);
                                }
                            }
                        }
                        // Reloads the preview because crop A may have just been overwritten with
                        // its rotated version.
                        runOnUiThread(() -> {
                            File cropFile = new File(getFilesDir(), subFolderName + File.separator + fileName + "_A.png");
                            Picasso.get().load(cropFile).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(analysisCropImage);
                        });
                    }
                } catch (Throwable ignore) {
                }
            }

            // The original is listed even if it could not be decoded; crops are listed only when
            // their files exist.
            sendFileList.add(Pair.create("originalPath", fileOrigin));
            if (fileA.exists()) {
                sendFileList.add(Pair.create("A", fileA));
            }
            if (fileB.exists()) {
                sendFileList.add(Pair.create("B", fileB));
            }
            preOnnxProcessTime = System.currentTimeMillis();
            inferenceStartedAt = TimeUtil.getCurrentTime();

            // Each part has its own segmentation model; any other part leaves it null, both
            // segmentation outputs stay null and the models run without detect or segment data.
            String segModelName;
            switch (part) {
                case "EYE":
                    segModelName = "xxxx1";
                    break;
                case "SKIN":
                    segModelName = "yyyy1";
                    break;
                case "TOOTH":
                    segModelName = "zzzz1";
                    break;
                default:
                    segModelName = null;
                    break;
            }
            final String segModel = segModelName;
            final Bitmap finalBitmapA = bitmapA;
            final Bitmap finalBitmapB = bitmapB;

            // 분할 모델을 A/B 이미지에 병렬 실행
            SegmentDumper.Output[] segOutputs = new SegmentDumper.Output[2];
            // Segmentation runs on A and B at once; each thread writes only its own slot of
            // segOutputs, and the joins below make those writes visible to this thread.
            Thread threadA = new Thread(() -> {
                if (segModel != null && finalBitmapA != null && fileA.exists()) {
                    segOutputs[0] = SegmentDumper.run(this, this.part, segModel, finalBitmapA);
                }
                // The step counts even when the thread skipped its image, so progress still
                // reaches its cap.
                animateProgressTo(Math.min(50, doneSteps.incrementAndGet() * 49 / totalSteps + 1), 300L);
            });
            Thread threadB = new Thread(() -> {
                if (segModel != null && finalBitmapB != null && fileB.exists()) {
                    segOutputs[1] = SegmentDumper.run(this, this.part, segModel, finalBitmapB);
                }
                animateProgressTo(Math.min(50, doneSteps.incrementAndGet() * 49 / totalSteps + 1), 300L);
            });
            threadA.start();
            threadB.start();
            try {
                // Waits for both threads before the classification phase, because each task reads
                // segA or segB.
                threadA.join();
                threadB.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored only when not cancelling; either way the run
                // continues with whatever outputs exist.
                if (!isCancelling) {
                    Thread.currentThread().interrupt();
                }
            }
            SegmentDumper.Output segA = segOutputs[0];
            SegmentDumper.Output segB = segOutputs[1];
            onnxProcessTime = System.currentTimeMillis() - preOnnxProcessTime;

            // 메모리 5GB 이상 기기에서만 최대 2개 모델 동시 실행
            int poolSize = 1;
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo);
                // 5368709120 bytes is 5 × 1024³; below that, or while the system reports low
                // memory, one model runs at a time.
                if (memoryInfo.totalMem >= 5368709120L && !memoryInfo.lowMemory) {
                    poolSize = Math.min(modelFileList.size(), 2);
                }
            }
            ExecutorService service = Executors.newFixedThreadPool(poolSize);
            // Published so cancelAndFinish can shutdownNow the pool, which interrupts the workers.
            execPool = service;
            List<Future<?>> futures = new ArrayList<>();
            for (String modelName : modelFileList) {
                futures.add(service.submit(() -> {
                    try {
                        // Each task checks cancel and interruption before loading, and again once
                        // the interpreter exists, so a cancelled run stops starting new work.
                        if (isCancelling || Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        MappedByteBuffer modelBuffer;
                        try {
                            modelBuffer = loadModelBuffer(modelName);
                        } catch (AsynchronousCloseException e) {
                            // 취소로 인한 중단
                            return;
                        } catch (Exception e) {
                            return;
                        }
                        // A model marked for crop B uses bitmap B and B's segmentation output when
                        // they exist, and falls back to A's otherwise.
                        boolean useB = usesCropB(this.part, modelName);
                        Bitmap source = (useB && finalBitmapB != null) ? finalBitmapB : finalBitmapA;
                        if (source == null) {
                            return;
                        }
                        SegmentDumper.Output seg = (useB && segB != null) ? segB : segA;
                        float[] detect = seg != null ? seg.detect : null;
                        float[] segment = seg != null ? seg.segment : null;

                        // Two threads per interpreter; NNAPI is tried only while the static flag
                        // is still true, and a failure clears the flag for the rest of the
                        // process, so later tasks go straight to CPU.
                        InterpreterApi.Options options = new InterpreterApi.Options();
                        options.setNumThreads(2);
                        InterpreterApi api = null;
                        if (isNnApiSupported) {
                            try {
                                options.setUseNNAPI(true);
                                api = InterpreterApi.create(modelBuffer, options);
                            } catch (Throwable t) {
                                // The options are reused for the CPU attempt below, so NNAPI has
                                // to be switched off here first.
                                isNnApiSupported = false;
                                options.setUseNNAPI(false);
                            }
                        }
                        if (api == null) {
                            try {
                                api = InterpreterApi.create(modelBuffer, options);
                            } catch (Throwable t) {
                                return;
                            }
                        }

                        // try-with-resources closes the interpreter on every exit, including the
                        // early returns inside.
                        try (InterpreterApi interpreter = api) {
                            if (isCancelling || Thread.currentThread().isInterrupted()) {
                                return;
                            }
                            // The input shape is read as [batch, height, width, channels]; a
                            // shorter shape falls back to the source bitmap's size.
                            int[] inputShape = interpreter.getInputTensor(0).shape();
                            int inputH = inputShape.length > 1 ? inputShape[1] : source.getHeight();
                            int inputW = inputShape.length > 2 ? inputShape[2] : source.getWidth();
                            // Listed models get inputs normalized to about -1..1; all others get
                            // raw 0..255 floats.
                            boolean normalize = Arrays.asList(new String[]{"aaaa3", "aaaa4", "aaaa5", "aaaa6",
                                    "aaaa7", "aaaa9", "aaa1", "aaa2", "aaa3", "aaa5", "ccc1", "cccc1", "cccc2",
                                    "bbbb2", "bbbb3", "bbbb4", "bbbb5", "bbbb6", "bbbb8"}).contains(modelName);
                            // A key such as "224x224_true" is shared by every model with that
                            // input size and normalization on the same crop.
                            String cacheKey = inputW + "x" + inputH + "_" + normalize;
                            Map<String, Bitmap> resizedCache = useB ? resizedCacheB : resizedCacheA;
                            Map<String, ByteBuffer> tensorCache = useB ? tensorCacheB : tensorCacheA;
                            Map<String, byte[]> bgrCache = useB ? bgrCacheB : bgrCacheA;
                            // Locking the map makes one thread build each entry while another
                            // waiting for the same key sees it finished; ConcurrentHashMap alone
                            // would let both build it.
                            synchronized (resizedCache) {
                                if (!resizedCache.containsKey(cacheKey)) {
                                    Bitmap resized = source;
                                    if (source.getWidth() != inputW || source.getHeight() != inputH) {
                                        resized = Bitmap.createScaledBitmap(source, inputW, inputH, true);
                                    }
                                    resizedCache.put(cacheKey, resized);
                                    ByteBuffer tensor = bitmapToFloatBuffer(resized, inputW, inputH, normalize);
                                    ((Buffer) tensor).rewind();
                                    // A read-only view is stored, and each reader below takes its
                                    // own view, so concurrent interpreters move separate positions
                                    // over the same bytes.
                                    tensorCache.put(cacheKey, tensor.asReadOnlyBuffer());
                                    bgrCache.put(cacheKey, toRgbBytes(resized));
                                }
                            }
                            // The per-task view starts at position 0 whatever other tasks have
                            // read.
                            ByteBuffer input = tensorCache.get(cacheKey).asReadOnlyBuffer();
                            ((Buffer) input).rewind();
                            byte[] bgr = bgrCache.get(cacheKey);

                            // Output 0 is the heatmap and, when present, output 1 the class
                            // scores; each receives a float array of its exact tensor shape built
                            // with Array.newInstance.
                            int outputTensorCount = interpreter.getOutputTensorCount();
                            Map<Integer, Object> outputs = new HashMap<>();
                            int[] heatmapShape = interpreter.getOutputTensor(0).shape();
                            Object heatmapOut = Array.newInstance(float.class, heatmapShape);
                            outputs.put(0, heatmapOut);
                            float[] predValues = null;
                            int[] predShape = null;
                            if (outputTensorCount >= 2) {
                                predShape = interpreter.getOutputTensor(1).shape();
                                outputs.put(1, Array.newInstance(float.class, predShape));
                                predValues = new float[interpreter.getOutputTensor(1).numElements()];
                            }
                            interpreter.runForMultipleInputsOutputs(new Object[]{input}, outputs);

                            SymptomResult symptom = null;
                            if (outputTensorCount >= 2) {
                                // Scores are flattened, stored and classified only for models with
                                // a second output; models without one have no SymptomResult.
                                flattenArray(Objects.requireNonNull(outputs.get(1)), predValues, 0);
                                predictionResults.put(modelName, predValues);
                                symptom = classifyScores(modelName, predValues);
                                addonMap.put(modelName, symptom);
                            }
                            float[] heatmap = new float[interpreter.getOutputTensor(0).numElements()];
                            flattenArray(heatmapOut, heatmap, 0);
                            inferenceResults.put(modelName, heatmap);

                            String smoothedJson = "";
                            if (detect == null) {
                                detect = new float[0];
                            }
                            if (segment == null) {
                                segment = new float[0];
                            }
                            // The overlay routines get 1 only for an abnormal result; normal,
                            // unknown and score-less models get 0.
                            int abnormal = (symptom != null && symptom.flag_ratio > 0) ? 1 : 0;

                            // Overlays are drawn when there is no score output or the result is
                            // not unknown; an unknown result takes the placeholder branch below.
                            if (symptom == null || symptom.flag_ratio != -1) {
                                byte[] smoothed = computeSmoothed(bgr, inputH, inputW, heatmap,
                                        detect, segment, petType, this.part, modelName, abnormal);
                                byte[] overlay;
                                if (smoothed == null) {
                                    overlay = null;
                                } else {
                                    // 정사각형 결과면 그 크기, 아니면 입력 크기 사용
                                    int side = (int) Math.sqrt(smoothed.length);
                                    // A perfect-square length such as 65536 is read as 256 by 256;
                                    // any other length is taken to match the model input size.
                                    int smoothedH;
                                    int smoothedW;
                                    if (side * side == smoothed.length) {
                                        smoothedH = side;
                                        smoothedW = side;
                                    } else {
                                        smoothedH = inputH;
                                        smoothedW = inputW;
                                    }
                                    overlay = computeOverlayFromSmoothed(bgr, inputH, inputW,
                                            smoothed, smoothedH, smoothedW, petType, this.part, modelName, abnormal);
                                }
                                if (overlay != null) {
                                    // The overlay is read as square with three bytes per pixel, so
                                    // 196608 bytes give 65536 pixels and a side of 256.
                                    int side = (int) Math.sqrt(overlay.length / 3.0);
                                    Bitmap overlayBitmap = rgbBytesToBitmap(overlay, side, side);
                                    File modelDir = new File(getFilesDir(), subFolderName + File.separator + modelName);
                                    if (!modelDir.exists()) {
                                        modelDir.mkdirs();
                                    }
                                    File overlayFile = new File(modelDir, "overlay_" + modelName + ".png");
                                    // The pair is listed before the write, so it stays in the list
                                    // even if the write fails.
                                    sendFileList.add(Pair.create(modelName, overlayFile));
                                    try (FileOutputStream out = new FileOutputStream(overlayFile, false)) {
                                        overlayBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    } catch (Exception ignore) {
                                    }
                                    // Recycling frees the pixel memory at once, which matters when
                                    // many models run in one pass.
                                    overlayBitmap.recycle();
                                    // Polygons come from the smoothed bytes at the model input
                                    // size, with threshold 2.0, no rotation and no output array;
                                    // when no overlay was made the item keeps an empty string.
                                    smoothedJson = extractPolygonsJSON(smoothed, inputH, inputW, petType,
                                            this.part, modelName, 2.0f, false, null);
                                }
                            } else {
                                // 판정 불가: 기본 이미지로 대체
                                File modelDir = new File(getFilesDir(), subFolderName + File.separator + modelName);
                                if (!modelDir.exists()) {
                                    modelDir.mkdirs();
                                }
                                // Placeholder for an unknown result; it is saved at the usual
                                // overlay path, so getFileUrl finds a file there.
                                Bitmap unknownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tt_unknown);
                                if (unknownBitmap != null) {
                                    File overlayFile = new File(modelDir, "overlay_" + modelName + ".png");
                                    sendFileList.add(Pair.create(modelName, overlayFile));
                                    try (FileOutputStream out = new FileOutputStream(overlayFile, false)) {
                                        unknownBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    } catch (Exception ignore) {
                                    }
                                }
                                // Here symptom is non-null with level -1, so the item records the
                                // unknown label and level -1 and carries no smoothed field.
                                if (!isCancelling && !Thread.currentThread().isInterrupted()) {
                                    try {
                                        JSONObject item = new JSONObject();
                                        item.put("inputHeight", inputH);
                                        item.put("inputWidth", inputW);
                                        item.put("modelName", modelName);
                                        item.put("heatmapShape", new JSONArray(heatmapShape));
                                        if (outputTensorCount >= 2) {
                                            item.put("predShape", new JSONArray(predShape));
                                            item.put("predValues", new JSONArray(predValues));
                                            item.put("scaledRatio", symptom.ratio);
                                            item.put("scaledLabel", "unknown");
                                            item.put("abnormLevel", symptom.flag_ratio);
                                        } else {
                                            item.put("abnormLevel", -1);
                                        }
                                        // JSONArray is not synchronized, so every pool thread adds
                                        // under the array's own lock.
                                        synchronized (results) {
                                            results.put(item);
                                        }
                                    } catch (JSONException ignore) {
                                    }
                                }
                                // Skips the regular item below; the finally block still counts the
                                // progress step.
                                return;
                            }

                            try {
                                JSONObject item = new JSONObject();
                                item.put("modelName", modelName);
                                item.put("inputWidth", inputW);
                                item.put("inputHeight", inputH);
                                item.put("smoothed", smoothedJson);
                                item.put("heatmapShape", new JSONArray(heatmapShape));
                                if (outputTensorCount >= 2) {
                                    item.put("predShape", new JSONArray(predShape));
                                    item.put("predValues", new JSONArray(predValues));
                                    SymptomResult stored = addonMap.get(modelName);
                                    if (stored != null) {
                                        item.put("scaledRatio", stored.ratio);
                                        String label;
                                        // Level -1 reads as "unknown", 0 as "normal" and any other
                                        // value as "abnormal"; models without a score output get
                                        // none of these fields.
                                        if (stored.flag_ratio == -1) {
                                            label = "unknown";
                                        } else {
                                            label = stored.flag_ratio == 0 ? "normal" : "abnormal";
                                        }
                                        item.put("scaledLabel", label);
                                        item.put("abnormLevel", stored.flag_ratio);
                                    }
                                }
                                synchronized (results) {
                                    results.put(item);
                                }
                            } catch (JSONException ignore) {
                            }
                        }
                    } catch (Exception ignore) {
                        // 한 모델의 실패가 다른 모델 진행을 막지 않음
                    } finally {
                        // Runs after every outcome, failure and early return included, so each
                        // model counts exactly once toward progress.
                        animateProgressTo(Math.min(50, doneSteps.incrementAndGet() * 49 / totalSteps + 1), 200L);
                    }
                }));
            }

            // Waits for the tasks in order, stops waiting once cancelled, and ignores task
            // exceptions, since each task already swallows its own.
            for (Future<?> future : futures) {
                if (isCancelling) {
                    break;
                }
                try {
                    future.get();
                } catch (Exception ignore) {
                }
            }
            // shutdown lets queued tasks finish but accepts no more; clearing execPool tells the
            // cancel poll that this phase is over.
            service.shutdown();
            execPool = null;
            // A cancelled run (back pressed, screen closed) opens no result screen.
            if (isCancelling) {
                return;
            }
            // Only an uncancelled run reaches this point and builds a result.
            inferenceEndedAt = TimeUtil.getCurrentTime();
            runOnUiThread(() -> {
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                // Phase two starts at 51 or above and slowly climbs to 95 over 3 s while
                // getFileUrl builds the JSON, which then finishes the count to 100.
                currentUiProgress = Math.max(51, currentUiProgress);
                animateProgressTo(95, 3000L);
                loading_title.setText(getString(R.string.auto_camera_6));
            });
            sendTime = System.currentTimeMillis();
            // Called on this worker thread; getFileUrl moves its UI work to the main thread
            // itself.
            getFileUrl(results);
        } catch (Exception ignore) {
        }
    }

    /**
     * Stops the run and closes the screen: the flag makes tasks bail at their next check, pending
     * HTTP calls are cancelled and the pool is interrupted. A main-thread poll then checks for
     * idleness 250 ms after the call and every 100 ms after that, finishing once idle; a pool
     * still busy at the checks up to 750 ms makes the check near 850 ms finish anyway.
     */
    public final void cancelAndFinish() {
        isCancelling = true;
        // Iterating a synchronized list needs its own lock held, or a concurrent add could break
        // the loop.
        synchronized (pendingCalls) {
            for (Call call : pendingCalls) {
                try {
                    call.cancel();
                } catch (Throwable ignore) {
                }
            }
            pendingCalls.clear();
        }
        // execPool is read once, so the null check and shutdownNow refer to the same pool.
        ExecutorService pool = execPool;
        if (pool != null) {
            try {
                pool.shutdownNow();
            } catch (Throwable ignore) {
            }
        }
        // 작업이 끝날 때까지 최대 800ms 대기 후 종료
        try {
            long startedAt = SystemClock.uptimeMillis();
            Handler handler = new Handler(Looper.getMainLooper());
            // The one-element array lets the lambda refer to itself so it can post itself again.
            Runnable[] poll = new Runnable[1];
            poll[0] = () -> {
                boolean busy = false;
                try {
                    ExecutorService current = execPool;
                    if (current != null && !current.isTerminated()) {
                        busy = true;
                    }
                    synchronized (pendingCalls) {
                        if (!pendingCalls.isEmpty()) {
                            busy = true;
                        }
                    }
                } catch (Throwable ignore) {
                }
                long elapsed = SystemClock.uptimeMillis() - startedAt;
                // Reposts every 100 ms while work remains and less than 800 ms has passed since
                // the first check was scheduled; otherwise it finishes the activity.
                if (busy && elapsed < 800L) {
                    handler.postDelayed(poll[0], 100L);
                } else {
                    try {
                        finish();
                    } catch (Throwable ignore) {
                    }
                }
            };
            // The first check waits 250 ms so interrupted tasks get time to reach their cancel
            // checks.
            handler.postDelayed(poll[0], 250L);
        } catch (Throwable ignore) {
        }
    }
}
