/*
 * Static helpers for the SDK: changing the case of a first letter, extracting text between
 * markers, MD5 hex digests, random alphanumeric strings, whole-file text reads and writes, and
 * reflection-based conversion between JSON and beans with public fields. The two bean methods
 * mirror each other. toBeanByJSON fills a new instance field by field from a JSONObject, choosing
 * a getter by the end of each field's type name. toJSONByBean writes public fields back as JSON
 * text using the same suffixes, recursing into nested beans and lists. The only mutable shared
 * state is a lazily created random generator, and caught exceptions are printed and turned into a
 * null, false or partial result rather than thrown.
 */
package com.lorreno.opensdk.api.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * Pool of 62 letters and digits; randomString picks each character from it with equal chance.
     */
    static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    /**
     * Created on the first randomString call and reused by every later call.
     */
    private static Random rand;

    /**
     * Lowers only the first character using the default locale, so "UserName" becomes "userName";
     * name must be non-empty, since substring(0, 1) throws on an empty string.
     */
    public static String firstLetterLowerCase(String name) {
        return name.substring(0, 1).toLowerCase(Locale.getDefault()) + name.substring(1);
    }

    /**
     * Counterpart of firstLetterLowerCase with the same non-empty precondition: "userName" becomes
     * "UserName".
     */
    public static String firstLetterUpperCase(String name) {
        return name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
    }

    /**
     * Returns the text between the first left and the first right after it, or null if either is
     * missing; for "a[b]c[d]" with "[" and "]", start becomes 1 + 1 = 2 and end is 3, giving "b".
     */
    public static String getSubString(String text, String left, String right) {
        int start = text.indexOf(left);
        if (start < 0) {
            return null;
        }
        // Searching for right only from after left stops a right that occurs earlier in the text
        // from being matched.
        start += left.length();
        int end = text.indexOf(right, start);
        if (end < 0) {
            return null;
        }
        return text.substring(start, end);
    }

    /**
     * Works from the end: for "a[b]c[d]" with "[" and "]", rightIndex is 7, left is searched
     * backward from 6 and found at 5, giving "d"; null if either marker is missing.
     */
    public static String getSubStringFromLast(String text, String left, String right) {
        int rightIndex = text.lastIndexOf(right);
        if (rightIndex < 0) {
            return null;
        }
        // Searching back from where a left ending at the last right would start keeps the chosen
        // left wholly before it, even when the two markers are the same.
        int leftIndex = text.lastIndexOf(left, rightIndex - left.length());
        if (leftIndex < 0) {
            return null;
        }
        return text.substring(leftIndex + left.length(), rightIndex);
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits, or null if MD5 is unavailable.
     */
    public static String md5hex(String data) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(data.getBytes());

            StringBuilder sb = new StringBuilder(2 * bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 maps the signed byte onto 0 to 255, so byte -1 becomes 255 and
                // prints as "ff" instead of a sign-extended "ffffffff".
                int b = 255 & bytes[i];
                // Pads one-digit values so each byte takes exactly two characters: 10 prints as
                // "0a", not "a".
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Builds len characters, each drawn independently; a len of zero or less gives an empty
     * string.
     */
    public static String randomString(int len) {
        if (rand == null) {
            rand = new SecureRandom();
        }
        String result = "";
        for (int i = 0; i < len; i++) {
            result += ALPHABET.charAt(rand.nextInt(ALPHABET.length()));
        }
        return result;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and decodes it with the platform
     * default charset; returns null if the file cannot be opened or a read fails.
     */
    public static String readTxtfile(File file) {
        String result = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            // The bytes are decoded once at the end, so a character split across two reads stays
            // whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = stream.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            result = bytes.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream whether or not reading succeeded; the null check covers the case
            // where opening the file failed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Path-string form of readTxtfile, with the same null result on failure.
     */
    public static String readTxtfile(String strFile) {
        return readTxtfile(new File(strFile));
    }

    /**
     * Concatenates str count times, so ("ab", 3) gives "ababab"; a count of zero or less gives an
     * empty string.
     */
    public static String repeatString(String str, int count) {
        String result = "";
        for (int i = 0; i < count; i++) {
            result += str;
        }
        return result;
    }

    /**
     * Replaces the file's content with str encoded in the platform default charset; returns true
     * only once write and flush succeed, and false on any IOException.
     */
    public static boolean saveTxtfile(String strFile, String str) {
        FileOutputStream stream = null;
        try {
            File file = new File(strFile);
            stream = new FileOutputStream(file);
            stream.write(str.getBytes());
            stream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Creates clz through its no-argument constructor and fills each public field from the JSON
     * key of the same name. A missing key yields the opt getter's default instead of failing. Any
     * exception is printed, and the method returns the instance as filled so far, or null if
     * creation failed.
     */
    public static <T> T toBeanByJSON(JSONObject object, Class<T> clz) {
        T t = null;
        try {
            t = clz.newInstance();
            for (Field field : clz.getFields()) {
                Object fieldObj = null;
                String typeName = field.getType().getName();
                // Primitive fields are recognised by the end of the type name, such as "int" for
                // an int field; other types fall through to the later branches.
                if (typeName.endsWith("int")) {
                    fieldObj = object.optInt(field.getName());
                } else if (typeName.endsWith("long")) {
                    fieldObj = object.optLong(field.getName());
                } else if (typeName.endsWith("double")) {
                    fieldObj = object.optDouble(field.getName());
                } else if (typeName.endsWith("boolean")) {
                    fieldObj = object.optBoolean(field.getName());
                } else if (typeName.endsWith("String")) {
                    fieldObj = object.optString(field.getName());
                } else if (typeName.endsWith("List")) {
                    JSONArray array = object.optJSONArray(field.getName());
                    if (array == null) {
                        continue;
                    }
                    // The element type comes from the field's declared generic argument, so a
                    // List<Item> field yields Item. The list is read from the new instance and
                    // appended to, so the bean must already hold a list in that field.
                    Class elementClass = (Class) ((ParameterizedType) field.getGenericType())
                            .getActualTypeArguments()[0];
                    typeName = elementClass.getName();
                    List list = (List) field.get(t);
                    if (typeName.endsWith("Integer")) {
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optInt(i));
                        }
                    } else if (typeName.endsWith("Long")) {
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optLong(i));
                        }
                    } else if (typeName.endsWith("Double")) {
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optDouble(i));
                        }
                    } else if (typeName.endsWith("Boolean")) {
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optBoolean(i));
                        }
                    } else if (typeName.endsWith("String")) {
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optString(i));
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            list.add(toBeanByJSON(array.optJSONObject(i), elementClass));
                        }
                    }
                    continue;
                } else if (object.optJSONObject(field.getName()) == null) {
                    field.set(t, null);
                    continue;
                } else {
                    fieldObj = toBeanByJSON(object.optJSONObject(field.getName()), field.getType());
                }
                field.set(t, fieldObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Writes public fields as a JSON object. Numbers and booleans use their string form, strings
     * are quoted and escaped by JSONObject.quote, lists become arrays, and any other field becomes
     * a nested object through recursion.
     */
    public static String toJSONByBean(Object o) {
        // A missing bean, such as a nested field left null by toBeanByJSON, is written as null.
        if (o == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        try {
            for (Field field : o.getClass().getFields()) {
                String typeName = field.getType().getName();
                if (typeName.endsWith("int") || typeName.endsWith("long") || typeName.endsWith("double") || typeName.endsWith("boolean")) {
                    builder.append("\"");
                    builder.append(field.getName());
                    builder.append("\"");
                    builder.append(":");
                    builder.append(field.get(o));
                    builder.append(",");
                } else if (typeName.endsWith("String")) {
                    builder.append("\"");
                    builder.append(field.getName());
                    builder.append("\"");
                    builder.append(":");
                    builder.append(JSONObject.quote((String) field.get(o)));
                    builder.append(",");
                } else if (typeName.endsWith("List")) {
                    builder.append("\"");
                    builder.append(field.getName());
                    builder.append("\"");
                    builder.append(":");
                    builder.append("[");
                    List list = (List) field.get(o);
                    if (list.size() != 0) {
                        // How items are written is chosen from the first item's class alone and
                        // then applied to every item in the list.
                        String itemTypeName = list.get(0).getClass().getName();
                        if (itemTypeName.endsWith("Integer") || itemTypeName.endsWith("Long") || itemTypeName.endsWith("Double")
                                || itemTypeName.endsWith("Boolean")) {
                            for (Object item : list) {
                                builder.append(item);
                                builder.append(",");
                            }
                        } else if (itemTypeName.endsWith("String")) {
                            for (String item : (List<String>) list) {
                                builder.append(JSONObject.quote(item));
                                builder.append(",");
                            }
                        } else {
                            for (Object item : list) {
                                builder.append(toJSONByBean(item));
                                builder.append(",");
                            }
                        }
                        // Drops the comma after the last array item; an empty list skips this step
                        // because it has no comma, giving [].
                        builder.replace(builder.length() - 1, builder.length(), "");
                    }
                    builder.append("]");
                    builder.append(",");
                } else {
                    builder.append("\"");
                    builder.append(field.getName());
                    builder.append("\"");
                    builder.append(":");
                    builder.append(toJSONByBean(field.get(o)));
                    builder.append(",");
                }
            }
            // Drops the comma after the last field before the closing brace is added.
            builder.replace(builder.length() - 1, builder.length(), "");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        builder.append("}");
        return builder.toString();
    }

}
