// Stand-in for the com.common library (not served by any registry), written from its callers.
package com.common.utils;

import android.content.Context;

/**
 * Screen size in pixels and density, read from the context's display metrics.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Pixels per dp, e.g. 2.0 on an xhdpi screen.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
