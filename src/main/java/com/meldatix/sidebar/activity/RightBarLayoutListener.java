/*
 * One-shot layout callback for the right range bar: once the bar is measured it stores the bar
 * height and the per-tick height on SettingsActivity, then applies the saved or default range.
 */
package com.meldatix.sidebar.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

class RightBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SettingsActivity activity;
    RightBarLayoutListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.rightBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            activity.rightBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        int height = activity.rightBar.getHeight();
        // A bar set to GONE lays out with height 0, so only the visible bar updates the shared
        // values, and the division by tick gaps is skipped.
        if (height != 0) {
            activity.barLength = height;
            activity.tickHeight = height / (activity.rightBar.getTickCount() - 1);
            activity.applyDefaultRange(activity);
        }
    }
}
