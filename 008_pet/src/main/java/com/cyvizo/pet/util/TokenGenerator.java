/*
 * Builds random 16-character tokens. Each character is picked from 62 letters and digits by a
 * shared SecureRandom.
 */
package com.cyvizo.pet.util;

import java.security.SecureRandom;

public class TokenGenerator {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int TOKEN_LENGTH = 16;
    private static SecureRandom random = new SecureRandom();

    public static String generateToken() {
        StringBuilder token = new StringBuilder(TOKEN_LENGTH);
        for (int i = 0; i < TOKEN_LENGTH; i++) {
            // nextInt(62) returns an index from 0 to 61, so each pick can land on any of the 62
            // characters.
            token.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return token.toString();
    }
}
