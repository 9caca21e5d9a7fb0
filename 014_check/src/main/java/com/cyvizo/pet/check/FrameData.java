/*
 * Carries one captured frame's bytes together with its width and height in pixels, so they travel
 * as one item through the frame queue.
 */
package com.cyvizo.pet.check;

public final class FrameData {
    public final byte[] data;
    public final int width;
    public final int height;
    public FrameData(byte[] data, int w, int h) {
        this.data = data;
        this.width = w;
        this.height = h;
    }
}
