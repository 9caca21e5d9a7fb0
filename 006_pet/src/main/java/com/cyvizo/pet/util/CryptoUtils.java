/*
 * Encrypts and decrypts files with AES-CBC/PKCS5, deriving the key as the first 16 bytes of
 * SHA-256 over clientId and the IV as the last 16 bytes of SHA-256 over a character array: a fixed
 * array in the overloads without one, a caller-supplied array otherwise. encryptAndSaveAssetToFile
 * reads an asset and writes ciphertext to the external files directory, while the decrypt methods
 * read from the internal files directory, so encrypted output has to reach the latter before it
 * can be decrypted there. decryptFileToMappedByteBuffer streams plaintext into a cache temp file,
 * maps it read-only and deletes the file. Base64 helpers turn keys and IVs into single-line
 * strings and back.
 */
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

public class CryptoUtils {

    private static final String AES_KEY_TYPE = "AES";
    /**
     * With PKCS5 padding the ciphertext is the plaintext length rounded up to the next multiple of
     * 16, always adding 1 to 16 bytes: 100 bytes become 112, and 96 bytes also become 112.
     */
    private static final String AES_ALGORITHM = "AES/CBC/PKCS5Padding";  // IV 사용
    private static final int AES_KEY_SIZE = 128;  // 128비트 키 사용

    // Asset 파일을 암호화하여 외부 파일 디렉토리에 저장
    public static void encryptAndSaveAssetToFile(Context context, String assetFileName, String outputFileName, String clientId) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        // This stream is closed through the CipherInputStream that wraps it in the
        // try-with-resources below.
        InputStream inputStream = context.getAssets().open(assetFileName);  // Assets에서 파일 열기
        File outputFile = new File(context.getExternalFilesDir(null), outputFileName);  // 외부 파일 디렉토리에 파일 저장

        // AES 키 생성기 초기화 (생성기는 사용되지 않음)
        KeyGenerator keyGen = KeyGenerator.getInstance(AES_KEY_TYPE);
        keyGen.init(AES_KEY_SIZE, new SecureRandom());
        // The key is derived from clientId rather than taken from the generator, so the same
        // clientId reproduces the same key for later decryption.
        SecretKey secretKey = generateSecretKeyFromPackageName(context, clientId);

