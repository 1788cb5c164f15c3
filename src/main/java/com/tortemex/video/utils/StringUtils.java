/*
 * Hashes strings to a fixed-length hex digest.
 */
package com.tortemex.video.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /** Lower-case hex MD5 of the string's UTF-8 bytes; a null string throws NullPointerException. */
    public static String md5s(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // b & 0xff turns a signed byte into 0 to 255 and %02x keeps its leading zero, so
                // the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
