package crypto;

import com.cyvizo.pet.util.ConstString;

/**
 * The key and IV inputs of the downloaded models, the same arrays the eye check decrypts with.
 */
public abstract class ModelKeys extends ConstString {
    public static final char[] KEY = nameAlphaArray;
    public static final char[] IV = nameArray;
}
