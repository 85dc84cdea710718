/*
 * Reads typed values from a React Native ReadableMap without throwing, substituting a default when
 * the read fails.
 */
package com.alrovio.ykr.firecontrol.utils;

import com.facebook.react.bridge.ReadableMap;

public class ReadableMapUtils {

    public static String getString(ReadableMap params,String key){
        String val;
        try {
            val = params.getString(key);
        }catch (Exception e){
            e.printStackTrace();
            val = "";
        }
        return val;
    }

    public static int getInt(ReadableMap params,String key){
        int val;
        try {
            val = params.getInt(key);
        }catch (Exception e){
            e.printStackTrace();
            val = 0;
        }
        return val;
    }

    public static double getDouble(ReadableMap params,String key){
        double val;
        try {
            val = params.getDouble(key);
        }catch (Exception e){
            e.printStackTrace();
            val = 0;
        }
        return val;
    }
}
