/*
 * Stores strings, ints, booleans and serialized objects in one private SharedPreferences file
 * named config, so all keys share a single namespace. Every write uses commit, which writes
 * synchronously on the calling thread. Objects pass through Java serialization and Base64 into a
 * string entry, and getObj reverses that.
 */
package com.alroza.jmall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地简单数据存储 (与 fred 的 UserCache 分开的文件)
 */
public class SharePrefUtil {

    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    /**
     * Reading a key stored with another type, such as one written by saveInt, makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 保存可序列化对象 (序列化后 Base64 存为字符串)
     */
    public static void saveObj(Context context, String key, Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // obj and everything it references must be Serializable; otherwise the write throws,
            // is caught below, and the key keeps its old value.
            oos.writeObject(obj);
            oos.close();
            saveString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 没有保存过时返回 null
    public static Object getObj(Context context, String key) {
        String str = getString(context, key, null);
        if (str == null) {
            return null;
        }
        try {
            // A plain string stored under this key by saveString, or bytes from a class that has
            // since changed, fails here and also gives null.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clear(Context context, String key) {
        getSp(context).edit().remove(key).commit();
    }
}
