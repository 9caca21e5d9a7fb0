/*
 * Loads an encrypted TensorFlow Lite model into an interpreter and runs it on bitmaps, returning
 * the first output tensor as a flat or 2D float array. Each predict method scales its image to
 * 320x320, normalises the pixels, passes the buffer to the interpreter and sizes its output array
 * from the first output tensor's shape. predictCropped first cuts a square region around a box,
 * using the same steps as the static cropSquare. After a failed load or after close the
 * interpreter is null, and every predict method then returns an empty array.
 */
package com.cyvizo.pet.check.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvizo.pet.util.ConstString;
import com.cyvizo.pet.util.CryptoUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.support.common.ops.NormalizeOp;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.image.ops.ResizeOp;

public final class TfliteModel {
    /**
     * This is null after a failed load or after close; all three predict methods check it first.
     */
    public Interpreter interpreter;
    /**
     * Both counts stay 0 when the model could not be loaded.
     */
    public int inputCount;
    public int outputCount;

    /**
     * Alustaa TFLite-interpreterin annetusta salatusta mallitiedostosta
     *
     * @param context   Sovelluskontekstin konteksti
     * @param filename  Salatun TFLite-mallin tiedostonimi
     */
    public TfliteModel(Context context, String filename) {
        try {
            // The model is decrypted into a mapped buffer using key material from ConstString.
            MappedByteBuffer buffer = CryptoUtils.decryptFileToMappedByteBuffer(context, filename, ConstString.nameAlphaArray, ConstString.nameArray);
            Interpreter.Options options = new Interpreter.Options();
            options.setNumThreads(4);
            interpreter = new Interpreter(buffer, options);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed read is logged and not rethrown, which leaves an object whose predictions
            // are always empty.
            interpreter = null;
        } catch (InvalidAlgorithmParameterException | NoSuchPaddingException | NoSuchAlgorithmException |
                 InvalidKeyException e) {
            // Crypto setup errors are rethrown unchecked, so construction fails outright instead
            // of producing an empty model.
            throw new RuntimeException(e);
        }

        if (interpreter != null) {
            inputCount = interpreter.getInputTensorCount();
            outputCount = interpreter.getOutputTensorCount();

            for (int i = 0; i < inputCount; i++) {
                interpreter.getInputTensor(i).shape();
                interpreter.getInputTensor(i).dataType();
            }
            for (int i = 0; i < outputCount; i++) {
                interpreter.getOutputTensor(i).shape();
                interpreter.getOutputTensor(i).dataType();
            }

            if (inputCount > 0) {
                interpreter.getInputTensor(0).shape();
                interpreter.getInputTensor(0).dataType();
            }
            if (outputCount > 0) {
                interpreter.getOutputTensor(0).shape();
                interpreter.getOutputTensor(0).dataType();
            }
        }
    }

