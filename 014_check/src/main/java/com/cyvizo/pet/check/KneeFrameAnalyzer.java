/*
 * Copies the first plane of each camera frame into a FrameData and queues it on the activity while
 * recording is on; frames arriving when it is off are dropped. Every path closes the image, which
 * CameraX needs before it delivers the next frame.
 */
package com.cyvizo.pet.check;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

public final class KneeFrameAnalyzer implements ImageAnalysis.Analyzer { // 프레임 수신 리스너

    public final KneeActivity activity;

    public KneeFrameAnalyzer(KneeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void analyze(ImageProxy image) { // 프레임 수신

        if (!activity.isRecording) { // 촬영이 중지된 경우
            image.close();
            return;
        }

        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // The bytes are copied out because the buffer belongs to the ImageProxy and must not be
        // used after close.
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);

        int width = image.getWidth();
        int height = image.getHeight();

        activity.frameQueue.offer(new FrameData(data, width, height));

        image.close();
    }
}