        // IV 생성
        IvParameterSpec ivParams = generateIvFromPackageName(context);

        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParams);

        // Reading through the cipher stream yields ciphertext; the final padded block is emitted
        // once the asset reaches its end.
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
     * Reads ciphertext from the internal files directory and writes plaintext to outputFileName in
     * the same directory, replacing any file already there; the IV comes from the fixed-array
     * overload, so the input must have been encrypted with that same IV.
     */
    public static File decryptFileFromInternalStorage(Context context, String inputFileName, String outputFileName, String clientId) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        File inputFile = new File(context.getFilesDir(), inputFileName);
        File outputFile = new File(context.getFilesDir(), outputFileName);

        SecretKey secretKey = generateSecretKeyFromPackageName(context, clientId);
        IvParameterSpec ivParams = generateIvFromPackageName(context);  // IV 생성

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

    /**
     * String-clientId variant that pairs its key with the fixed IV below; the overload further
     * down takes the IV characters from the caller instead.
     */
    public static MappedByteBuffer decryptFileToMappedByteBuffer(Context context, String inputFileName, String clientId) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        File inputFile = new File(context.getFilesDir(), inputFileName);

        // 캐시 디렉토리에 복호화된 임시 파일 생성
        File decryptedFile = File.createTempFile("decrypted_temp", ".dat", context.getCacheDir());

        // 복호화 설정
        SecretKey secretKey = generateSecretKeyFromPackageName(context, clientId);
        // Encryption and decryption have to use the same IV source; a mismatch garbles the first
        // block and usually fails the padding check at the end.
        IvParameterSpec ivParams = generateIvFromPackageName(context);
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
        } catch (IOException e) {
            // A failed read or write removes the partial plaintext file before the exception is
            // passed on.
            decryptedFile.delete();
            throw e;
        }

        // 복호화된 임시 파일에 대해 MappedByteBuffer 생성
        MappedByteBuffer mappedByteBuffer;
        try (RandomAccessFile accessFile = new RandomAccessFile(decryptedFile, "r");
             FileChannel fileChannel = accessFile.getChannel()) {
            // Maps the entire decrypted file; per the FileChannel contract the mapping stays valid
            // after the channel is closed.
            mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
        }

        // 임시 파일 삭제
        decryptedFile.delete();

        // The temp file was deleted above, but the buffer remains readable because the mapping,
        // not the file entry, backs it.
        return mappedByteBuffer;
    }

    /**
     * Same flow as the overload above, except the IV comes from the caller's na characters and the
     * temp file uses a .tflite suffix; the detector loads its model through this overload.
     */
    public static MappedByteBuffer decryptFileToMappedByteBuffer(Context context, String inputFileName, char[] clientId, char[] na) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        File inputFile = new File(context.getFilesDir(), inputFileName);

        // 캐시 디렉토리에 복호화된 임시 파일 생성
        File decryptedFile = File.createTempFile("encryptedFileName_temp", ".tflite", context.getCacheDir());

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
        } catch (IOException e) {
            decryptedFile.delete();
            throw e;
        }

        // 복호화된 임시 파일에 대해 MappedByteBuffer 생성
        MappedByteBuffer mappedByteBuffer;
        try (RandomAccessFile accessFile = new RandomAccessFile(decryptedFile, "r");
             FileChannel fileChannel = accessFile.getChannel()) {
            mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
        }

        // 임시 파일 삭제
        decryptedFile.delete();

        return mappedByteBuffer;
    }

    /**
     * NO_WRAP gives one line without breaks; a 16-byte AES key becomes 24 characters including the
     * two padding signs.
     */
    public static String secretKeyToString(SecretKey secretKey) {
        byte[] keyBytes = secretKey.getEncoded();  // SecretKey를 바이트 배열로 변환
        return Base64.encodeToString(keyBytes, Base64.NO_WRAP);  // Base64 문자열로 변환
    }

    /**
     * Accepts whatever length the string decodes to; no check ties it to the 16 bytes the
     * derivation methods produce.
     */
    public static SecretKey stringToSecretKey(String keyString) {
        byte[] keyBytes = Base64.decode(keyString, Base64.NO_WRAP);  // Base64 문자열을 바이트 배열로 변환
        return new SecretKeySpec(keyBytes, AES_KEY_TYPE);  // 바이트 배열을 SecretKey로 변환
    }

    public static String ivToString(IvParameterSpec iv) {
        byte[] ivBytes = iv.getIV();  // IvParameterSpec를 바이트 배열로 변환
        return Base64.encodeToString(ivBytes, Base64.NO_WRAP);  // Base64 문자열로 변환
    }

    /**
     * Decodes back to the raw IV bytes produced by ivToString.
     */
    public static IvParameterSpec stringToIv(String ivString) {
        byte[] ivBytes = Base64.decode(ivString, Base64.NO_WRAP);  // Base64 문자열을 바이트 배열로 변환
        return new IvParameterSpec(ivBytes);  // 바이트 배열을 IvParameterSpec로 변환
    }

    // clientId를 사용하여 SecretKey 생성
    public static SecretKey generateSecretKeyFromPackageName(Context context, String clientId) throws NoSuchAlgorithmException {
        // Encodes clientId as UTF-8 before hashing, so this gives the same key as the char[]
        // overload for the same characters.
        byte[] packageBytes = clientId.getBytes(StandardCharsets.UTF_8);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(packageBytes);  // SHA-256 해시 생성
        // Bytes 0 to 15 of the 32-byte digest form an AES-128 key.
        byte[] keyBytes = Arrays.copyOfRange(hash, 0, 16);  // 해시의 앞 16 바이트를 AES 키로 사용
        return new SecretKeySpec(keyBytes, AES_KEY_TYPE);
    }

    // 고정된 문자 배열을 사용하여 IvParameterSpec 생성
    public static IvParameterSpec generateIvFromPackageName(Context context) throws NoSuchAlgorithmException {
        // The same fixed characters are hashed on every call, so this overload always returns the
        // same IV.
        char[] na = {'I', 'V', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
        String packageName = new String(na);
        byte[] packageBytes = packageName.getBytes(StandardCharsets.UTF_8);  // 문자열을 바이트 배열로 변환
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(packageBytes);  // SHA-256 해시 생성
        // Bytes 16 to 31 are used, the half the key derivation skips, so key and IV differ even if
        // both were derived from the same characters.
        byte[] ivBytes = Arrays.copyOfRange(hash, 16, 32);  // 해시의 뒤 16 바이트를 IV로 사용
        return new IvParameterSpec(ivBytes);
    }

    /**
     * Builds a String from the characters so the digest matches the String overload above.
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
        // The IV depends only on the characters in vector; equal arrays always give equal IVs.
        byte[] packageBytes = new String(vector).getBytes(StandardCharsets.UTF_8);    // 문자 배열을 바이트 배열로 변환
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(packageBytes);  // SHA-256 해시 생성
        byte[] ivBytes = Arrays.copyOfRange(hash, 16, 32);  // 해시의 뒤 16 바이트를 IV로 사용
        return new IvParameterSpec(ivBytes);
    }

}
