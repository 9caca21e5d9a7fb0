/*
 * Runs detection models on images and turns their raw outputs into flat float arrays or score and
 * angle pairs. ONNX model bytes come from a native library by alias and become sessions, built
 * once and cached in SESSION_CACHE; preloadOnnxSession can fill that cache ahead of time on a
 * background thread. Each ONNX entry point scales the image to 640x640, packs it as planar
 * normalized RGB, feeds the model's first input and flattens the outputs. The rotate variants then
 * filter by confidence, map boxes back to bitmap size, apply NMS and derive an angle from two
 * keypoints. A TFLite variant does the same from a memory-mapped model with interleaved RGB input.
 */
package com.cyvizo.pet.check.diag;

import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtSession;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.tensorflow.lite.InterpreterApi;

/**
 * Static-only utility; the private constructor prevents instances.
 */
@Keep
public final class SegmentDumper {
    private static final String TAG = "SegmentDumper";

    /**
     * Sessions keyed by alias; this class only adds entries, so later calls with the same alias
     * reuse one session and skip the native byte fetch.
     */
    private static final ConcurrentHashMap<String, OrtSession> SESSION_CACHE = new ConcurrentHashMap<>();
    /**
     * One ONNX Runtime environment shared by every session and input tensor created in this class.
     */
    private static final OrtEnvironment ORT_ENV = OrtEnvironment.getEnvironment();

    /**
     * Fast path returns a cached session; otherwise builds one and publishes it with putIfAbsent,
     * so concurrent callers end up sharing a single session per alias.
     */
    private static OrtSession getSession(String alias, byte[] bytes) throws Exception {
        OrtSession s = SESSION_CACHE.get(alias);
        if (s != null) return s;

        OrtSession newSession = ORT_ENV.createSession(bytes);
        OrtSession prev = SESSION_CACHE.putIfAbsent(alias, newSession);

        if (prev != null) {
            // 이미 다른 스레드가 생성함 → 방금 만든 세션 폐기
            newSession.close();
            return prev;
        }
        return newSession;
    }

    /**
     * Returns at once; the model fetch and session build run on a new thread and any failure there
     * is swallowed, so callers get no signal and a later run loads the model on demand.
     */
    public static void preloadOnnxSession(Context ctx, String alias) {
        if (alias == null || alias.isEmpty()) return;

        new Thread(() -> {
            try {
                // Skips the native byte fetch when a session already exists; a race past this
                // check is settled inside getSession.
                if (SESSION_CACHE.containsKey(alias)) return;

                byte[] onnxBytes = getOnnxModelBytesFromAlias(ctx, alias);
                if (onnxBytes == null || onnxBytes.length <= 0) return;

                getSession(alias, onnxBytes);
            } catch (Exception e) {
            }
        }).start();
    }

    static {
        // A missing native library is ignored so the class still initializes;
        // getOnnxModelBytesFromAlias is the native method that depends on it.
        try { System.loadLibrary("pet"); } catch (UnsatisfiedLinkError ignored) {}
    }

    /**
     * Flattened copies of the model's first two outputs, in the order flattenAny produces.
     */
    @Keep
    public static final class Output {
        public final float[] detect;
        public final float[] segment;
        public Output(float[] det, float[] seg) {
            this.detect = det;
            this.segment = seg;
        }
    }

    /**
     * Greedy non-maximum suppression: visits boxes from highest to lowest score, keeps each one
     * not yet removed, and removes every later box whose IoU with it is strictly above
     * iouThreshold. Returned indices point into the input arrays, come out in descending score
     * order, and are empty for empty input.
     */
    private static int[] nms(float[][] boxes, float[] scores, float iouThreshold) {
        int n = boxes.length;

        Integer[] indices = new Integer[n];
        for (int i = 0; i < n; i++) indices[i] = i;

        // The comparator swaps a and b to sort descending; equal scores keep their input order
        // because object-array sorting is stable.
        Arrays.sort(indices, (a, b) -> Float.compare(scores[b], scores[a]));
        ArrayList<Integer> keep = new ArrayList<>();
        boolean[] removed = new boolean[n];

        for (int i = 0; i < n; i++) {
            int idx = indices[i];
            if (removed[idx]) continue;

            keep.add(idx);

            for (int j = i + 1; j < n; j++) {
                int ovIdx = indices[j];
                if (removed[ovIdx]) continue;

                if (iou(boxes[idx], boxes[ovIdx]) > iouThreshold) {
                    removed[ovIdx] = true;
                }
            }
        }

        int[] result = new int[keep.size()];
        for (int i = 0; i < keep.size(); i++) result[i] = keep.get(i);
        return result;
    }

