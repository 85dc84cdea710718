/*
 * Returns the MD5 of the text's UTF-8 bytes as 32 lowercase hex digits, two per digest byte, with
 * bytes masked to 0–255.
 */
package com.quanovex.devframework.common.encrypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description MD5 摘要
 */
public class MD5 {

    /**
     * @return UTF-8 文本的 MD5，32 位小写十六进制
     */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so its absence is
            // reported as an unchecked state error.
            throw new IllegalStateException(e);
        }
    }
}
