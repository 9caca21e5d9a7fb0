// Stand-in, not the TFLite Task library: its classes call native Android code
// (org.tensorflow:tensorflow-lite-task-vision). The options only record what the callers set; the
// stand-in classifier and detector run on the CPU.
package org.tensorflow.lite.task.core;

public final class BaseOptions {
    final int numThreads;
    final boolean useNnapi;

    private BaseOptions(Builder b) {
        this.numThreads = b.numThreads;
        this.useNnapi = b.useNnapi;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int numThreads = -1;
        private boolean useNnapi;

        public Builder setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public Builder useNnapi() {
            this.useNnapi = true;
            return this;
        }

        public BaseOptions build() {
            return new BaseOptions(this);
        }
    }
}