    /**
     * Returns a square sub-bitmap around the box (x0, y0)-(x1, y1), enlarged by marginFactor. It
     * returns null for an empty or inverted box, or for a crop that Bitmap rejects. The box's
     * longer side is scaled by marginFactor + 1, and a square of that size is centred on the box
     * and pushed back inside the image. The largest square that fits in the remaining region is
     * then taken around that region's centre. Example: box (100, 100)-(200, 150), factor 1, image
     * 180x200. The side is 100, the centre (150, 125) and the final side 200. Clamping gives
     * 0..180 by 0..200, and re-squaring gives a 180x180 crop at (0, 10).
     */
    public static Bitmap cropSquare(Bitmap src, int x0, int y0, int x1, int y1, float marginFactor) {
        int w = x1 - x0;
        int h = y1 - y0;
        if (w <= 0 || h <= 0) return null;

        // “tee neliöksi” alkuperäisestä laatikosta
        int side = Math.max(w, h);

        int cx = (x0 + x1) / 2;
        int cy = (y0 + y1) / 2;

        // marginaali: +1 => 2x sivun pituus
        int finalSide = Math.round((marginFactor + 1f) * side);

        // Integer halving puts any odd extra pixel on the right and bottom: a centre of 150 and a
        // side of 201 give left 50 and right 251.
        int left = cx - finalSide / 2;
        int top  = cy - finalSide / 2;
        int right = left + finalSide;
        int bottom = top + finalSide;

        // clamp sisään kuvan rajoihin
        int imgW = src.getWidth();
        int imgH = src.getHeight();

        // Clamping a low edge to 0 leaves the far edge where it was, so the region shrinks. An
        // edge past the image instead shifts the square back inside, and the square shrinks only
        // when finalSide is larger than the image.
        if (left < 0) left = 0;
        if (top < 0) top = 0;
        if (right > imgW) { left = imgW - finalSide; if (left < 0) left = 0; right = imgW; }
        if (bottom > imgH) { top = imgH - finalSide; if (top < 0) top = 0; bottom = imgH; }

        int cropW = right - left;
        int cropH = bottom - top;
        // A size that is zero or negative is raised to 1, so the following steps always work on at
        // least one pixel.
        if (cropW <= 0 || cropH <= 0) {
            cropW = Math.max(cropW, 1);
            cropH = Math.max(cropH, 1);
        }

        // neliöidään uudelleen rajatun alueen keskelle
        int s2 = Math.min(cropW, cropH);
        // The clamped region can be a rectangle, so a square is cut again from its centre using
        // the shorter side.
        int cx2 = (left + right) / 2;
        int cy2 = (top + bottom) / 2;
        int l2 = cx2 - s2 / 2;
        int t2 = cy2 - s2 / 2;
        int r2 = l2 + s2;
        int b2 = t2 + s2;

        // These clamps repeat the first pass for the smaller square, so it lies inside the image
        // whenever s2 fits.
        if (l2 < 0) { l2 = 0; r2 = s2; }
        if (t2 < 0) { t2 = 0; b2 = s2; }
        if (r2 > imgW) { l2 = imgW - s2; if (l2 < 0) l2 = 0; r2 = imgW; }
        if (b2 > imgH) { t2 = imgH - s2; if (t2 < 0) t2 = 0; b2 = imgH; }

        int w2 = r2 - l2;
        int h2 = b2 - t2;
        if (w2 <= 0 || h2 <= 0) {
            w2 = Math.max(w2, 1);
            h2 = Math.max(h2, 1);
        }

        try {
            // Any region that Bitmap.createBitmap rejects is reported as null instead of an
            // exception.
            return Bitmap.createBitmap(src, l2, t2, w2, h2);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Litistää 2D-taulukon yhtenäiseksi float-taulukoksi.
     *
     * @param a 2D-taulukko muodossa [rivi][sarake]
     * @return Litistetty float[] rivi riviltä (row-major)
     */
    public static float[] flatten2d(float[][] a) {
        // Requires at least one row and takes every row's length from a[0]. An empty outer array
        // throws, a shorter row throws, and extra elements in a longer row are dropped. Example:
        // {{1,2},{3,4}} gives {1,2,3,4}.
        float[] out = new float[a.length * a[0].length];
        int idx = 0;
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[0].length; j++) {
                out[idx++] = a[i][j];
            }
        }
        return out;
    }

    /**
     * Litistää 3D-taulukon (esim. heatmap) yhtenäiseksi float-taulukoksi.
     *
     * @param a 3D-taulukko muodossa [syvyys][rivi][sarake]
     * @return Litistetty float[] syvyys yksi kerrallaan rivi riviltä (row-major)
     */
    public static float[] flatten3d(float[][][] a) {
        // Sizes are taken from a[0] and a[0][0] in the same way, with the first index outermost:
        // for a 2x2x3 input, out[6..11] holds slice 1.
        float[] out = new float[a.length * a[0].length * a[0][0].length];
        int idx = 0;
        for (int d = 0; d < a.length; d++) {
            for (int i = 0; i < a[0].length; i++) {
                for (int j = 0; j < a[0][0].length; j++) {
                    out[idx++] = a[d][i][j];
                }
            }
        }
        return out;
    }

