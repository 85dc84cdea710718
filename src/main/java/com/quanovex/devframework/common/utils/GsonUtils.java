package com.quanovex.devframework.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quanovex.devframework.common.utils.lang3.StringUtils;

import java.lang.reflect.Type;

/**
 * Description gson工具类
 */
public class GsonUtils {

    /**
     * 实体类转字符串
     *
     * @param obj 实体类对象
     * @return 以json个是存储的字符串
     */
    public static String toJson(Object obj) {
        // Returns null instead of the "null" text Gson would produce.
        if (obj == null) {
            return null;
        }
        // A new Gson with default settings is created on every call.
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * 解析json字符串
     *
     * @param json  json字符串
     * @param clazz 解析到的实体类
     * @param       <T> 泛型
     * @return 解析后的对象
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        // Blank input gives null without reaching Gson.
        if (StringUtils.isBlank(json)) {
            return null;
        }
        Gson gson = new Gson();
        // Text that does not parse gives null too, as the callers expect.
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 解析json字符串
     *
     * @param json  json字符串
     * @param type  解析到的类型
     * @param       <T> 泛型
     * @return 解析后的对象
     */
    public static <T> T parseJson(String json, Type type) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        Gson gson = null;
        // Plain classes reuse the Class overload; other Types, such as a TypeToken's generic type
        // for List<Foo>, go straight to Gson.
        if (type instanceof Class) {
            @SuppressWarnings("unchecked")
            Class<T> clazz = (Class<T>) type;
            return parseJson(json, clazz);
        } else {
            gson = new Gson();
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }



}
