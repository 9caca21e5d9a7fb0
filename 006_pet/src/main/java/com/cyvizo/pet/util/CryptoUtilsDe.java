/*
 * Applies the same AES-CBC/PKCS5 scheme and SHA-256 key and IV derivation as CryptoUtils, taking
 * both the clientId and the IV characters as char arrays. Decryption reads its input from the
 * app's assets: assetToFile copies an asset into the cache directory once and reuses that copy,
 * then the decrypt methods stream it through the cipher. decryptFileToMappedByteBuffer writes
 * plaintext to a cache temp file, maps it read-only and deletes the file in a finally block, so
 * the temp file is removed on every exit path. Key and string helpers produce the same values as
 * their CryptoUtils counterparts for the same inputs.
 */
package com.cyvizo.pet.util;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

public class CryptoUtilsDe {

    private static final String AES_KEY_TYPE = "AES";
    private static final String AES_ALGORITHM = "AES/CBC/PKCS5Padding";  // IV 사용
    private static final int AES_KEY_SIZE = 128;  // 128비트 키 사용

    // Asset 파일을 암호화하여 외부 파일 디렉토리에 저장
    public static void encryptAndSaveAssetToFile(Context context, String assetFileName, String outputFileName, char[] clientId, char[] na) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        InputStream inputStream = context.getAssets().open(assetFileName);  // Assets에서 파일 열기
        File outputFile = new File(context.getExternalFilesDir(null), outputFileName);  // 외부 파일 디렉토리에 파일 저장

        // AES 키 생성기 초기화 (생성기는 사용되지 않음)
        KeyGenerator keyGen = KeyGenerator.getInstance(AES_KEY_TYPE);
        keyGen.init(AES_KEY_SIZE, new SecureRandom());
        // Derived from clientId exactly as in the decrypt methods, which lets them reproduce this
        // key.
        SecretKey secretKey = generateSecretKeyFromPackageName(context, clientId);

