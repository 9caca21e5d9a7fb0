package security;

import com.cyvizo.pet.util.ConstString;

/**
 * The key and IV inputs of the downloaded models, the same arrays the eye check decrypts with.
 */
public abstract class CryptoKeys extends ConstString {
    public static final char[] key = nameAlphaArray;
    public static final char[] iv = nameArray;
}
