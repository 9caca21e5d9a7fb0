package common;

import com.cyvizo.pet.util.ConstString;

/**
 * The IV input of the downloaded models, the same array the eye check decrypts with.
 */
public abstract class CipherConstants extends ConstString {
    public static final char[] IV = nameArray;
}
