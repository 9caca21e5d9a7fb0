package crypto;

import android.content.Context;

import com.cyvizo.pet.util.CryptoUtils;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * Opens an encrypted model from the app's files directory as CryptoUtils decrypts it: the key
 * from key, the IV from iv.
 */
public class EncryptedModelLoader {

    public static MappedByteBuffer load(Context context, String fileName, char[] key, char[] iv) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        return CryptoUtils.decryptFileToMappedByteBuffer(context, fileName, key, iv);
    }
}
