/*
 * Copies each camera frame's first plane into a FrameData and queues it on
 * KneeActivity.frameQueue, but only while isRecording is true. Every frame is closed on both
 * paths, so the camera can deliver the next one.
 */
package com.cyvizo.pet.check;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

public final class FrameAnalyzer implements ImageAnalysis.Analyzer {
    public final KneeActivity activity;

    public FrameAnalyzer(KneeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        if (!activity.isRecording) {
            imageProxy.close();
            return;
        }

        // The bytes are copied out because the buffer belongs to the ImageProxy and is no longer
        // valid after close().
        ByteBuffer buffer = imageProxy.getPlanes()[0].getBuffer();
        byte[] frame = new byte[buffer.remaining()];
        buffer.get(frame);
        int width = imageProxy.getWidth();
        int height = imageProxy.getHeight();

        activity.frameQueue.offer(new FrameData(frame, width, height));

        imageProxy.close();
    }
}
