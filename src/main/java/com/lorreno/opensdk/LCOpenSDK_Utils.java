/*
 * Static helpers shared across the SDK: picture decryption, log settings, and a process-wide flag
 * that decides whether streams are saved under a fixed folder on external storage.
 */
package com.lorreno.opensdk;

import android.os.Environment;

import com.lorreno.common.crypt.Decrypter;
import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.utils.MD5Utils;

import java.security.NoSuchAlgorithmException;

public class LCOpenSDK_Utils {
    private static final String TAG = "LCOpenSDK_Utils";
    private static boolean saveStreamFlag = false;
    private static String streamSaveDirectory = (Environment.getExternalStorageDirectory() + "/data/");

    static {
        Loader.init();
    }

    /**
     * A null or empty factKey falls back to masterKey. The key is then hashed with MD5 and
     * lowercased, or used raw if MD5 is unavailable. A new Decrypter built with initDecrypter(0)
     * decrypts src into dest, and its result is returned.
     */
    public static int decryptPic(byte[] src, int len, String masterKey, String factKey, byte[] dest, int[] destLen) {
        if (factKey == null || factKey.equals("")) {
            factKey = masterKey;
        }
        String encryptKey = factKey;
        try {
            encryptKey = MD5Utils.getMD5(factKey).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        Decrypter decrypter = new Decrypter();
        decrypter.initDecrypter(0);
        return decrypter.decryptDataWithoutHead(src, len, encryptKey, dest, destLen);
    }

    public static boolean getSaveStreamFlag() {
        return saveStreamFlag;
    }

    /**
     * Returns "" while saving is off, and the talk code writes that value into its session JSON
     * unchanged.
     */
    public static String getStreamSaveDirectory() {
        return saveStreamFlag ? streamSaveDirectory : "";
    }

    public static void setMobileLogFile(String logPath, int threadNum, int expireTime) {
        Logger.setLogFile(logPath, threadNum, expireTime);
    }

    public static void setMobileLogLevel(int mobileLevel, String tag) {
        Logger.setLogLevel(mobileLevel, tag);
    }

    public static void setSaveStreamFlag(boolean enabled) {
        saveStreamFlag = enabled;
    }
}