    /**
     * Intersection over union for boxes given as [x1, y1, x2, y2] with inclusive pixel edges,
     * hence the +1 on widths and heights. Example: a=(0,0,9,9) and b=(5,0,14,9) give intersection
     * 5x10=50, areas of 100 each, union 150, IoU about 0.333.
     */
    private static float iou(float[] a, float[] b) {
        float ax1 = a[0], ay1 = a[1], ax2 = a[2], ay2 = a[3];
        float bx1 = b[0], by1 = b[1], bx2 = b[2], by2 = b[3];
        float interX1 = Math.max(ax1, bx1);
        float interY1 = Math.max(ay1, by1);
        float interX2 = Math.min(ax2, bx2);
        float interY2 = Math.min(ay2, by2);
        // Clamping at zero gives disjoint boxes an empty intersection instead of a negative area.
        float interW = Math.max(0f, interX2 - interX1 + 1);
        float interH = Math.max(0f, interY2 - interY1 + 1);
        float interArea = interW * interH;

        float areaA = (ax2 - ax1 + 1) * (ay2 - ay1 + 1);
        float areaB = (bx2 - bx1 + 1) * (by2 - by1 + 1);

        float union = areaA + areaB - interArea;
        // Guards the division when the areas cancel out, as with degenerate or inverted boxes.
        if (union <= 0f) return 0f;
        return interArea / union;
    }

    /**
     * Scales the bitmap to W x H and returns planar CHW floats: all red values, then all green,
     * then all blue, each byte divided by 255, alpha dropped. Example: pixel 0xFF8040C0 gives
     * r=128/255≈0.502, g=64/255≈0.251, b=192/255≈0.753 at indices i, W*H+i and 2*W*H+i.
     */
    private static float[] preprocess(android.graphics.Bitmap bmp, int W, int H) {
        android.graphics.Bitmap scaled = android.graphics.Bitmap.createScaledBitmap(bmp, W, H, true);
        int[] px = new int[W * H];
        scaled.getPixels(px, 0, W, 0, 0, W, H);

        float[] input = new float[3 * W * H];
        for (int i = 0; i < W * H; i++) {
            int c = px[i];
            float r = ((c >> 16) & 0xff) / 255f;
            float g = ((c >>  8) & 0xff) / 255f;
            float b = ( c        & 0xff) / 255f;
            input[i] = r;
            input[W * H + i] = g;
            input[2 * (W * H) + i] = b;
        }
        return input;
    }

    /**
     * Produces the same CHW layout and scaling as the bitmap overload, after decoding the file;
     * the stream is closed before scaling because the decoded bitmap no longer needs it.
     */
    private static float[] preprocess(File file, int W, int H) throws IOException {
        android.graphics.Bitmap decoded;
        try (FileInputStream in = new FileInputStream(file)) {
            decoded = BitmapFactory.decodeStream(in);
        }
        android.graphics.Bitmap scaled = android.graphics.Bitmap.createScaledBitmap(decoded, W, H, true);
        int[] px = new int[W * H];
        scaled.getPixels(px, 0, W, 0, 0, W, H);

        float[] input = new float[3 * W * H];
        // channel-major layout: all R, then all G, then all B
        for (int ch = 0; ch < 3; ch++) {
            int offset = ch * (W * H);
            for (int i = 0; i < W * H; i++) {
                int c = px[i];
                int v;
                if (ch == 0) {
                    v = (c >> 16) & 0xff;
                } else if (ch == 1) {
                    v = (c >> 8) & 0xff;
                } else {
                    v = c & 0xff;
                }
                input[offset + i] = v / 255f;
            }
        }
        return input;
    }

    private SegmentDumper() {}

    /**
     * Native lookup that supplies ONNX model bytes for an alias; callers treat null or empty bytes
     * as no model.
     */
    private static native byte[] getOnnxModelBytesFromAlias(Context ctx, String alias);

