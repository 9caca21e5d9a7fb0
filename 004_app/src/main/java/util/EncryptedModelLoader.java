package util;

import android.content.Context;

import com.cyvizo.pet.util.CryptoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;

/**
 * crypto.EncryptedModelLoader for the demo launcher, which also decrypts the models it has
 * downloaded.
 */
public class EncryptedModelLoader extends crypto.EncryptedModelLoader {

    /**
     * Decrypts every "encrypted_*.tflite" in the files directory into the same name without the
     * prefix, with CryptoUtils' cipher, key and IV derivation. The first failure is thrown and
     * leaves the remaining files alone.
     */
    public static void decryptModels(Context context, char[] key, char[] iv) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        File[] files = context.getFilesDir().listFiles();
        if (files == null) {
            return;
        }
        for (File input : files) {
            String name = input.getName();
            if (!name.startsWith("encrypted_") || !name.endsWith(".tflite")) {
                continue;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, CryptoUtils.generateSecretKeyFromPackageName(context, key),
                    CryptoUtils.generateIvFromPackageName(context, iv));
            File output = new File(context.getFilesDir(), name.substring("encrypted_".length()));
            try (CipherInputStream in = new CipherInputStream(new FileInputStream(input), cipher);
                 FileOutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
