package com.cyvizo.pet.util;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts assets to files and decrypts them back using AES-128 in CBC mode. The key and IV are
 * derived from caller-supplied char arrays, so the same clientId and name must be passed to both
 * directions.
 */
public class CryptoUtils {

    private static final String AES_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String AES_KEY_TYPE = "AES";
    private static final int AES_KEY_SIZE = 128; // Change to desired key size

    /**
     * The output goes to the app's external files directory. The decrypt methods read from
     * getFilesDir, so the file must be placed there before it can be read back.
     */
    public static void encryptAndSaveAssetToFile(Context context, String assetFileName, String outputFileName, char[] clientId, char[] name)
            throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        InputStream assetInputStream = context.getAssets().open(assetFileName);
        File appExternalFilesDir = context.getExternalFilesDir(null);
        File outputFile = new File(appExternalFilesDir, outputFileName);

        // Generate a secret key and IV
        KeyGenerator keyGenerator = KeyGenerator.getInstance(AES_KEY_TYPE);
        keyGenerator.init(AES_KEY_SIZE, new SecureRandom());
        // Key and IV are built from the caller's arrays rather than from random values, which
        // makes the output reproducible for the same clientId and name.
        SecretKey secretKey =  generateSecretKeyFromPackageName(context, clientId);
        IvParameterSpec ivParameterSpec = generateIvFromPackageName(context,  name);

        // Encrypt the asset file
        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
        // PKCS5 padding always adds 1 to 16 bytes, so the output size rounds up to the next
        // multiple of 16. For example, a 100-byte asset becomes 112 bytes and a 32-byte asset
        // becomes 48.
        try (CipherInputStream cipherInputStream = new CipherInputStream(assetInputStream, cipher);
             FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = cipherInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
        }
    }

    public static File decryptFileFromInternalStorage(Context context, String encryptedFileName, String decryptedFileName, char[] clientId, char[] name)
            throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        // Read the encrypted file from internal storage
        File encryptedFile = new File(context.getFilesDir(), encryptedFileName);

        // Create the decrypted file in internal storage
        File decryptedFile = new File(context.getFilesDir(), decryptedFileName);

        // Use the same secret key and IV that were used for encryption

        // Initialize the cipher for decryption
        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        // The key and IV must come from the same clientId and name used at encryption, or the
        // padding check fails when the final block is read.
        cipher.init(Cipher.DECRYPT_MODE, generateSecretKeyFromPackageName(context, clientId), generateIvFromPackageName(context, name));

        try (FileInputStream fileInputStream = new FileInputStream(encryptedFile);
             CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cipher);
             FileOutputStream fileOutputStream = new FileOutputStream(decryptedFile)) {

            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = cipherInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
        }

        return decryptedFile;
    }

    public static MappedByteBuffer decryptFileToMappedByteBuffer(Context context, String encryptedFileName, char[] clientId, char[] name)
            throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        // Read the encrypted file from internal storage
        File encryptedFile = new File(context.getFilesDir(), encryptedFileName);

        // Create a temporary file to store the decrypted content
        File decryptedTempFile = File.createTempFile("decrypted_temp", ".dat", context.getCacheDir());

        // Use the same secret key and IV that were used for encryption

        // Initialize the cipher for decryption
        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, generateSecretKeyFromPackageName(context, clientId), generateIvFromPackageName(context, name));

        try (FileInputStream fileInputStream = new FileInputStream(encryptedFile);
             CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cipher);
             FileOutputStream fileOutputStream = new FileOutputStream(decryptedTempFile)) {

            byte[] buffer = new byte[8192];
            int bytesRead;

            while ((bytesRead = cipherInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
        }

        // Create a MappedByteBuffer from the decrypted temporary file
        MappedByteBuffer mappedByteBuffer;
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(decryptedTempFile, "r");
             FileChannel fileChannel = randomAccessFile.getChannel()) {
            // The whole decrypted file is mapped, so the buffer's capacity equals the plaintext
            // length. The mapping does not depend on the channel and stays usable after the try
            // block closes it.
            mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
        }

        // Clean up the decrypted temporary file
        decryptedTempFile.delete();

        return mappedByteBuffer;
    }

    // Convert SecretKey to Base64-encoded String
    public static String secretKeyToString(SecretKey secretKey) {
        byte[] secretKeyBytes = secretKey.getEncoded();
        // NO_WRAP keeps the string on one line so it can be stored as a single value.
        return Base64.encodeToString(secretKeyBytes, Base64.NO_WRAP);
    }

    // Convert Base64-encoded String to SecretKey
    public static SecretKey stringToSecretKey(String secretKeyString) {
        byte[] secretKeyBytes = Base64.decode(secretKeyString, Base64.NO_WRAP);
        // Any decoded length is accepted here. A length other than 16, 24 or 32 bytes fails later
        // in Cipher.init.
        return new SecretKeySpec(secretKeyBytes, AES_KEY_TYPE);
    }

    // Convert IvParameterSpec to Base64-encoded String
    public static String ivToString(IvParameterSpec iv) {
        byte[] ivBytes = iv.getIV();
        return Base64.encodeToString(ivBytes, Base64.NO_WRAP);
    }

    // Convert Base64-encoded String to IvParameterSpec
    public static IvParameterSpec stringToIv(String ivString) {
        byte[] ivBytes = Base64.decode(ivString, Base64.NO_WRAP);
        // CBC needs exactly 16 bytes. Another length fails in Cipher.init with
        // InvalidAlgorithmParameterException.
        return new IvParameterSpec(ivBytes);
    }

    /**
     * SHA-256 gives 32 bytes and only bytes 0 to 15 become the key, giving AES-128. The same
     * clientId always yields the same key.
     */
    public static SecretKey generateSecretKeyFromPackageName(Context context, char[] clientId) throws NoSuchAlgorithmException {
        String packageName = new String(clientId);
        // Convert the package name to bytes
        byte[] packageNameBytes = packageName.getBytes(StandardCharsets.UTF_8);

        // Create a message digest using the desired algorithm (e.g., SHA-256)
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");

        // Hash the package name bytes to create a unique 256-bit key
        byte[] keyBytes = messageDigest.digest(packageNameBytes);

        // Ensure the key is of the correct length for AES encryption (16 bytes for AES/CBC/PKCS5Padding)
        byte[] truncatedKeyBytes = Arrays.copyOfRange(keyBytes, 0, 16);

        // Create a SecretKeySpec from the truncated key bytes
        return new SecretKeySpec(truncatedKeyBytes, "AES");
    }

    /**
     * Uses bytes 16 to 31 of the SHA-256 digest, the half that generateSecretKeyFromPackageName
     * drops. If name equals clientId, key and IV are the two halves of one digest.
     */
    public static IvParameterSpec generateIvFromPackageName(Context context, char[] name) throws NoSuchAlgorithmException {
        String packageName = new String(name);

        // Convert the package name to bytes
        byte[] packageNameBytes = packageName.getBytes(StandardCharsets.UTF_8);

        // Create a message digest using the desired algorithm (e.g., SHA-256)
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");

        // Hash the package name bytes to create a unique 256-bit key
        byte[] keyBytes = messageDigest.digest(packageNameBytes);

        // Extract a portion of the key for use as the IV (16 bytes for AES/CBC/PKCS5Padding)
        byte[] ivBytes = Arrays.copyOfRange(keyBytes, 16, 32);

        // Create an IvParameterSpec from the IV bytes
        return new IvParameterSpec(ivBytes);
    }
}
