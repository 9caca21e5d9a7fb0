// Stand-in, not TensorFlow Lite: the real org.tensorflow:tensorflow-lite ships this class with native
// code for Android only. The real API package (tensorflow-lite-api) finds the runtime by this class
// name, so InterpreterApi.create(...) hands out the stand-in Interpreter of this folder.
package org.tensorflow.lite;

import java.io.File;
import java.nio.ByteBuffer;

import org.tensorflow.lite.nnapi.NnApiDelegate;

class InterpreterFactoryImpl implements InterpreterFactoryApi {
    InterpreterFactoryImpl() {}

    @Override
    public InterpreterApi create(File modelFile, InterpreterApi.Options options) {
        return new Interpreter(modelFile, options);
    }

    @Override
    public InterpreterApi create(ByteBuffer byteBuffer, InterpreterApi.Options options) {
        return new Interpreter(byteBuffer, options);
    }

    @Override
    public String runtimeVersion() {
        return "stand-in";
    }

    @Override
    public String schemaVersion() {
        return "3";
    }

    /** NNAPI is an Android service; the stand-in's delegate is an empty handle. */
    @Override
    public NnApiDelegate.PrivateInterface createNnApiDelegateImpl(NnApiDelegate.Options options) {
        return new NnApiDelegate.PrivateInterface() {
            @Override public long getNativeHandle() { return 0; }
            @Override public int getNnapiErrno() { return 0; }
            @Override public void close() {}
        };
    }
}