    /**
     * Tekee ennustuksen annetusta bitmapista käyttäen TFLite-mallia.
     *
     * @param bmp Syöttökuva
     * @return Mallin tuottama prediktio (esim. heatmap tai pistetaulukko) yhtenäisessä float-taulukossa
     */
    public float[] predict(Bitmap bmp) {
        if (interpreter == null) {
            return new float[0];
        }

        TensorImage tensor = new TensorImage(DataType.FLOAT32);
        tensor.load(bmp);

        // Esikäsittely: koko 320x320 ja normalisointi (x - 127) / 128
        ImageProcessor processor = new ImageProcessor.Builder()
                .add(new ResizeOp(320, 320, ResizeOp.ResizeMethod.BILINEAR))
                .add(new NormalizeOp(127f, 128f))
                .build();

        // NormalizeOp maps raw 0..255 channel values to about -0.99..1.0; for example, 127 becomes
        // 0 and 255 becomes 1.
        TensorImage tImage = processor.process(tensor);
        ByteBuffer input = tImage.getBuffer();

        // The output array is built to match the first output tensor's shape, as Interpreter.run
        // requires. Only rank 2 and rank 3 are handled; any other rank returns an empty array
        // without running the model.
        int[] outShape = interpreter.getOutputTensor(0).shape();
        interpreter.getOutputTensor(0).dataType();

        if (outShape.length == 2) {
            float[][] output = new float[outShape[0]][outShape[1]];
            interpreter.run(input, output);
            return flatten2d(output);
        } else if (outShape.length == 3) {
            float[][][] output = new float[outShape[0]][outShape[1]][outShape[2]];
            interpreter.run(input, output);
            return flatten3d(output);
        } else {
            // fallback: tuloksen muoto ei tuettu
            return new float[0];
        }
    }

    /**
     * Uses the same preprocessing as predict but returns only the first slice of a rank-3 output
     * as a matrix; for example, an output of shape [1, 40, 2] gives a 40x2 array. Any other rank,
     * or a missing interpreter, returns a 0x0 array.
     */
    public float[][] predictMatrix(Bitmap bmp) {
        if (interpreter == null) {
            return new float[0][0];
        }

        TensorImage tensor = new TensorImage(DataType.FLOAT32);
        tensor.load(bmp);

        ImageProcessor processor = new ImageProcessor.Builder()
                .add(new ResizeOp(320, 320, ResizeOp.ResizeMethod.BILINEAR))
                .add(new NormalizeOp(127f, 128f))
                .build();

        TensorImage tImage = processor.process(tensor);
        ByteBuffer input = tImage.getBuffer();

        int[] outShape = interpreter.getOutputTensor(0).shape();

        if (outShape.length == 3) {
            float[][][] output = new float[outShape[0]][outShape[1]][outShape[2]];
            interpreter.run(input, output);

            float[][] m = new float[output[0].length][output[0][0].length];
            for (int i = 0; i < m.length; i++) {
                for (int j = 0; j < m[0].length; j++) {
                    m[i][j] = output[0][i][j];
                }
            }
            return m;
        }

        return new float[0][0];
    }


