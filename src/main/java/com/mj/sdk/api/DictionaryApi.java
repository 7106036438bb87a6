/*
 * Fetches dictionary entries by HTTP GET from the server named in a system property. Both public
 * calls build a URL-encoded query and pass it to get. get reads the whole body as UTF-8 text. It
 * turns every failure into a logged null: an unset property, a status other than 200, or an I/O
 * error.
 */
package com.mj.sdk.api;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app store's dictionary client. The server's address is the system property
 * {@value #SERVER_PROPERTY}, e.g. http://host:port; each call returns the answer's text, or null
 * on any failure.
 */
public class DictionaryApi {
    public static final String SERVER_PROPERTY = "mj.dictionary.server";
    private static final String TAG = "DictionaryApi";

    public static String getDictionary(String key) {
        return get("key=" + encode(key));
    }

    public static String getDictionaryByApkType(String key, String apkType, String brand) {
        // All three parameters are always sent, empty when null. For example, key "a b", apkType
        // null and brand "x" give the query key=a+b&apk_type=&brand=x.
        return get("key=" + encode(key) + "&apk_type=" + encode(apkType) + "&brand=" + encode(brand));
    }

    private static String encode(String value) {
        try {
            // Null becomes the empty string, and URLEncoder turns spaces into plus signs. Every
            // Java platform must support UTF-8, so the catch only satisfies the checked exception.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String get(String query) {
        // The property is read on every call, so a test may set or clear it between requests.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            Log.e(TAG, "no dictionary server set in " + SERVER_PROPERTY);
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(server + "/dictionary?" + query).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null, including the other 2xx codes.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "dictionary answered " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e(TAG, "dictionary request failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
