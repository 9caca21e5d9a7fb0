/*
 * Holds one copied frame's bytes with the frame's pixel width and height.
 */
package com.cyvizo.pet.check;

public final class FrameData {
    public final byte[] data;
    public final int width;
    public final int height;

    public FrameData(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
