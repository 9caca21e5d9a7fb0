// Stand-in, not TensorFlow Lite: the GPU delegate (org.tensorflow:tensorflow-lite-gpu) is native
// Android code. This machine has no GPU; the delegate it makes is an empty handle and the stand-in
// Interpreter runs on the CPU.
package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;
import org.tensorflow.lite.DelegateFactory;
import org.tensorflow.lite.RuntimeFlavor;

public class GpuDelegateFactory implements DelegateFactory {
    private final Options options;

    public GpuDelegateFactory(Options options) {
        this.options = options;
    }

    @Override
    public Delegate create(RuntimeFlavor runtimeFlavor) {
        return new GpuDelegate(options);
    }

    public static class Options {
        public static final int INFERENCE_PREFERENCE_FAST_SINGLE_ANSWER = 0;
        public static final int INFERENCE_PREFERENCE_SUSTAINED_SPEED = 1;

        boolean precisionLossAllowed = true;
        int inferencePreference = INFERENCE_PREFERENCE_FAST_SINGLE_ANSWER;

        public Options() {}

        public Options setPrecisionLossAllowed(boolean precisionLossAllowed) {
            this.precisionLossAllowed = precisionLossAllowed;
            return this;
        }

        public Options setInferencePreference(int preference) {
            this.inferencePreference = preference;
            return this;
        }
    }
}
