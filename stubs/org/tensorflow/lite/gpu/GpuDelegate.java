// Stand-in, not TensorFlow Lite: the GPU delegate (org.tensorflow:tensorflow-lite-gpu) is native
// Android code. Here it is an empty handle; the stand-in Interpreter runs on the CPU.
package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;

public class GpuDelegate implements Delegate {
    public GpuDelegate() {
        this(new Options());
    }

    public GpuDelegate(GpuDelegateFactory.Options options) {}

    @Override
    public long getNativeHandle() {
        return 0;
    }

    @Override
    public void close() {}

    public static final class Options extends GpuDelegateFactory.Options {
        public Options() {}
    }
}