    /**
     * Ajaa crop-in (neliöinti ja venytys) ennen ennustusta.
     * @param bmp original photo
     * @param farthestLeft rectangle
     * @param farthestTop rectangle
     * @param farthestRight rectangle
     * @param farthestBottom rectangle
     * @param maxFactor cropping margin (1.0f doubles the side)
     * @return Mallin ennuste yhtenäisessä float-taulukossa
     */
    public float[] predictCropped(Bitmap bmp, int farthestLeft,int farthestTop,int farthestRight,int farthestBottom, float maxFactor) {
        // Uses the same square, margin and clamping steps as cropSquare, but an empty or inverted
        // box, or a rejected crop, gives an empty array instead of null. The crop then goes
        // through the same preprocessing and output handling as predict.
        if (interpreter == null) {
            return new float[0];
        }

        int w = farthestRight - farthestLeft;
        int h = farthestBottom - farthestTop;
        if (w <= 0 || h <= 0) {
            return new float[0];
        }

        int side = Math.max(w, h);

        int cx = (farthestLeft + farthestRight) / 2;
        int cy = (farthestTop + farthestBottom) / 2;

        // A factor of 0 keeps the longer side as it is; for example, a box side of 80 with a
        // factor of 0.5 gives 120.
        int finalSide = Math.round((maxFactor + 1f) * side);

        int left = cx - finalSide / 2;
        int top  = cy - finalSide / 2;
        int right = left + finalSide;
        int bottom = top + finalSide;

        int imgW = bmp.getWidth();
        int imgH = bmp.getHeight();

        // clamp (avoid out of range)
        if (left < 0) left = 0;
        if (top < 0) top = 0;
        if (right > imgW) { left = imgW - finalSide; if (left < 0) left = 0; right = imgW; }
        if (bottom > imgH) { top = imgH - finalSide; if (top < 0) top = 0; bottom = imgH; }

        int cropW = right - left;
        int cropH = bottom - top;
        if (cropW <= 0 || cropH <= 0) {
            cropW = Math.max(cropW, 1);
            cropH = Math.max(cropH, 1);
        }

        // neliöidään uudelleen rajatun alueen keskelle
        int s2 = Math.min(cropW, cropH);
        int cx2 = (left + right) / 2;
        int cy2 = (top + bottom) / 2;
        int l2 = cx2 - s2 / 2;
        int t2 = cy2 - s2 / 2;
        int r2 = l2 + s2;
        int b2 = t2 + s2;

        if (l2 < 0) { l2 = 0; r2 = s2; }
        if (t2 < 0) { t2 = 0; b2 = s2; }
        if (r2 > imgW) { l2 = imgW - s2; if (l2 < 0) l2 = 0; r2 = imgW; }
        if (b2 > imgH) { t2 = imgH - s2; if (t2 < 0) t2 = 0; b2 = imgH; }

        int w2 = r2 - l2;
        int h2 = b2 - t2;
        if (w2 <= 0 || h2 <= 0) {
            w2 = Math.max(w2, 1);
            h2 = Math.max(h2, 1);
        }

        Bitmap crop;
        try {
            crop = Bitmap.createBitmap(bmp, l2, t2, w2, h2);
        } catch (IllegalArgumentException e) {
            return new float[0];
        }

        TensorImage tensor = new TensorImage(DataType.FLOAT32);
        tensor.load(crop);

        ImageProcessor processor = new ImageProcessor.Builder()
                .add(new ResizeOp(320, 320, ResizeOp.ResizeMethod.BILINEAR))
                .add(new NormalizeOp(127f, 128f))
                .build();

        TensorImage tImage = processor.process(tensor);
        ByteBuffer input = tImage.getBuffer();

        int[] outShape = interpreter.getOutputTensor(0).shape();
        if (outShape.length == 2) {
            float[][] output = new float[outShape[0]][outShape[1]];
            interpreter.run(input, output);
            return flatten2d(output);
        } else if (outShape.length == 3) {
            float[][][] output = new float[outShape[0]][outShape[1]][outShape[2]];
            interpreter.run(input, output);
            return flatten3d(output);
        }

        return new float[0];
    }

    /**
     * Vapauttaa interpreterin resurssit.
     *
     * Kutsutaan, kun malli ei ole enää käytössä. Tämän jälkeen {@link #interpreter} on {@code null}.
     */
    public void close() {
        // A second call does nothing because the interpreter is already null; after this, the
        // predict methods return empty arrays.
        if (interpreter != null) {
            interpreter.close();
            interpreter = null;
        }
    }

}
