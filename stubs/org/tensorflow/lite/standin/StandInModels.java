// Stand-in model files, not the vendor's models (which cannot be had here). Each is a real .tflite
// flatbuffer, small enough to serve, that the stand-in Interpreter (and the real TFLite runtime)
// runs: the frame is average-pooled to a 4x4 grid of colours and one dense layer (its weights and
// biases are in the file) maps that grid to each output the callers expect. The weights are chosen
// so that the answers follow the picture in a way a test can steer:
//  - classifier scores (softmax): class k wins when the frame's colour is nearest PALETTE[k];
//  - detector scores grow with the frame's brightness; boxes grow when the centre is brighter than
//    the border; the class is 1 (or the higher ids) when the right half is brighter than the left;
//  - heatmaps light up where the frame is red.
// tflite(name) picks the kind from the model name; the stand-in server serves these files.
package org.tensorflow.lite.standin;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.tensorflow.lite.schema.BufferT;
import org.tensorflow.lite.schema.BuiltinOperator;
import org.tensorflow.lite.schema.BuiltinOptions;
import org.tensorflow.lite.schema.BuiltinOptionsUnion;
import org.tensorflow.lite.schema.AddOptionsT;
import org.tensorflow.lite.schema.ConcatenationOptionsT;
import org.tensorflow.lite.schema.FullyConnectedOptionsT;
import org.tensorflow.lite.schema.Model;
import org.tensorflow.lite.schema.ModelT;
import org.tensorflow.lite.schema.MulOptionsT;
import org.tensorflow.lite.schema.OperatorCodeT;
import org.tensorflow.lite.schema.OperatorT;
import org.tensorflow.lite.schema.Padding;
import org.tensorflow.lite.schema.Pool2DOptionsT;
import org.tensorflow.lite.schema.ReshapeOptionsT;
import org.tensorflow.lite.schema.SoftmaxOptionsT;
import org.tensorflow.lite.schema.SubGraphT;
import org.tensorflow.lite.schema.TensorT;
import org.tensorflow.lite.schema.TensorType;

