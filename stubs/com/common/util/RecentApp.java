// Stand-in for the com.common library (not served by any registry), written from its callers.
package com.common.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One recently used app, as listed by RecentAppUtils.
 */
public class RecentApp {
    public String packageName;
    /**
     * May be null; the caller then asks PackageManager for the icon.
     */
    public Drawable icon;
    /**
     * The package's launch intent.
     */
    public Intent intent;
}
