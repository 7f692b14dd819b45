/*
 * Runs once after the drawer's layout to record its width and the half-width release threshold,
 * then caps the height of the shortcut list.
 */
package com.meldatix.sidebar;

import android.util.Log;
import android.view.ViewTreeObserver;

import com.common.utils.DisplayUtils;

class WidthMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final App app;

    WidthMeasureListener(App app) {
        this.app = app;
    }

    @Override
    public void onGlobalLayout() {
        // Removed at once so that later layouts do not overwrite the measured width.
        app.drawerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        app.drawerWidth = app.drawerView.getWidth();
        app.halfDrawerWidth = (int) (0.5f * app.drawerWidth);

        int oneLineHeight = (int) (75 * DisplayUtils.getDensity(app));

        int MIN_EXTRA_HEIGHT = (int) (25 * DisplayUtils.getDensity(app));
        // Leaves 75 dp plus 25 dp free. For example, at density 2 on a 1920 px screen the cap is
        // 1920 - 150 - 50 = 1720.
        app.shortCutList.setMaxHeight(DisplayUtils.getScreenHeight(app)
                - oneLineHeight - MIN_EXTRA_HEIGHT);
        Log.v("SlideBarApp", "min:" + app.halfDrawerWidth);
    }
}
