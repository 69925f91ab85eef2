/*
 * Turns any object into the lowercase hex MD5 digest of its string form.
 */
package com.evdavex.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * MD5 of the object's string form, as 32 hex digits.
     */
    public static String hash(Object value) {
        try {
            // String.valueOf turns a null value into the text "null", so null is hashed like that
            // string instead of throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, which keeps the result at 32 characters; a
                // negative byte prints as its unsigned value, e.g. -1 as ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
