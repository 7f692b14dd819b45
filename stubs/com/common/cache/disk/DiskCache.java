// Stand-in for the com.common library (not served by any registry), written from its callers.
package com.common.cache.disk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * String cache kept on disk: each value is a file named after its key in the init folder, so
 * values survive a restart of the app. The stand-in keeps every entry; it neither evicts by size
 * nor clears on a new app version (App passes version 1 and size 0).
 */
public class DiskCache {
    private static final String TAG = "DiskCache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static File cacheDir;

    private DiskCache() {
    }

    /**
     * Must run before put, get or remove. Creates dir when missing.
     */
    public static synchronized void init(File dir, int appVersion, long maxSize) {
        cacheDir = dir;
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create cache dir " + dir);
        }
    }

    /**
     * Replaces the value stored under key. A write error is logged and the old value is lost.
     */
    public static synchronized void put(String key, String value) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(cacheDir, key));
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "put " + key + " error, " + e.getLocalizedMessage());
        } finally {
            close(out);
        }
    }

    /**
     * The value stored under key, or null when there is none (or it can't be read).
     */
    public static synchronized String get(String key) {
        File file = new File(cacheDir, key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "get " + key + " error, " + e.getLocalizedMessage());
            return null;
        } finally {
            close(in);
        }
    }

    public static synchronized void remove(String key) {
        new File(cacheDir, key).delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close error, " + e.getLocalizedMessage());
            }
        }
    }
}
