/*
 * Reads and writes string values under a location and key. Values go either through the app's
 * SharedPreferences or through a JSON config returned by com.alipay.sdk.m.b0.b.a. The
 * SharedPreferences pair writes each value through com.alipay.sdk.m.y.c.a and reads it back
 * through com.alipay.sdk.m.y.c.b, both given the key from com.alipay.sdk.m.y.c.a(). The two
 * overloads without a Context take the class lock, so their work on a config does not interleave.
 * Every method swallows failures and returns null or does nothing instead of throwing.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;


/**
 * SharedPreferences/文件存储封装
 */
public class a_2 {

    /**
     * 从存储中读取
     *
     * @param context 上下文
     * @param location 文件名
     * @param key 键
     * @return 值
     */
    public static String a(Context context, String location,
                           String key) {

        // Returns null before touching storage when the context is missing, or when the check on
        // location or key returns true.
        if (context == null || com.alipay.sdk.m.z.a.a(location)
                || com.alipay.sdk.m.z.a.a(key)) {
            return null;
        }
        String result = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(location, Context.MODE_PRIVATE);
            // A missing key yields the default "", which then goes through the same check as a
            // stored value.
            String temp = sp.getString(key, "");
            if (com.alipay.sdk.m.z.a.a(temp)) {
                return result;
            } else {
                // Values are stored encoded with the SDK codec key. This must match the encode
                // used by the writer below, or stored values become unreadable.
                return com.alipay.sdk.m.y.c.b(com.alipay.sdk.m.y.c.a(), temp);
            }
        } catch (Throwable e) {
        }
        // Reached only when the lookup or decoding threw; the exception is dropped and null is
        // returned.
        return result;
    }

    /**
     * read config.
     *
     * @return String
     *
     */
    public static String a(final String location, final String key) {

        // Shares the class lock with the three-argument String overload, so a read does not run
        // while that method is working on a config.
        synchronized (a_2.class) {
            if (com.alipay.sdk.m.z.a.a(location) || com.alipay.sdk.m.z.a.a(key)) {
                return null;
            }

            try {
                String cfg = com.alipay.sdk.m.b0.b.a(location);
                if (com.alipay.sdk.m.z.a.a(cfg)) {
                    return null;
                }

                JSONObject jsonObject = new JSONObject(cfg);
                // getString throws when the key is absent, and the catch below turns that into
                // null rather than an exception.
                String temp = jsonObject.getString(key);
                if (com.alipay.sdk.m.z.a.a(temp)) {
                    return null;
                } else {
                    return com.alipay.sdk.m.y.c.b(com.alipay.sdk.m.y.c.a(), temp);
                }
            } catch (Throwable e) {
                return null;
            }
        }
    }

    /**
     * 保存到存储中
     *
     * @param context 上下文
     * @param location 文件名
     * @param key 键
     * @param value 值
     */
    public static void a(Context context,
                         String location, String key, String value) {

        // The context is checked last here, but any missing input still makes the write a no-op.
        if (com.alipay.sdk.m.z.a.a(location) || com.alipay.sdk.m.z.a.a(key)
                || context == null) {
            return;
        }
        try {
            String securityValue = com.alipay.sdk.m.y.c.a(
                    com.alipay.sdk.m.y.c.a(), value);
            // The encoded value is handed over as a one-entry map keyed by key, together with the
            // context and location.
            Map<String, String> valueMap = new HashMap<String, String>();
            valueMap.put(key, securityValue);
            com.alipay.sdk.m.b0.e.a(context, location, valueMap);
        } catch (Throwable e) {
        }
    }

    /**
     * clear the system property and the public storage copy of the config.
     *
     * @param location String
     * @param key String
     * @param value String
     *
     */
    public static void a(final String location, String key, String value) {

        synchronized (a_2.class) {
            if (com.alipay.sdk.m.z.a.a(location) || com.alipay.sdk.m.z.a.a(key)) {
                return;
            }

            try {
                // The existing config is parsed only when the check on it returns true; an
                // unparsable config is replaced by an empty JSON object instead of aborting.
                final String oldCfg = com.alipay.sdk.m.b0.b.a(location);
                JSONObject jsonObject = new JSONObject();
                if (com.alipay.sdk.m.z.a.b(oldCfg)) {
                    try {
                        jsonObject = new JSONObject(oldCfg);
                    } catch (Exception e) {
                        jsonObject = new JSONObject();
                    }

                }

                String securityValue = com.alipay.sdk.m.y.c.a(
                        com.alipay.sdk.m.y.c.a(), value);
                jsonObject.put(key, securityValue);

                jsonObject.toString();
                try {
                    // Clearing the system property named by location can throw, for example when a
                    // security manager denies it; that is ignored so the file step still runs.
                    System.clearProperty(location);
                } catch (Throwable e) {
                    // ignore
                }
                if (com.alipay.sdk.m.b0.c.a()) {
                    // The file removed is .SystemConfig/<location> under the external storage
                    // root, and only when it exists as a regular file, so a directory with that
                    // name is left alone.
                    String storePath = ".SystemConfig" + File.separator + location;
                    try {
                        if (com.alipay.sdk.m.b0.c.a()) {
                            File fileDir = Environment.getExternalStorageDirectory();
                            File cfgFile = new File(fileDir, storePath);
                            if (cfgFile.exists() && cfgFile.isFile()) {
                                cfgFile.delete();
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    }

}