    /**
     * ONNX inference on a bitmap: reuses or builds the cached session, feeds a 1x3x640x640 tensor
     * to the first input, and returns outputs 0 and 1 flattened. A blank alias, missing model
     * bytes or any exception gives null.
     */
    public static Output run(Context ctx, String tflitePath, String aliasName, Bitmap bmp) {
        final int W = 640, H = 640;
        if (aliasName == null || aliasName.isEmpty()) return null;

        try {
            OrtSession session = SESSION_CACHE.get(aliasName);
            if (session == null) {
                byte[] onnxBytes = getOnnxModelBytesFromAlias(ctx, aliasName);
                if (onnxBytes == null || onnxBytes.length == 0) return null;
                session = getSession(aliasName, onnxBytes);
            }

            float[] inp = preprocess(bmp, W, H);
            // Rewinding after put lets createTensor read from position 0; otherwise no floats
            // would remain to read.
            FloatBuffer fb = FloatBuffer.allocate(inp.length);
            fb.put(inp);
            fb.rewind();

            // Only the first declared input is fed, so the model must take a single image tensor.
            String inputName = session.getInputNames().iterator().next();

            // Tensor and result are closed by try-with-resources; flattenAny copies the values
            // into new arrays before that happens.
            try (OnnxTensor inpTensor = OnnxTensor.createTensor(ORT_ENV,
                    fb, new long[]{1, 3, H, W});
                 OrtSession.Result out = session.run(java.util.Collections.singletonMap(inputName, inpTensor))) {

                float[] detect = flattenAny(out.get(0).getValue());
                float[] segment = flattenAny(out.get(1).getValue());

                return new Output(detect, segment);
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * File-based twin of the bitmap overload with the same session handling and output; I/O
     * failures while reading the file also end in null through the catch.
     */
    public static Output run(Context ctx, String tflitePath, String aliasName, File imageFile) {
        final int INPUT_SIZE = 640;
        if (aliasName == null || aliasName.isEmpty()) return null;

        try {
            OrtSession session = SESSION_CACHE.get(aliasName);
            if (session == null) {
                byte[] onnxBytes = getOnnxModelBytesFromAlias(ctx, aliasName);
                if (onnxBytes == null || onnxBytes.length == 0) return null;
                session = getSession(aliasName, onnxBytes);
            }

            float[] inputData = preprocess(imageFile, INPUT_SIZE, INPUT_SIZE);

            FloatBuffer buffer = FloatBuffer.allocate(inputData.length);
            buffer.put(inputData);
            buffer.rewind();

            String inputName = session.getInputNames().iterator().next();

            try (OnnxTensor ortInput = OnnxTensor.createTensor(
                    ORT_ENV, buffer, new long[]{1, 3, INPUT_SIZE, INPUT_SIZE});
                 OrtSession.Result ortOutputs = session.run(java.util.Collections.singletonMap(inputName, ortInput))) {

                float[] detectOut = flattenAny(ortOutputs.get(0).getValue());
                float[] segmentOut = flattenAny(ortOutputs.get(1).getValue());

                return new Output(detectOut, segmentOut);
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies any nesting of arrays into one row-major float array, sized by a counting pass and
     * filled by a second pass. Example: a float[2][3] counts 6 and fills [0][0], [0][1], [0][2],
     * [1][0] and so on.
     */
    private static float[] flattenAny(Object obj) {
        float[] out = new float[countElements(obj)];
        flattenRecursive(obj, out, 0);
        return out;
    }

    private static int countElements(Object o) {
        // A non-array counts as one leaf; this includes the boxed values Array.get returns from
        // primitive arrays.
        if (!o.getClass().isArray()) return 1;
        int sum = 0;
        int len = java.lang.reflect.Array.getLength(o);
        for (int i = 0; i < len; i++) {
            Object child = Objects.requireNonNull(java.lang.reflect.Array.get(o, i));
            sum += countElements(child);
        }
        return sum;
    }

    /**
     * Returns the next free index in dest, so each sibling subtree continues where the previous
     * one stopped; leaves must be Number instances or the cast throws.
     */
    private static int flattenRecursive(Object src, float[] dest, int start) {
        if (!src.getClass().isArray()) {
            dest[start] = ((Number) src).floatValue();
            return start + 1;
        }
        int len = java.lang.reflect.Array.getLength(src);
        for (int i = 0; i < len; i++) {
            Object child = Objects.requireNonNull(java.lang.reflect.Array.get(src, i));
            start = flattenRecursive(child, dest, start);
        }
        return start;
    }

    /**
     * ONNX rotated-detection path: reads output 0 as 11 planes of num_anchors values each, keeps
     * anchors with score >= conf, maps box and two keypoints to bitmap pixels, computes an angle,
     * then applies NMS at IoU 0.5. Returns kept scores and angles in descending score order, empty
     * arrays when nothing passes, null for a blank alias, missing model, indivisible output size
     * or any exception.
     */
    public static RotateResult runRotateFromBitmap(Context ctx, String aliasName, Bitmap bmp, float conf) {
        final int INPUT_SIZE = 640;
        if (aliasName == null || aliasName.isEmpty()) return null;

        try {
            OrtSession session = SESSION_CACHE.get(aliasName);
            if (session == null) {
                byte[] onnxBytes = getOnnxModelBytesFromAlias(ctx, aliasName);
                if (onnxBytes == null || onnxBytes.length == 0) return null;
                session = getSession(aliasName, onnxBytes);
            }

            float[] inputData = preprocess(bmp, INPUT_SIZE, INPUT_SIZE);

            FloatBuffer buffer = FloatBuffer.allocate(inputData.length);
            buffer.put(inputData);
            buffer.rewind();

            String inputName = session.getInputNames().iterator().next();
            float[] flatOutput;
            try (OnnxTensor ortInput = OnnxTensor.createTensor(ORT_ENV,
                    buffer, new long[]{1, 3, INPUT_SIZE, INPUT_SIZE});
                 OrtSession.Result outputs = session.run(java.util.Collections.singletonMap(inputName, ortInput))) {

                Object outputObj = outputs.get(0).getValue();
                flatOutput = flattenAny(outputObj);
            }

            int num_values = 11;
            // Output length must split evenly into 11 planes; for example 92400 values give 8400
            // anchors.
            if (flatOutput.length % num_values != 0) {
                return null;
            }

            int num_anchors = flatOutput.length / num_values;
            ArrayList<float[]> boxes = new ArrayList<>();
            ArrayList<float[][]> kpts = new ArrayList<>();
            ArrayList<Float> scores = new ArrayList<>();
            ArrayList<Float> angles = new ArrayList<>();

            // Scale from the 640 input space back to the bitmap; a 1280-wide image gives sx=2, so
            // cx=320, w=100 maps to x1=540, x2=740.
            float sx = bmp.getWidth() / 640f;
            float sy = bmp.getHeight() / 640f;

            for (int i = 0; i < num_anchors; i++) {
                // Plane k of anchor i sits at k*num_anchors+i: planes 0-3 box center and size, 4
                // score, 5-6 first keypoint, 8-9 second keypoint; planes 7 and 10 are not read.
                float cx = flatOutput[i];
                float cy = flatOutput[num_anchors + i];
                float w = flatOutput[2 * num_anchors + i];
                float h = flatOutput[3 * num_anchors + i];
                float score = flatOutput[4 * num_anchors + i];
                // An anchor whose score equals conf is kept.
                if (score < conf) continue;

                float x1 = (cx - w / 2f) * sx;
                float y1 = (cy - h / 2f) * sy;
                float x2 = (cx + w / 2f) * sx;
                float y2 = (cy + h / 2f) * sy;

                float kp1x = flatOutput[5 * num_anchors + i] * sx;
                float kp1y = flatOutput[6 * num_anchors + i] * sy;
                float kp2x = flatOutput[8 * num_anchors + i] * sx;
                float kp2y = flatOutput[9 * num_anchors + i] * sy;

                boxes.add(new float[]{x1, y1, x2, y2});
                kpts.add(new float[][]{{kp1x, kp1y}, {kp2x, kp2y}});
                scores.add(score);
                // Direction in degrees from keypoint 1 to keypoint 2 in bitmap pixels, in (-180,
                // 180]; kp1=(0,0), kp2=(10,10) gives 45. Because scaling happens before atan2,
                // non-square images change the angle.
                angles.add((float) Math.toDegrees(Math.atan2(kp2y - kp1y, kp2x - kp1x)));
            }

            if (boxes.isEmpty()) {
                return new RotateResult(new float[0], new float[0]);
            }

            float[][] boxArray = boxes.toArray(new float[0][]);
            float[] scoreArray = new float[scores.size()];
            for (int i = 0; i < scores.size(); i++) {
                scoreArray[i] = scores.get(i);
            }

            // Drops any box overlapping a higher-scoring kept box by more than IoU 0.5; scores and
            // angles are gathered by these indices.
            int[] keepIndices = nms(boxArray, scoreArray, 0.5f);
            float[][] finalBoxes = new float[keepIndices.length][4];
            float[][][] finalKpts = new float[keepIndices.length][2][2];
            float[] finalScores = new float[keepIndices.length];
            float[] finalAngles = new float[keepIndices.length];

            for (int i = 0; i < keepIndices.length; i++) {
                int idx = keepIndices[i];
                finalBoxes[i] = boxArray[idx];
                finalKpts[i] = kpts.get(idx);
                finalScores[i] = scoreArray[idx];
                finalAngles[i] = angles.get(idx);
            }

            return new RotateResult(finalScores, finalAngles);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * TFLite variant of the rotate path, using a new two-thread interpreter per call that is
     * closed on exit. Input is interleaved RGB (HWC) floats in [0,1]; output 0 is read as
     * [1][N][K] with one row per detection and normalized coordinates. Result shape matches
     * runRotateFromBitmap; a null model or any exception gives null.
     */
    public static RotateResult runRotateFromBitmapTFLite(MappedByteBuffer model, Bitmap bmp, float conf) {
        if (model == null) return null;

        try (InterpreterApi itp = InterpreterApi.create(model,
                new InterpreterApi.Options().setNumThreads(2))) {

            Bitmap resized = Bitmap.createScaledBitmap(bmp, 640, 640, true);
            // Direct buffer in native byte order sized for 640*640*3 floats at 4 bytes each; the
            // rewind after filling makes the interpreter read from the start.
            ByteBuffer inBuf = ByteBuffer.allocateDirect(4 * 640 * 640 * 3);
            inBuf.order(ByteOrder.nativeOrder());
            int[] px = new int[640 * 640];
            resized.getPixels(px, 0, 640, 0, 0, 640, 640);

            for (int p : px) {
                float r = ((p >> 16) & 0xFF) / 255f;
                float g = ((p >> 8) & 0xFF) / 255f;
                float b = (p & 0xFF) / 255f;
                inBuf.putFloat(r);
                inBuf.putFloat(g);
                inBuf.putFloat(b);
            }
            inBuf.rewind();

            int[] shape0 = itp.getOutputTensor(0).shape();
            // The output array follows tensor 0's shape, taking the first dimension as a batch of
            // 1.
            float[][][] outArr = new float[1][shape0[1]][shape0[2]];

            itp.run(inBuf, outArr);

            float sx = bmp.getWidth() / 640f;
            float sy = bmp.getHeight() / 640f;

            ArrayList<float[]> boxes = new ArrayList<>();
            ArrayList<float[][]> kpts = new ArrayList<>();
            ArrayList<Float> scores = new ArrayList<>();
            ArrayList<Float> angles = new ArrayList<>();

            for (int i = 0; i < outArr[0].length; i++) {
                float[] det = outArr[0][i];
                // Row layout: 0-3 box center and size, 4 score, 6-7 first keypoint, 9-10 second
                // keypoint; indices 5 and 8 are not read. K must be at least 11, otherwise the
                // index throws and the method returns null.
                float cx = det[0], cy = det[1], w = det[2], h = det[3];
                float score = det[4];
                if (score < conf) continue;

                // Coordinates are normalized, so each is multiplied by 640 before scaling to the
                // bitmap; cx=0.5, w=0.25 with sx=2 gives x1=(320-80)*2=480 and x2=800.
                float x1 = (cx * 640f - w * 640f / 2f) * sx;
                float y1 = (cy * 640f - h * 640f / 2f) * sy;
                float x2 = (cx * 640f + w * 640f / 2f) * sx;
                float y2 = (cy * 640f + h * 640f / 2f) * sy;

                float kp1x = det[6] * 640f * sx;
                float kp1y = det[7] * 640f * sy;
                float kp2x = det[9] * 640f * sx;
                float kp2y = det[10] * 640f * sy;

                boxes.add(new float[]{x1, y1, x2, y2});
                kpts.add(new float[][]{{kp1x, kp1y}, {kp2x, kp2y}});
                scores.add(score);
                double angle = Math.toDegrees(Math.atan2(kp2y - kp1y, kp2x - kp1x));
                // Folds the direction into [-90, 90] so a line and its reverse share one angle:
                // 135 becomes -45 and -120 becomes 60.
                if (angle > 90) angle -= 180;
                else if (angle < -90) angle += 180;
                angles.add((float) angle);
            }

            if (boxes.isEmpty()) {
                return new RotateResult(new float[0], new float[0]);
            }

            float[][] boxArray = boxes.toArray(new float[0][]);
            float[] scoreArray = new float[scores.size()];
            for (int i = 0; i < scores.size(); i++) {
                scoreArray[i] = scores.get(i);
            }

            // Same NMS as the ONNX path, so results come out in descending score order.
            int[] keepIndices = nms(boxArray, scoreArray, 0.5f);
            float[][] finalBoxes = new float[keepIndices.length][4];
            float[][][] finalKpts = new float[keepIndices.length][2][2];
            float[] finalScores = new float[keepIndices.length];
            float[] finalAngles = new float[keepIndices.length];

            for (int i = 0; i < keepIndices.length; i++) {
                int idx = keepIndices[i];
                finalBoxes[i] = boxArray[idx];
                finalKpts[i] = kpts.get(idx);
                finalScores[i] = scoreArray[idx];
                finalAngles[i] = angles.get(idx);
            }

            return new RotateResult(finalScores, finalAngles);

        } catch (Exception e) {
            return null;
        }
    }
}
