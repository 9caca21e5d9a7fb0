// Stand-in for the camera device (CameraX, which no served package holds): a camera frame as an
// analyzer gets it, made from one image file. RGBA_8888 is one plane of 4 bytes a pixel with no row
// padding, filled by Bitmap.copyPixelsToBuffer, so the pixel order is the host's ARGB_8888 memory
// order (R, G, B, A on a device) and Bitmap.copyPixelsFromBuffer gets the frame back.
// YUV_420_888 is full-size Y and half-size chroma (BT.601), laid out as devices do: the V plane
// starts an interleaved V, U, V, U ... row (pixel stride 2) and the U plane starts one byte later.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.Image;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

final class FrameImage extends Image implements ImageProxy {
    private final int format;
    private final int width;
    private final int height;
    private final long timestamp;
    private final Plane[] planes;
    private final Runnable onClose;
    private boolean closed;

    /** format is ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888 or OUTPUT_IMAGE_FORMAT_YUV_420_888. */
    FrameImage(Bitmap frame, int outputFormat, long timestamp, Runnable onClose) {
        this.width = frame.getWidth();
        this.height = frame.getHeight();
        this.timestamp = timestamp;
        this.onClose = onClose;
        if (outputFormat == ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888) {
            format = PixelFormat.RGBA_8888;
            ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4);
            frame.copyPixelsToBuffer(rgba);
            rgba.rewind();
            planes = new Plane[]{new Plane(rgba, width * 4, 4)};
        } else {
            format = ImageFormat.YUV_420_888;
            planes = yuvPlanes(frame);
        }
    }

    private Plane[] yuvPlanes(Bitmap frame) {
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int ySize = width * height;
        // Y rows, then chroma rows of V, U pairs (NV21): the layout that devices hand out.
        byte[] nv21 = new byte[ySize + chromaWidth * chromaHeight * 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                nv21[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int i = ySize + (y / 2) * chromaWidth * 2 + (x / 2) * 2;
                    nv21[i] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[i + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        int chromaLength = chromaWidth * chromaHeight * 2 - 1;
        ByteBuffer yPlane = ByteBuffer.allocateDirect(ySize);
        yPlane.put(nv21, 0, ySize).rewind();
        ByteBuffer vPlane = ByteBuffer.allocateDirect(chromaLength);
        vPlane.put(nv21, ySize, chromaLength).rewind();
        ByteBuffer uPlane = ByteBuffer.allocateDirect(chromaLength);
        uPlane.put(nv21, ySize + 1, chromaLength).rewind();
        int chromaRowStride = chromaWidth * 2;
        return new Plane[]{new Plane(yPlane, width, 1), new Plane(uPlane, chromaRowStride, 2),
                new Plane(vPlane, chromaRowStride, 2)};
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            onClose.run();
        }
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getTransform() {
        return 0;
    }

    @Override
    public int getScalingMode() {
        return 0;
    }

    /** The same planes as the Image and as the ImageProxy, so both views read one buffer. */
    @NonNull
    @Override
    public Plane[] getPlanes() {
        return planes;
    }

    @Override
    public Image getImage() {
        return this;
    }

    static final class Plane extends Image.Plane implements ImageProxy.PlaneProxy {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        Plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @NonNull
        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
