/*
 * Decrypts an AES/CBC file from the app's files directory into a temporary cache file, memory-maps
 * that file read-only and deletes it before returning the buffer. Key and IV each come from a
 * SHA-256 digest of a char array: the key takes bytes 0 to 15 of its digest and the IV takes bytes
 * 16 to 31 of its own.
 */
package com.cyvizo.pet.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public abstract class CryptoUtils {
    /**
     * 解密并返回 MappedByteBuffer
     *
     * @param context 上下文
     * @return MappedByteBuffer
     */
    @SneakyThrows
    public static MappedByteBuffer decryptFileToMappedByteBuffer(Context context, String encryptedFileName, char[] keyByteArray, char[] ivByteArray) {

        File encryptedFile = new File(context.getFilesDir(), encryptedFileName);
        // The plaintext goes to a uniquely named file in the cache directory; createTempFile adds
        // a random part between the prefix and the .tflite suffix, so concurrent calls do not
        // collide.
        File decryptedFile = File.createTempFile("encryptedFileName_temp", ".tflite", context.getCacheDir());
        // The finally block deletes the temporary file on every exit, including decryption or I/O
        // failures, which @SneakyThrows rethrows unchecked without declaring them.
        try {

        // 使用AES/CBC/PKCS5Padding算法解密并写入临时文件
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKey secretKey = generateSecretKeyFromPackageName(context, keyByteArray);
        IvParameterSpec ivSpec = generateIvFromPackageName(context, ivByteArray);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

        try (FileInputStream fis = new FileInputStream(encryptedFile);
             CipherInputStream cis = new CipherInputStream(fis, cipher);
             FileOutputStream fos = new FileOutputStream(decryptedFile)) {

            byte[] buffer = new byte[8192];
            int bytesRead;
            // CipherInputStream may return fewer bytes than the 8192-byte buffer, so only
            // bytesRead bytes are written; the padding of the last block is stripped before -1 is
            // returned.
            while ((bytesRead = cis.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
        }

        // 使用RandomAccessFile打开临时文件，并获取其FileChannel
        MappedByteBuffer byteBuffer;
        // Mapping happens after the output stream is closed, so the full plaintext is on disk; a
        // mapping stays valid until the buffer is garbage-collected, independent of the channel
        // closed here.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(decryptedFile, "r");
             FileChannel fileChannel = randomAccessFile.getChannel()) {
            // 创建MappedByteBuffer
            byteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
        }

        return byteBuffer;
        } finally {
            // 删除临时文件
            decryptedFile.delete();
        }

    }

    /**
     * 根据包名生成 SecretKey
     *
     * @param context 上下文
     * @return SecretKey
     * @throws NoSuchAlgorithmException 如果 SHA-256 算法不可用
     */
    public static SecretKey generateSecretKeyFromPackageName(Context context, char[] byteArray) throws NoSuchAlgorithmException {
        String packageName = new String(byteArray);
        byte[] packageBytes = packageName.getBytes(StandardCharsets.UTF_8);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(packageBytes);
        // SHA-256 yields 32 bytes, and taking the first 16 gives a 128-bit AES key.
        byte[] keyBytes = Arrays.copyOfRange(hash, 0, 16); // 使用前16个字节作为密钥
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * 根据包名生成 IvParameterSpec
     *
     * @param context 上下文
     * @return IvParameterSpec
     * @throws NoSuchAlgorithmException 如果 SHA-256 算法不可用
     */
    public static IvParameterSpec generateIvFromPackageName(Context context, char[] byteArray) throws NoSuchAlgorithmException {
        String packageName = new String(byteArray);
        byte[] packageBytes = packageName.getBytes(StandardCharsets.UTF_8);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(packageBytes);
        // Bytes 16 to 31 make the 16-byte IV that AES/CBC requires.
        byte[] ivBytes = Arrays.copyOfRange(hash, 16, 32); // 使用接下来的16个字节作为初始向量
        return new IvParameterSpec(ivBytes);
    }
}