public final class StandInModels {
    /** Class colours as ARGB: red, green, blue, yellow, white, black, magenta, cyan. */
    public static final int[] PALETTE = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00,
            0xFFFFFFFF, 0xFF000000, 0xFFFF00FF, 0xFF00FFFF};

    /** Detection slots of a detector model. */
    public static final int SLOTS = 25;

    private static final int GRID = 4;

    /** Diagnosis models whose input is (v - 127) / 128; the others take 0..255. */
    private static final List<String> NORMALIZED = Arrays.asList("aaaa3", "aaaa4", "aaaa5", "aaaa6",
            "aaaa7", "aaaa9", "aaa1", "aaa2", "aaa3", "aaa5", "ccc1", "cccc1", "cccc2",
            "bbbb2", "bbbb3", "bbbb4", "bbbb5", "bbbb6", "bbbb8");
    /** Diagnosis models that judge a symptom in four classes; the others have three. */
    private static final List<String> SYMPTOM = Arrays.asList("aaaa2", "aaa1", "aaaa7", "aaa4");

    private StandInModels() {}

    /**
     * The plain (unencrypted) model file for a model name, as the settings or the code name it:
     * <ul>
     * <li>diagnosis aliases (aaaa1, bbbb3, ccc2, ...): 224x224 input, output 0 a [1,14,14,1] heatmap,
     * output 1 the class scores;</li>
     * <li>dddd*: the eye rotation model, 640x640 input, [1,SLOTS,11] rows of cx, cy, w, h, score, -,
     * keypoint 1 x, y, -, keypoint 2 x, y (fractions);</li>
     * <li>a name with "detect" and "tooth": [1,SLOTS,6] rows of xMin, yMin, xMax, yMax, score, class
     * (3, 4 or 5);</li>
     * <li>another name with "detect" (or EnDE, EnEDE): scores [1,SLOTS], boxes [1,SLOTS,4] as top,
     * left, bottom, right, count [1], classes [1,SLOTS] (0 or 1);</li>
     * <li>a name with "pose": [1,68,1260]; with "joint" or "knee": [1,6,8400];</li>
     * <li>a name with "blur": five class scores; any other name: four class scores.</li>
     * </ul>
     * Camera models take a 320x320x3 float input.
     */
    public static byte[] tflite(String modelName) {
        String n = modelName.toLowerCase(Locale.ROOT);
        if (n.endsWith(".tflite")) n = n.substring(0, n.length() - 7);
        Builder g = new Builder(modelName);
        if (n.matches("(a{3,4}|b{4}|c{3,4})\\d+")) {
            int in = g.input(224);
            int f = g.features(in, 224, !NORMALIZED.contains(n));
            int heat = g.dense(f, 14 * 14, heatmapWeights(), new float[14 * 14]);
            g.output(g.reshape(g.unary(BuiltinOperator.LOGISTIC, heat), "heatmap", 1, 14, 14, 1));
            g.output(g.softmax(g.nearestColour(f, SYMPTOM.contains(n) ? 4 : 3), "scores"));
        } else if (n.matches("d{4}\\d+")) {
            int in = g.input(640);
            int f = g.features(in, 640, false);
            int rows = g.dense(f, SLOTS * 11, g.random(SLOTS * 11 * f(g, f), 0.3f), scoreBias(11, 4));
            g.output(g.reshape(g.unary(BuiltinOperator.LOGISTIC, rows), "rows", 1, SLOTS, 11));
        } else if (n.contains("detect") && n.contains("tooth")) {
            int in = g.input(320);
            int f = g.features(in, 320, false);
            int geo = g.dense(f, SLOTS * 5, geometryWeights(5, true), geometryBias(5));
            geo = g.add(g.mul(g.unary(BuiltinOperator.LOGISTIC, geo), 0.5f, 0.5f, 0.5f, 0.5f, 1f), 0f, 0f, 0.5f, 0.5f, 0f);
            geo = g.reshape(geo, "geometry", 1, SLOTS, 5);
            int cls = g.dense(f, SLOTS, classWeights(), new float[SLOTS]);
            cls = g.unary(BuiltinOperator.ROUND, g.add(g.mul(g.unary(BuiltinOperator.LOGISTIC, cls), 2f), 3f));
            cls = g.reshape(cls, "class", 1, SLOTS, 1);
            g.output(g.concat("rows", 2, new int[] {1, SLOTS, 6}, geo, cls));
        } else if (n.contains("detect") || n.equals("ende") || n.equals("enede")) {
            int in = g.input(320);
            int f = g.features(in, 320, false);
            g.output(g.rename(g.unary(BuiltinOperator.LOGISTIC,
                    g.dense(f, SLOTS, scoreWeights(SLOTS), scoreBias(1, 0))), "scores"));
            int box = g.dense(f, SLOTS * 4, geometryWeights(4, false), geometryBias(4));
            box = g.add(g.mul(g.unary(BuiltinOperator.LOGISTIC, box), 0.5f, 0.5f, 0.5f, 0.5f), 0f, 0f, 0.5f, 0.5f);
            g.output(g.reshape(box, "boxes", 1, SLOTS, 4));
            int count = g.dense(f, 1, scoreWeights(1), new float[] {3f});
            count = g.unary(BuiltinOperator.ROUND, g.mul(g.unary(BuiltinOperator.LOGISTIC, count), SLOTS));
            g.output(g.reshape(count, "count", 1));
            int cls = g.dense(f, SLOTS, classWeights(), new float[SLOTS]);
            g.output(g.rename(g.unary(BuiltinOperator.ROUND, g.unary(BuiltinOperator.LOGISTIC, cls)), "classes"));
        } else if (n.contains("pose") || n.contains("joint") || n.contains("knee")) {
            int rows = n.contains("pose") ? 68 : 6, cols = n.contains("pose") ? 1260 : 8400;
            int in = g.input(320);
            int f = g.pool(in, 320, 320, 1);
            f = g.reshape(f, "features", 1, 3);
            int out = g.dense(f, rows * cols, g.random(rows * cols * 3, 0.5f), new float[rows * cols]);
            g.output(g.reshape(g.unary(BuiltinOperator.LOGISTIC, out), "output", 1, rows, cols));
        } else {
            int in = g.input(320);
            int f = g.features(in, 320, false);
            g.output(g.softmax(g.nearestColour(f, n.contains("blur") ? 5 : 4), "scores"));
        }
        return g.finish();
    }

    private static int f(Builder g, int features) {
        return g.tensors.get(features).getShape()[1];
    }

    /** Feature index of a grid cell's channel. */
    private static int at(int cy, int cx, int ch) {
        return (cy * GRID + cx) * 3 + ch;
    }

    /** Weights that give mean brightness (B), centre minus border (D), right minus left (E). */
    private static float[] brightness(String which) {
        float[] w = new float[GRID * GRID * 3];
        for (int cy = 0; cy < GRID; cy++) {
            for (int cx = 0; cx < GRID; cx++) {
                boolean centre = cy >= 1 && cy <= 2 && cx >= 1 && cx <= 2;
                float v;
                switch (which) {
                    case "B": v = 1f / (GRID * GRID); break;
                    case "D": v = centre ? 1f / 4 : -1f / 12; break;
                    default: v = cx >= GRID / 2 ? 1f / 8 : -1f / 8; break;
                }
                for (int ch = 0; ch < 3; ch++) w[at(cy, cx, ch)] = v / 3;
            }
        }
        return w;
    }

    private static float[] rows(int units, float[]... perUnit) {
        int depth = GRID * GRID * 3;
        float[] w = new float[units * depth];
        for (int u = 0; u < units; u++) {
            System.arraycopy(perUnit[u % perUnit.length], 0, w, u * depth, depth);
        }
        return w;
    }

    private static float[] scaled(float[] v, float k) {
        float[] o = v.clone();
        for (int i = 0; i < o.length; i++) o[i] *= k;
        return o;
    }

    /** Score logits 3*B, one row per unit. */
    private static float[] scoreWeights(int units) {
        return rows(units, scaled(brightness("B"), 3f));
    }

    /** Score biases 2 - 0.5*slot on column `scoreColumn` of rows of `width`, 0 elsewhere. */
    private static float[] scoreBias(int width, int scoreColumn) {
        float[] b = new float[SLOTS * width];
        for (int s = 0; s < SLOTS; s++) b[s * width + scoreColumn] = 2f - 0.5f * s;
        return b;
    }

    /** Box logits: the near edges (first two columns) -2*D, the far edges +2*D, a score of 3*B. */
    private static float[] geometryWeights(int width, boolean withScore) {
        float[] near = scaled(brightness("D"), -2f), far = scaled(brightness("D"), 2f);
        float[][] unit = new float[width][];
        unit[0] = near;
        unit[1] = near;
        unit[2] = far;
        unit[3] = far;
        if (withScore) unit[4] = scaled(brightness("B"), 3f);
        return rows(SLOTS * width, unit);
    }

    /** Lower slots get slightly smaller boxes and, in the rows layout, lower scores. */
    private static float[] geometryBias(int width) {
        float[] b = new float[SLOTS * width];
        for (int s = 0; s < SLOTS; s++) {
            b[s * width] = 0.1f * s;
            b[s * width + 1] = 0.1f * s;
            b[s * width + 2] = -0.1f * s;
            b[s * width + 3] = -0.1f * s;
            if (width > 4) b[s * width + 4] = 2f - 0.5f * s;
        }
        return b;
    }

    /** Class logits 8*E: the higher class when the right half is brighter. */
    private static float[] classWeights() {
        return rows(SLOTS, scaled(brightness("E"), 8f));
    }

    /** Heatmap cell logits: 4 * (red - (green + blue) / 2) of the grid cell under the cell. */
    private static float[] heatmapWeights() {
        int depth = GRID * GRID * 3;
        float[] w = new float[14 * 14 * depth];
        for (int y = 0; y < 14; y++) {
            for (int x = 0; x < 14; x++) {
                int u = y * 14 + x, cy = y * GRID / 14, cx = x * GRID / 14;
                w[u * depth + at(cy, cx, 0)] = 4f;
                w[u * depth + at(cy, cx, 1)] = -2f;
                w[u * depth + at(cy, cx, 2)] = -2f;
            }
        }
        return w;
    }

    /** A palette colour as -1..1 channels. */
    private static float[] colour(int k) {
        int c = PALETTE[k % PALETTE.length];
        return new float[] {((c >> 16) & 0xFF) / 127.5f - 1f, ((c >> 8) & 0xFF) / 127.5f - 1f, (c & 0xFF) / 127.5f - 1f};
    }

    /** Builds one subgraph in the TFLite object API and packs it. */
    private static final class Builder {
        final String name;
        final List<TensorT> tensors = new ArrayList<>();
        final List<BufferT> buffers = new ArrayList<>();
        final List<OperatorT> ops = new ArrayList<>();
        final List<Integer> opcodes = new ArrayList<>();
        final List<Integer> inputs = new ArrayList<>();
        final List<Integer> outputs = new ArrayList<>();
        final Random random;

        Builder(String name) {
            this.name = name;
            this.random = new Random(name.hashCode());
            buffers.add(new BufferT());
        }

        int tensor(String tensorName, int[] shape, float[] data) {
            TensorT t = new TensorT();
            t.setName(tensorName);
            t.setShape(shape);
            t.setType(TensorType.FLOAT32);
            if (data != null) {
                ByteBuffer bytes = ByteBuffer.allocate(data.length * 4).order(ByteOrder.LITTLE_ENDIAN);
                for (float v : data) bytes.putFloat(v);
                int[] ints = new int[data.length * 4];
                for (int i = 0; i < ints.length; i++) ints[i] = bytes.get(i) & 0xFF;
                BufferT b = new BufferT();
                b.setData(ints);
                buffers.add(b);
                t.setBuffer(buffers.size() - 1);
            }
            tensors.add(t);
            return tensors.size() - 1;
        }

        int[] shape(int t) {
            return tensors.get(t).getShape();
        }

        int op(int code, byte optionsType, Object options, int[] in, String outName, int[] outShape) {
            int out = tensor(outName, outShape, null);
            OperatorT o = new OperatorT();
            int idx = opcodes.indexOf(code);
            if (idx < 0) {
                opcodes.add(code);
                idx = opcodes.size() - 1;
            }
            o.setOpcodeIndex(idx);
            o.setInputs(in);
            o.setOutputs(new int[] {out});
            BuiltinOptionsUnion u = new BuiltinOptionsUnion();
            u.setType(optionsType);
            u.setValue(options);
            o.setBuiltinOptions(u);
            ops.add(o);
            return out;
        }

        int input(int size) {
            int t = tensor("input", new int[] {1, size, size, 3}, null);
            inputs.add(t);
            return t;
        }

        void output(int t) {
            outputs.add(t);
        }

        int rename(int t, String tensorName) {
            tensors.get(t).setName(tensorName);
            return t;
        }

        int pool(int in, int h, int w, int grid) {
            Pool2DOptionsT p = new Pool2DOptionsT();
            p.setPadding(Padding.VALID);
            p.setFilterHeight(h / grid);
            p.setFilterWidth(w / grid);
            p.setStrideH(h / grid);
            p.setStrideW(w / grid);
            return op(BuiltinOperator.AVERAGE_POOL_2D, BuiltinOptions.Pool2DOptions, p, new int[] {in},
                    "pool", new int[] {1, grid, grid, 3});
        }

        /** The 4x4 colour grid as 48 features in -1..1; raw 0..255 input is scaled first. */
        int features(int in, int size, boolean raw) {
            int p = pool(in, size, size, GRID);
            if (raw) p = add(mul(p, 1f / 128), -127f / 128);
            return reshape(p, "features", 1, GRID * GRID * 3);
        }

        int reshape(int in, String outName, int... shape) {
            ReshapeOptionsT r = new ReshapeOptionsT();
            r.setNewShape(shape);
            return op(BuiltinOperator.RESHAPE, BuiltinOptions.ReshapeOptions, r, new int[] {in}, outName, shape);
        }

        int dense(int in, int units, float[] w, float[] b) {
            int depth = shape(in)[1];
            int wt = tensor("weights", new int[] {units, depth}, w);
            int bt = tensor("bias", new int[] {units}, b);
            return op(BuiltinOperator.FULLY_CONNECTED, BuiltinOptions.FullyConnectedOptions,
                    new FullyConnectedOptionsT(), new int[] {in, wt, bt}, "dense", new int[] {1, units});
        }

        /** The nearest-colour classifier: logit_k = 4 * (mean colour . p_k - |p_k|^2 / 2). */
        int nearestColour(int in, int classes) {
            int depth = shape(in)[1];
            float[] w = new float[classes * depth];
            float[] b = new float[classes];
            for (int k = 0; k < classes; k++) {
                float[] p = colour(k);
                for (int cell = 0; cell < depth / 3; cell++) {
                    for (int ch = 0; ch < 3; ch++) w[k * depth + cell * 3 + ch] = 4f * p[ch] / (depth / 3f);
                }
                b[k] = -2f * (p[0] * p[0] + p[1] * p[1] + p[2] * p[2]);
            }
            return dense(in, classes, w, b);
        }

        int softmax(int in, String outName) {
            SoftmaxOptionsT s = new SoftmaxOptionsT();
            s.setBeta(1f);
            return op(BuiltinOperator.SOFTMAX, BuiltinOptions.SoftmaxOptions, s, new int[] {in}, outName, shape(in));
        }

        int unary(int code, int in) {
            return op(code, BuiltinOptions.NONE, null, new int[] {in}, "out", shape(in));
        }

        int mul(int in, float... k) {
            int c = tensor("const", new int[] {k.length}, k);
            return op(BuiltinOperator.MUL, BuiltinOptions.MulOptions, new MulOptionsT(), new int[] {in, c}, "mul", shape(in));
        }

        int add(int in, float... k) {
            int c = tensor("const", new int[] {k.length}, k);
            return op(BuiltinOperator.ADD, BuiltinOptions.AddOptions, new AddOptionsT(), new int[] {in, c}, "add", shape(in));
        }

        int concat(String outName, int axis, int[] outShape, int... in) {
            ConcatenationOptionsT c = new ConcatenationOptionsT();
            c.setAxis(axis);
            return op(BuiltinOperator.CONCATENATION, BuiltinOptions.ConcatenationOptions, c, in, outName, outShape);
        }

        float[] random(int n, float std) {
            float[] w = new float[n];
            for (int i = 0; i < n; i++) w[i] = (float) random.nextGaussian() * std;
            return w;
        }

        byte[] finish() {
            SubGraphT sg = new SubGraphT();
            sg.setName("main");
            sg.setTensors(tensors.toArray(new TensorT[0]));
            sg.setInputs(inputs.stream().mapToInt(Integer::intValue).toArray());
            sg.setOutputs(outputs.stream().mapToInt(Integer::intValue).toArray());
            sg.setOperators(ops.toArray(new OperatorT[0]));
            OperatorCodeT[] codes = new OperatorCodeT[opcodes.size()];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = new OperatorCodeT();
                codes[i].setBuiltinCode(opcodes.get(i));
                codes[i].setDeprecatedBuiltinCode((byte) Math.min(opcodes.get(i), 127));
                codes[i].setVersion(1);
            }
            ModelT m = new ModelT();
            m.setVersion(3);
            m.setDescription("stand-in model " + name);
            m.setOperatorCodes(codes);
            m.setSubgraphs(new SubGraphT[] {sg});
            m.setBuffers(buffers.toArray(new BufferT[0]));
            FlatBufferBuilder fb = new FlatBufferBuilder(1024);
            Model.finishModelBuffer(fb, Model.pack(fb, m));
            return fb.sizedByteArray();
        }
    }
}
