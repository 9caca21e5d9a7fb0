package prefs;

import com.cyvizo.pet.util.TokenGenerator;

/**
 * TokenGenerator under the name some check screens use: the random client token that is sent with
 * the client key to /sdk/v1/token.
 */
public class TokenProvider extends TokenGenerator {

    public static String getClientToken() {
        return generateToken();
    }
}
