// Stand-in model files, not the vendor's segmentation models (which cannot be had here): a real
// ONNX file (protobuf, opset 13) that the real ONNX Runtime runs, for the part segmentation that
// SegmentDumper feeds (input "images" [1,3,640,640], 0..1). Its two outputs have the layout of an
// instance segmentation head: "detect" [1, 4+1+32, 84] (cx, cy, w, h in input pixels, one score, 32
// mask coefficients for each anchor of the 8x8, 4x4 and 2x2 grids) and "segment" [1,32,16,16]
// prototype masks. The numbers follow the picture: an anchor's score grows with the brightness of
// its cell, its box covers its cell, and the mask is bright where the picture is bright.
package org.tensorflow.lite.standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class StandInOnnx {
    private static final int SIZE = 640, PROTO = 16, COEFS = 32, ROWS = 4 + 1 + COEFS;
    private static final int[] GRIDS = {8, 4, 2};

    private StandInOnnx() {}

    /** The plain (unencrypted) ONNX file for a segmentation alias (xxxx1, yyyy1, zzzz1). */
    public static byte[] segmentation(String alias) {
        Pb graph = new Pb().str(2, "standin_" + alias);
        graph.msg(11, valueInfo("images", 1, 3, SIZE, SIZE));
        // Prototypes: channel 0 is 8 * brightness - 4 of each 40x40 cell, the others 0.
        graph.msg(1, node("AveragePool", "pool16", new String[] {"images"}, "p16",
                ints("kernel_shape", SIZE / PROTO, SIZE / PROTO), ints("strides", SIZE / PROTO, SIZE / PROTO)));
        float[] wp = new float[COEFS * 3];
        float[] bp = new float[COEFS];
        for (int c = 0; c < 3; c++) wp[c] = 8f / 3;
        bp[0] = -4f;
        graph.msg(5, tensor("wp", wp, COEFS, 3, 1, 1)).msg(5, tensor("bp", bp, COEFS));
        graph.msg(1, node("Conv", "protos", new String[] {"p16", "wp", "bp"}, "segment"));

        // Detection rows: the score is sigmoid(6 * brightness - 3); the rest come from the biases.
        float[] wd = new float[ROWS * 3];
        float[] bd = new float[ROWS];
        for (int c = 0; c < 3; c++) wd[4 * 3 + c] = 2f;
        bd[4] = -3f;
        bd[4 + 1] = 0.5108f; // sigmoid 0.625, so the first coefficient is 8 * 0.625 - 4 = 1
        graph.msg(5, tensor("wd", wd, ROWS, 3, 1, 1)).msg(5, tensor("bd", bd, ROWS));
        int anchors = 0;
        for (int g : GRIDS) anchors += g * g;
        String[] parts = new String[GRIDS.length];
        for (int i = 0; i < GRIDS.length; i++) {
            int g = GRIDS[i];
            graph.msg(1, node("AveragePool", "pool" + g, new String[] {"images"}, "a" + g,
                    ints("kernel_shape", SIZE / g, SIZE / g), ints("strides", SIZE / g, SIZE / g)));
            graph.msg(1, node("Conv", "head" + g, new String[] {"a" + g, "wd", "bd"}, "h" + g));
            graph.msg(5, longs("shape" + g, 1, ROWS, g * g));
            graph.msg(1, node("Reshape", "flat" + g, new String[] {"h" + g, "shape" + g}, "r" + g));
            parts[i] = "r" + g;
        }
        graph.msg(1, node("Concat", "concat", parts, "cat", ints("axis", 2)));
        graph.msg(1, node("Sigmoid", "sigmoid", new String[] {"cat"}, "sig"));
        // Each anchor's box: its cell's corner plus sigmoid * cell for the centre, sigmoid * 2 cells
        // for the size; coefficients 8 * sigmoid - 4.
        float[] scale = new float[ROWS * anchors];
        float[] offset = new float[ROWS * anchors];
        int a = 0;
        for (int g : GRIDS) {
            float cell = (float) SIZE / g;
            for (int y = 0; y < g; y++) {
                for (int x = 0; x < g; x++, a++) {
                    scale[a] = cell;
                    offset[a] = x * cell;
                    scale[anchors + a] = cell;
                    offset[anchors + a] = y * cell;
                    scale[2 * anchors + a] = 2 * cell;
                    scale[3 * anchors + a] = 2 * cell;
                    scale[4 * anchors + a] = 1f;
                    for (int k = 0; k < COEFS; k++) {
                        scale[(5 + k) * anchors + a] = 8f;
                        offset[(5 + k) * anchors + a] = -4f;
                    }
                }
            }
        }
        graph.msg(5, tensor("scale", scale, 1, ROWS, anchors)).msg(5, tensor("offset", offset, 1, ROWS, anchors));
        graph.msg(1, node("Mul", "mul", new String[] {"sig", "scale"}, "scaled"));
        graph.msg(1, node("Add", "add", new String[] {"scaled", "offset"}, "detect"));
        graph.msg(12, valueInfo("detect", 1, ROWS, anchors));
        graph.msg(12, valueInfo("segment", 1, COEFS, PROTO, PROTO));

        return new Pb().num(1, 8).str(2, "stand-in").msg(7, graph)
                .msg(8, new Pb().str(1, "").num(2, 13)).bytes();
    }

    private static Pb node(String op, String name, String[] in, String out, Pb... attrs) {
        Pb n = new Pb();
        for (String i : in) n.str(1, i);
        n.str(2, out).str(3, name).str(4, op);
        for (Pb attr : attrs) n.msg(5, attr);
        return n;
    }

    private static Pb ints(String name, long... v) {
        Pb attr = new Pb().str(1, name);
        if (v.length == 1 && name.equals("axis")) return attr.num(3, v[0]).num(20, 2);
        for (long x : v) attr.num(8, x);
        return attr.num(20, 7);
    }

    private static Pb tensor(String name, float[] data, long... dims) {
        Pb t = new Pb();
        for (long d : dims) t.num(1, d);
        ByteBuffer raw = ByteBuffer.allocate(data.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (float f : data) raw.putFloat(f);
        return t.num(2, 1).str(8, name).raw(9, raw.array());
    }

    private static Pb longs(String name, long... data) {
        Pb t = new Pb().num(1, data.length);
        ByteBuffer raw = ByteBuffer.allocate(data.length * 8).order(ByteOrder.LITTLE_ENDIAN);
        for (long v : data) raw.putLong(v);
        return t.num(2, 7).str(8, name).raw(9, raw.array());
    }

    private static Pb valueInfo(String name, long... dims) {
        Pb shape = new Pb();
        for (long d : dims) shape.msg(1, new Pb().num(1, d));
        Pb tensorType = new Pb().num(1, 1).msg(2, shape);
        return new Pb().str(1, name).msg(2, new Pb().msg(1, tensorType));
    }

    /** A protobuf message written field by field. */
    private static final class Pb {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        private void varint(long v) {
            while ((v & ~0x7FL) != 0) {
                out.write((int) ((v & 0x7F) | 0x80));
                v >>>= 7;
            }
            out.write((int) v);
        }

        Pb num(int field, long v) {
            varint((long) field << 3);
            varint(v);
            return this;
        }

        Pb raw(int field, byte[] b) {
            varint(((long) field << 3) | 2);
            varint(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        Pb str(int field, String s) {
            return raw(field, s.getBytes(StandardCharsets.UTF_8));
        }

        Pb msg(int field, Pb m) {
            return raw(field, m.bytes());
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
