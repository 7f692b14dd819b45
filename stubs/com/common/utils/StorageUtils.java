// Stand-in for the com.common library (not served by any registry), written from its callers.
package com.common.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's private cache folder.
     */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
