// Stand-in, not TensorFlow Lite: the real Interpreter (org.tensorflow:tensorflow-lite) runs native
// code built for Android only, which cannot load on this JVM. This one keeps the called members of
// the real class and runs the model file's own graph in Java (org.tensorflow.lite.standin.TfliteGraph),
// so each output is computed from the input. Input and output copying follows the real rules:
// a direct ByteBuffer in native order is read whole, any other buffer from its position, and
// Java arrays must have the tensor's shape.
package org.tensorflow.lite;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.tensorflow.lite.standin.TfliteGraph;

public class Interpreter implements InterpreterApi {

    /** Options of the real Interpreter; the stand-in runs on the CPU whatever they say. */
    public static class Options extends InterpreterApi.Options {
        public Options() {}

        @Override
        public Options setNumThreads(int numThreads) {
            super.setNumThreads(numThreads);
            return this;
        }

        @Override
        public Options setUseNNAPI(boolean useNNAPI) {
            super.setUseNNAPI(useNNAPI);
            return this;
        }

        @Override
        public Options addDelegate(Delegate delegate) {
            super.addDelegate(delegate);
            return this;
        }
    }

    private TfliteGraph graph;
    private Long lastNanos;

    public Interpreter(ByteBuffer byteBuffer) {
        this(byteBuffer, null);
    }

    public Interpreter(ByteBuffer byteBuffer, InterpreterApi.Options options) {
        if (byteBuffer == null || (!(byteBuffer instanceof MappedByteBuffer)
                && (!byteBuffer.isDirect() || byteBuffer.order() != ByteOrder.nativeOrder()))) {
            throw new IllegalArgumentException("Model ByteBuffer should be either a MappedByteBuffer"
                    + " of the model file, or a direct ByteBuffer using ByteOrder.nativeOrder() which"
                    + " contains bytes of model content.");
        }
        // The options argument is ignored here and in the File constructor, so thread count, NNAPI
        // and delegates have no effect, unlike TensorFlow Lite, which applies them when it builds
        // the interpreter.
        graph = new TfliteGraph(byteBuffer);
    }

    public Interpreter(File modelFile, InterpreterApi.Options options) {
        try {
            byte[] bytes = Files.readAllBytes(modelFile.toPath());
            ByteBuffer buf = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
            buf.put(bytes).rewind();
            graph = new TfliteGraph(buf);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read model file " + modelFile, e);
        }
    }

    @Override
    public void run(Object input, Object output) {
        runForMultipleInputsOutputs(new Object[] {input}, Collections.singletonMap(0, output));
    }

