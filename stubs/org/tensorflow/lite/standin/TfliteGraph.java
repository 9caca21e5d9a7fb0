// Stand-in, not TensorFlow Lite: the TFLite interpreter's native code is Android-only and cannot load
// on this JVM. This class reads a real .tflite file (the flatbuffer "TFL3" format, through the
// schema classes of org.tensorflow:tensorflow-lite-metadata) and runs its float32 graph in Java.
// It knows the few builtin ops that the stand-in model files use (see StandInModels):
// AVERAGE_POOL_2D, RESHAPE, FULLY_CONNECTED, SOFTMAX, LOGISTIC, ADD, MUL, ROUND and CONCATENATION.
package org.tensorflow.lite.standin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.schema.ActivationFunctionType;
import org.tensorflow.lite.schema.BufferT;
import org.tensorflow.lite.schema.BuiltinOperator;
import org.tensorflow.lite.schema.Model;
import org.tensorflow.lite.schema.ModelT;
import org.tensorflow.lite.schema.OperatorT;
import org.tensorflow.lite.schema.Padding;
import org.tensorflow.lite.schema.Pool2DOptionsT;
import org.tensorflow.lite.schema.SubGraphT;
import org.tensorflow.lite.schema.TensorT;
import org.tensorflow.lite.schema.TensorType;

/** One loaded model: its tensors, and the values of the last run. */
public final class TfliteGraph {
    private final ModelT model;
    private final SubGraphT graph;
    private final float[][] values;

    public TfliteGraph(ByteBuffer modelBuffer) {
        ByteBuffer bb = modelBuffer.duplicate();
        bb.rewind();
        bb.order(ByteOrder.LITTLE_ENDIAN);
        if (bb.remaining() < 8 || !Model.ModelBufferHasIdentifier(bb)) {
            throw new IllegalArgumentException(
                    "ByteBuffer is not a valid TensorFlow Lite model flatbuffer");
        }
        model = Model.getRootAsModel(bb).unpack();
        if (model.getSubgraphs() == null || model.getSubgraphs().length == 0) {
            throw new IllegalArgumentException("Model has no subgraph");
        }
        // Only the first subgraph is loaded and run; the real TensorFlow Lite interpreter also
        // keeps any further subgraphs, which control-flow ops such as WHILE and IF call.
        graph = model.getSubgraphs()[0];
        values = new float[graph.getTensors().length][];
        for (int i = 0; i < values.length; i++) {
            // Every tensor that has buffer data is read as little-endian float32 whatever its
            // declared type, while the real interpreter keeps each tensor in its own type, so an
            // INT32 or UINT8 constant turns into wrong floats here.
            values[i] = constant(graph.getTensors()[i]);
        }
    }

    public int inputCount() { return graph.getInputs().length; }
    public int outputCount() { return graph.getOutputs().length; }
    public int inputIndex(int i) { return graph.getInputs()[i]; }
    public int outputIndex(int i) { return graph.getOutputs()[i]; }
    public int[] shape(int tensor) { return graph.getTensors()[tensor].getShape().clone(); }
    public String name(int tensor) { return graph.getTensors()[tensor].getName(); }

    public DataType dataType(int tensor) {
        switch (graph.getTensors()[tensor].getType()) {
            case TensorType.FLOAT32: return DataType.FLOAT32;
            case TensorType.INT32: return DataType.INT32;
            case TensorType.UINT8: return DataType.UINT8;
            // Types such as INT8, INT64 and BOOL, which the real interpreter supports, throw here.
            default: throw new IllegalArgumentException("Unsupported tensor type in model");
        }
    }

    public static int elements(int[] shape) {
        int n = 1;
        for (int d : shape) n *= d;
        return n;
    }

    /** The float values of a tensor after the last run (or its constant data). */
    public float[] value(int tensor) { return values[tensor]; }

    /** Sets input i and runs every operator in order. */
    public void run(float[][] inputs) {
        for (int i = 0; i < inputs.length; i++) {
            values[inputIndex(i)] = inputs[i];
        }
        for (OperatorT op : graph.getOperators()) {
            int code = model.getOperatorCodes()[(int) op.getOpcodeIndex()].getBuiltinCode();
            int[] in = op.getInputs();
            int out = op.getOutputs()[0];
            values[out] = eval(code, op, in, elements(shape(out)));
        }
    }

