package net.selrara.spotlight.utils;

import android.util.Base64;

/**
 * Utilities to encode/decode data with Base64.
 */
public class EncryptionUtils {

    /**
     * Encode a {@link String} with Base64.
     *
     * @param input input to be encoded
     * @return encoded input in Base64
     */
    public static String encrypt(String input) {
        // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks and ends with a
        // newline. The bytes use the platform default charset.
        return Base64.encodeToString(input.getBytes(), 0);
    }

    /**
     * Decode a Base64-encoded {@link String}.
     *
     * @param input input to be decoded
     * @return decoded input from Base64 -> String
     */
    public static String decrypt(String input) {
        // Reversible only if the input came from encrypt under the same default charset.
        return new String(Base64.decode(input, 0));
    }

}