    @Override
    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        TfliteGraph g = graph();
        if (inputs == null || inputs.length == 0) throw new IllegalArgumentException("Input error: Inputs should not be null or empty.");
        if (outputs == null) throw new IllegalArgumentException("Input error: Outputs should not be null.");
        if (inputs.length != g.inputCount()) {
            throw new IllegalArgumentException("Input error: Expected num of inputs is " + g.inputCount()
                    + " but got " + inputs.length);
        }
        // Timing starts before the inputs are copied and ends after the outputs are written,
        // whereas TensorFlow Lite reports only the native inference time.
        long start = System.nanoTime();
        float[][] in = new float[inputs.length][];
        for (int i = 0; i < inputs.length; i++) {
            in[i] = readInput(g, g.inputIndex(i), inputs[i]);
        }
        g.run(in);
        for (Map.Entry<Integer, Object> e : outputs.entrySet()) {
            int idx = e.getKey();
            if (idx < 0 || idx >= g.outputCount()) {
                throw new IllegalArgumentException("Invalid output Tensor index: " + idx);
            }
            writeOutput(g, g.outputIndex(idx), e.getValue());
        }
        lastNanos = System.nanoTime() - start;
    }

    @Override
    public void allocateTensors() { graph(); }

    @Override
    public void resizeInput(int idx, int[] dims) { resizeInput(idx, dims, false); }

    @Override
    public void resizeInput(int idx, int[] dims, boolean strict) {
        // TensorFlow Lite resizes the input tensor to the new dimensions, but this stub throws for
        // any shape other than the model's own and ignores the strict flag.
        if (!Arrays.equals(graph().shape(graph.inputIndex(idx)), dims)) {
            throw new IllegalArgumentException("The stand-in interpreter keeps the model's input shape");
        }
    }

    @Override
    public int getInputTensorCount() { return graph().inputCount(); }

    @Override
    public int getInputIndex(String opName) {
        for (int i = 0; i < graph().inputCount(); i++) {
            if (opName.equals(graph.name(graph.inputIndex(i)))) return i;
        }
        throw new IllegalArgumentException("Input error: '" + opName + "' is not a valid name for any input.");
    }

    @Override
    public Tensor getInputTensor(int inputIndex) {
        return new StandInTensor(graph(), graph.inputIndex(inputIndex));
    }

    @Override
    public int getOutputTensorCount() { return graph().outputCount(); }

    @Override
    public int getOutputIndex(String opName) {
        for (int i = 0; i < graph().outputCount(); i++) {
            if (opName.equals(graph.name(graph.outputIndex(i)))) return i;
        }
        throw new IllegalArgumentException("Input error: '" + opName + "' is not a valid name for any output.");
    }

    @Override
    public Tensor getOutputTensor(int outputIndex) {
        return new StandInTensor(graph(), graph.outputIndex(outputIndex));
    }

    @Override
    public Long getLastNativeInferenceDurationNanoseconds() { return lastNanos; }

    @Override
    public void close() { graph = null; }

    private TfliteGraph graph() {
        if (graph == null) throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        return graph;
    }

    private static float[] readInput(TfliteGraph g, int tensor, Object src) {
        int n = TfliteGraph.elements(g.shape(tensor));
        // Only float32 input tensors are accepted here, unlike TensorFlow Lite, which also copies
        // int32, uint8 and other input types.
        if (g.dataType(tensor) != DataType.FLOAT32) {
            throw new IllegalArgumentException("The stand-in interpreter takes float32 inputs only");
        }
        if (src instanceof ByteBuffer) {
            ByteBuffer b = ((ByteBuffer) src).duplicate();
            if (((ByteBuffer) src).isDirect() && ((ByteBuffer) src).order() == ByteOrder.nativeOrder()) {
                b.clear();
            }
            if (b.remaining() != n * 4) {
                throw new IllegalArgumentException("Cannot copy to a TensorFlowLite tensor (" + g.name(tensor)
                        + ") with " + n * 4 + " bytes from a Java Buffer with " + b.remaining() + " bytes.");
            }
            float[] f = new float[n];
            b.order(ByteOrder.nativeOrder()).asFloatBuffer().get(f);
            return f;
        }
        if (src != null && src.getClass().isArray()) {
            int[] s = arrayShape(src);
            if (!Arrays.equals(s, g.shape(tensor))) {
                throw new IllegalArgumentException("Cannot copy to a TensorFlowLite tensor (" + g.name(tensor)
                        + ") with shape " + Arrays.toString(g.shape(tensor)) + " from a Java object with shape "
                        + Arrays.toString(s) + ".");
            }
            float[] f = new float[n];
            flatten(src, f, 0);
            return f;
        }
        throw new IllegalArgumentException("DataType error: cannot resolve DataType of " + (src == null ? "null" : src.getClass().getName()));
    }

    private static void writeOutput(TfliteGraph g, int tensor, Object dst) {
        float[] v = g.value(tensor);
        if (dst instanceof ByteBuffer) {
            ByteBuffer b = (ByteBuffer) dst;
            if (b.remaining() < v.length * 4) {
                throw new IllegalArgumentException("Cannot copy from a TensorFlowLite tensor (" + g.name(tensor)
                        + ") with " + v.length * 4 + " bytes to a Java Buffer with " + b.remaining() + " bytes.");
            }
            ByteOrder order = b.order();
            b.order(ByteOrder.nativeOrder());
            for (float x : v) b.putFloat(x);
            b.order(order);
            return;
        }
        int[] s = dst == null ? null : arrayShape(dst);
        if (s == null || !Arrays.equals(s, g.shape(tensor))) {
            throw new IllegalArgumentException("Cannot copy from a TensorFlowLite tensor (" + g.name(tensor)
                    + ") with shape " + Arrays.toString(g.shape(tensor)) + " to a Java object with shape "
                    + Arrays.toString(s) + ".");
        }
        fill(dst, v, 0);
    }

    private static int[] arrayShape(Object a) {
        int depth = 0;
        for (Class<?> c = a.getClass(); c.isArray(); c = c.getComponentType()) depth++;
        int[] s = new int[depth];
        Object cur = a;
        for (int i = 0; i < depth; i++) {
            s[i] = Array.getLength(cur);
            if (i < depth - 1) cur = s[i] > 0 ? Array.get(cur, 0) : null;
            if (cur == null) break;
        }
        return s;
    }

    private static int flatten(Object a, float[] out, int pos) {
        if (a instanceof float[]) {
            float[] f = (float[]) a;
            System.arraycopy(f, 0, out, pos, f.length);
            return pos + f.length;
        }
        for (int i = 0; i < Array.getLength(a); i++) pos = flatten(Array.get(a, i), out, pos);
        return pos;
    }

    private static int fill(Object a, float[] v, int pos) {
        if (a instanceof float[]) {
            float[] f = (float[]) a;
            System.arraycopy(v, pos, f, 0, f.length);
            return pos + f.length;
        }
        if (!a.getClass().getComponentType().isArray()) {
            // Output arrays must end in float[], unlike TensorFlow Lite, which also fills int,
            // byte and long arrays for tensors of those types.
            throw new IllegalArgumentException("The stand-in interpreter writes float outputs only");
        }
        for (int i = 0; i < Array.getLength(a); i++) pos = fill(Array.get(a, i), v, pos);
        return pos;
    }

    /** A tensor of the loaded graph. */
    private static final class StandInTensor implements Tensor {
        private final TfliteGraph g;
        private final int index;

        StandInTensor(TfliteGraph g, int index) {
            this.g = g;
            this.index = index;
        }

        @Override public DataType dataType() { return g.dataType(index); }
        @Override public int numDimensions() { return g.shape(index).length; }
        @Override public int numBytes() { return numElements() * dataType().byteSize(); }
        @Override public int numElements() { return TfliteGraph.elements(g.shape(index)); }
        @Override public int[] shape() { return g.shape(index); }
        /**
         * Gives the fixed shape, unlike TensorFlow Lite, where the signature marks dynamic
         * dimensions with -1.
         */
        @Override public int[] shapeSignature() { return g.shape(index); }
        @Override public int index() { return index; }
        @Override public String name() { return g.name(index); }
        /**
         * Always gives zero scale and zero point and ignores any quantization stored in the model,
         * unlike TensorFlow Lite, which returns the tensor's own parameters.
         */
        @Override public QuantizationParams quantizationParams() { return new QuantizationParams(0f, 0); }

        @Override
        public ByteBuffer asReadOnlyBuffer() {
            float[] v = g.value(index);
            ByteBuffer b = ByteBuffer.allocateDirect(numBytes()).order(ByteOrder.nativeOrder());
            if (v != null) for (float x : v) b.putFloat(x);
            b.rewind();
            return b.asReadOnlyBuffer();
        }
    }
}