    private float[] eval(int code, OperatorT op, int[] in, int outSize) {
        float[] a = values[in[0]];
        switch (code) {
            case BuiltinOperator.AVERAGE_POOL_2D:
                return avgPool(a, shape(in[0]), op.getBuiltinOptions().asPool2DOptions());
            case BuiltinOperator.RESHAPE:
                if (a.length != outSize) throw new IllegalStateException("RESHAPE size mismatch");
                return a.clone();
            case BuiltinOperator.FULLY_CONNECTED: {
                float[] w = values[in[1]];
                float[] b = in.length > 2 && in[2] >= 0 ? values[in[2]] : null;
                int units = shape(in[1])[0];
                int depth = shape(in[1])[1];
                int batch = a.length / depth;
                float[] o = new float[batch * units];
                for (int n = 0; n < batch; n++) {
                    for (int u = 0; u < units; u++) {
                        float s = b != null ? b[u] : 0f;
                        for (int k = 0; k < depth; k++) s += w[u * depth + k] * a[n * depth + k];
                        o[n * units + u] = s;
                    }
                }
                return activate(o, op.getBuiltinOptions().asFullyConnectedOptions().getFusedActivationFunction());
            }
            case BuiltinOperator.SOFTMAX: {
                float beta = op.getBuiltinOptions().asSoftmaxOptions().getBeta();
                int[] s = shape(in[0]);
                int last = s[s.length - 1];
                float[] o = new float[a.length];
                for (int r = 0; r < a.length / last; r++) {
                    float max = Float.NEGATIVE_INFINITY;
                    for (int k = 0; k < last; k++) max = Math.max(max, a[r * last + k]);
                    float sum = 0f;
                    for (int k = 0; k < last; k++) {
                        o[r * last + k] = (float) Math.exp(beta * (a[r * last + k] - max));
                        sum += o[r * last + k];
                    }
                    for (int k = 0; k < last; k++) o[r * last + k] /= sum;
                }
                return o;
            }
            case BuiltinOperator.LOGISTIC: {
                float[] o = new float[a.length];
                for (int i = 0; i < a.length; i++) o[i] = (float) (1.0 / (1.0 + Math.exp(-a[i])));
                return o;
            }
            case BuiltinOperator.ROUND: {
                float[] o = new float[a.length];
                for (int i = 0; i < a.length; i++) o[i] = (float) Math.rint(a[i]);
                return o;
            }
            case BuiltinOperator.ADD:
            case BuiltinOperator.MUL: {
                // The second operand broadcasts over the leading dimensions: its length divides the
                // first's, and it lines up with the trailing ones.
                float[] b = values[in[1]];
                float[] o = new float[a.length];
                // Only the second operand is repeated, with no shape check; the real ADD and MUL
                // can broadcast either operand along any dimension of size one.
                for (int i = 0; i < a.length; i++) {
                    float y = b[i % b.length];
                    o[i] = code == BuiltinOperator.ADD ? a[i] + y : a[i] * y;
                }
                byte act = code == BuiltinOperator.ADD
                        ? op.getBuiltinOptions().asAddOptions().getFusedActivationFunction()
                        : op.getBuiltinOptions().asMulOptions().getFusedActivationFunction();
                return activate(o, act);
            }
            case BuiltinOperator.CONCATENATION: {
                int[] os = shape(op.getOutputs()[0]);
                int axis = op.getBuiltinOptions().asConcatenationOptions().getAxis();
                if (axis < 0) axis += os.length;
                int outer = 1;
                for (int d = 0; d < axis; d++) outer *= os[d];
                float[] o = new float[outSize];
                int pos = 0;
                for (int r = 0; r < outer; r++) {
                    for (int t : in) {
                        int chunk = values[t].length / outer;
                        System.arraycopy(values[t], r * chunk, o, pos, chunk);
                        pos += chunk;
                    }
                }
                return o;
            }
            default:
                throw new IllegalArgumentException("Didn't find op for builtin opcode " + code);
        }
    }

    /** NHWC average pooling, VALID padding. */
    private static float[] avgPool(float[] a, int[] s, Pool2DOptionsT p) {
        // The real AVERAGE_POOL_2D also accepts SAME padding, which throws here.
        if (p.getPadding() != Padding.VALID) throw new IllegalArgumentException("Only VALID pooling");
        int h = s[1], w = s[2], c = s[3];
        int oh = (h - p.getFilterHeight()) / p.getStrideH() + 1;
        int ow = (w - p.getFilterWidth()) / p.getStrideW() + 1;
        float[] o = new float[s[0] * oh * ow * c];
        int i = 0;
        for (int n = 0; n < s[0]; n++) {
            for (int y = 0; y < oh; y++) {
                for (int x = 0; x < ow; x++) {
                    for (int ch = 0; ch < c; ch++) {
                        float sum = 0f;
                        for (int fy = 0; fy < p.getFilterHeight(); fy++) {
                            for (int fx = 0; fx < p.getFilterWidth(); fx++) {
                                int yy = y * p.getStrideH() + fy, xx = x * p.getStrideW() + fx;
                                sum += a[((n * h + yy) * w + xx) * c + ch];
                            }
                        }
                        o[i++] = sum / (p.getFilterHeight() * p.getFilterWidth());
                    }
                }
            }
        }
        return activate(o, p.getFusedActivationFunction());
    }

    private static float[] activate(float[] o, byte act) {
        for (int i = 0; i < o.length; i++) {
            switch (act) {
                case ActivationFunctionType.NONE: break;
                case ActivationFunctionType.RELU: o[i] = Math.max(0f, o[i]); break;
                case ActivationFunctionType.RELU6: o[i] = Math.min(6f, Math.max(0f, o[i])); break;
                case ActivationFunctionType.RELU_N1_TO_1: o[i] = Math.min(1f, Math.max(-1f, o[i])); break;
                default: throw new IllegalArgumentException("Unsupported fused activation " + act);
            }
        }
        return o;
    }

    /** The tensor's buffer as little-endian float32, or null when it has no data. */
    private float[] constant(TensorT t) {
        BufferT buf = model.getBuffers()[(int) t.getBuffer()];
        int[] data = buf == null ? null : buf.getData();
        if (data == null || data.length == 0) return null;
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) bytes[i] = (byte) data[i];
        float[] f = new float[bytes.length / 4];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(f);
        return f;
    }

    @Override
    public String toString() {
        return "TfliteGraph" + Arrays.toString(graph.getInputs()) + "->" + Arrays.toString(graph.getOutputs());
    }
}
