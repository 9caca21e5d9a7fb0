// Stand-in, not TensorFlow Lite: the GPU compatibility list (org.tensorflow:tensorflow-lite-gpu) asks
// the device's OpenGL driver. This machine has no GPU, so no delegate is supported.
package org.tensorflow.lite.gpu;

public class CompatibilityList {
    public CompatibilityList() {}

    public boolean isDelegateSupportedOnThisDevice() {
        return false;
    }

    public GpuDelegate.Options getBestOptionsForThisDevice() {
        return new GpuDelegate.Options();
    }

    public void close() {}
}
