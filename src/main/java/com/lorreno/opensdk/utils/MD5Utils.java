/*
 * Hashes the UTF-8 bytes of text with MD5 and returns the 16 digest bytes as 32 uppercase hex
 * digits.
 */
package com.lorreno.opensdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Utils {

    /**
     * @return 32位大写十六进制
     */
    public static String getMD5(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Masking turns a negative byte such as -1 into 255, printed as FF rather than a
            // sign-extended value.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