        // IV 생성
        IvParameterSpec ivParams = generateIvFromPackageName(context, na);

        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParams);

        // Read through the cipher stream, the bytes coming out are ciphertext, padded to a
        // multiple of 16 bytes at the end.
        try (CipherInputStream cis = new CipherInputStream(inputStream, cipher);
             FileOutputStream fos = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = cis.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
        }
    }

    /**
     * The encrypted input comes from the assets through a cached copy, and the plaintext is
     * written to the internal files directory under outputFileName, replacing any file already
     * there.
     */
    public static File decryptFileFromInternalStorage(Context context, String inputFileName, String outputFileName, char[] clientId, char[] na) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        // Repeated calls reuse the cached copy instead of reading the asset again.
        File inputFile = assetToFile(context, inputFileName);
        File outputFile = new File(context.getFilesDir(), outputFileName);

        SecretKey secretKey = generateSecretKeyFromPackageName(context, clientId);
        IvParameterSpec ivParams = generateIvFromPackageName(context, na);  // IV 생성

        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);

        try (FileInputStream fis = new FileInputStream(inputFile);
             CipherInputStream cis = new CipherInputStream(fis, cipher);
             FileOutputStream fos = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = cis.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
        }

        return outputFile;
    }

    public static MappedByteBuffer decryptFileToMappedByteBuffer(Context context, String inputFileName, char[] clientId, char[] na) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        File inputFile = assetToFile(context, inputFileName);

        // 캐시 디렉토리에 복호화된 임시 파일 생성
        File decryptedFile = File.createTempFile("decrypted_temp", ".tflite", context.getCacheDir());

        MappedByteBuffer mappedByteBuffer;
        try {
            // 복호화 설정
            SecretKey secretKey = generateSecretKeyFromPackageName(context, clientId);
            IvParameterSpec ivParams = generateIvFromPackageName(context, na);
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);

            // 데이터를 복호화하여 임시 파일로 저장
            try (FileInputStream fis = new FileInputStream(inputFile);
                 CipherInputStream cis = new CipherInputStream(fis, cipher);
                 FileOutputStream fos = new FileOutputStream(decryptedFile)) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = cis.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
            }

            // 복호화된 임시 파일에 대해 MappedByteBuffer 생성
            try (RandomAccessFile accessFile = new RandomAccessFile(decryptedFile, "r");
                 FileChannel fileChannel = accessFile.getChannel()) {
                // Maps the whole decrypted file; per the FileChannel contract the mapping stays
                // valid after the channel closes and after the finally deletes the file.
                mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
            }
        } finally {
            // 임시 파일 삭제
            decryptedFile.delete();
        }

        return mappedByteBuffer;
    }

    /**
     * Copies an asset into the cache directory under the same name and returns that file; a file
     * already there is returned as is, without comparing it with the asset.
     */
    public static File assetToFile(Context context, String assetFileName) throws IOException {

        File outputFile = new File(context.getCacheDir(), assetFileName);
        // 이미 파일이 존재하면 추가로 복사할 필요 없음
        if (outputFile.exists()) {
            return outputFile;
        }

        // The copy goes to a .part file first and is renamed only when complete, so the existence
        // check above sees only finished copies.
        File partFile = new File(outputFile.getPath() + ".part");
        try (InputStream assetInput = context.getAssets().open(assetFileName);
             OutputStream output = new FileOutputStream(partFile)) {

            byte[] buffer = new byte[4096];
            int read;
            while ((read = assetInput.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
        // If the rename fails, the exception is raised and the .part file is left in the cache.
        if (!partFile.renameTo(outputFile)) {
            throw new IOException("Could not move copied asset to " + outputFile);
        }

        return outputFile;
    }

    /**
     * NO_WRAP gives one line; a 16-byte key becomes 24 characters.
     */
    public static String secretKeyToString(SecretKey secretKey) {
        byte[] keyBytes = secretKey.getEncoded();  // SecretKey를 바이트 배열로 변환
        return Base64.encodeToString(keyBytes, Base64.NO_WRAP);  // Base64 문자열로 변환
    }

    /**
     * Accepts whatever length the string decodes to, with no check against the derived 16-byte
     * size.
     */
    public static SecretKey stringToSecretKey(String keyString) {
        byte[] keyBytes = Base64.decode(keyString, Base64.NO_WRAP);  // Base64 문자열을 바이트 배열로 변환
        return new SecretKeySpec(keyBytes, AES_KEY_TYPE);  // 바이트 배열을 SecretKey로 변환
    }

    public static String ivToString(IvParameterSpec iv) {
        byte[] ivBytes = iv.getIV();  // IvParameterSpec를 바이트 배열로 변환
        return Base64.encodeToString(ivBytes, Base64.NO_WRAP);  // Base64 문자열로 변환
    }

    public static IvParameterSpec stringToIv(String ivString) {
        byte[] ivBytes = Base64.decode(ivString, Base64.NO_WRAP);  // Base64 문자열을 바이트 배열로 변환
        return new IvParameterSpec(ivBytes);  // 바이트 배열을 IvParameterSpec로 변환
    }

    /**
     * First 16 bytes of SHA-256 over the UTF-8 form of clientId, the same key CryptoUtils derives
     * for equal characters.
     */
    public static SecretKey generateSecretKeyFromPackageName(Context context,char[] clientId) throws NoSuchAlgorithmException {
        byte[] packageBytes = new String(clientId).getBytes(StandardCharsets.UTF_8);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(packageBytes);  // SHA-256 해시 생성
        byte[] keyBytes = Arrays.copyOfRange(hash, 0, 16);  // 해시의 앞 16 바이트를 AES 키로 사용
        return new SecretKeySpec(keyBytes, AES_KEY_TYPE);
    }

    // 전달된 문자 배열을 사용하여 IvParameterSpec 생성
    public static IvParameterSpec generateIvFromPackageName(Context context, char[] vector) throws NoSuchAlgorithmException {
        byte[] packageBytes = new String(vector).getBytes(StandardCharsets.UTF_8);    // 문자 배열을 바이트 배열로 변환
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(packageBytes);  // SHA-256 해시 생성
        byte[] ivBytes = Arrays.copyOfRange(hash, 16, 32);  // 해시의 뒤 16 바이트를 IV로 사용
        return new IvParameterSpec(ivBytes);
    }
}
