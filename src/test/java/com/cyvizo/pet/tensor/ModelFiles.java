package com.cyvizo.pet.tensor;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvizo.pet.util.CryptoUtils;

import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Cipher;

/** Test helper: model files encrypted the way the app decrypts them, and plain test frames. */
public final class ModelFiles {
    private ModelFiles() {}

    /** Writes plain encrypted (AES-CBC, key from clientId, IV from iv) to the app's files. */
    public static void put(Context ctx, String name, byte[] plain, char[] clientId, char[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, CryptoUtils.generateSecretKeyFromPackageName(ctx, clientId),
                CryptoUtils.generateIvFromPackageName(ctx, iv));
        try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), name))) {
            out.write(cipher.doFinal(plain));
        }
    }

    /** A frame whose left and right halves have the given colours. */
    public static Bitmap halves(int size, int left, int right) {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int[] px = new int[size * size];
        for (int i = 0; i < px.length; i++) px[i] = (i % size) < size / 2 ? left : right;
        bmp.setPixels(px, 0, size, 0, 0, size, size);
        return bmp;
    }

    public static Bitmap solid(int size, int color) {
        return halves(size, color, color);
    }
}
