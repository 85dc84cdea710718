package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the camera cloud SDK's native layer (a device and its cloud server): a plain
 * replacement. The device's cipher cannot be had; this one XORs the data with the key's bytes, which
 * undoes itself.
 */
public class Decrypter {
    private int type = -1;

    public void initDecrypter(int decrypterType) {
        type = decrypterType;
    }

    /**
     * @return 0, or -1 when not initialised, without a key or when dest is too small
     */
    public int decryptDataWithoutHead(byte[] src, int len, String key, byte[] dest, int[] destLen) {
        if (type < 0 || key == null || key.isEmpty() || dest.length < len) {
            return -1;
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < len; i++) {
            dest[i] = (byte) (src[i] ^ keyBytes[i % keyBytes.length]);
        }
        destLen[0] = len;
        return 0;
    }
}
