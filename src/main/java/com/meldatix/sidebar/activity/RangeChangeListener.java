/*
 * Saves the range the user drags on either range bar. The float thumb positions are truncated to
 * whole pixels and stored through SideBarPrefs, and applyDefaultRange later reads them back.
 */
package com.meldatix.sidebar.activity;

import android.util.Log;

import com.meldatix.sidebar.SideBarPrefs;
import com.meldatix.sidebar.view.rangebar.OnRangeBarChangeListener;
import com.meldatix.sidebar.view.rangebar.RangeBar;

class RangeChangeListener implements OnRangeBarChangeListener {

    final SettingsActivity activity;

    RangeChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeChanged(RangeBar rangeBar, int leftBarIndex, int rightBarIndex,
                               float leftBarPos, float rightBarPos) {
        int left = (int) leftBarPos;
        int right = (int) rightBarPos;
        // Negative positions are dropped, so they never overwrite a saved range; 312.7 is stored
        // as 312.
        if (left >= 0 && right >= 0) {
            Log.v(SettingsActivity.TAG, "range left:" + leftBarIndex + " right:" + rightBarIndex + " top:" + left + " bottom:" + right);
            SideBarPrefs.setSidePosition(activity, left, right);
        }
    }
}
