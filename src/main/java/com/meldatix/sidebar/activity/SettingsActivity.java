/*
 * Settings screen that hosts the preference fragment, the exit, close and donate buttons, and two
 * vertical range bars for placing the side bar. Only one bar is visible, chosen from
 * pref_side_type in onCreate and from SideHolder events later, and activeBar points to it. Layout
 * listeners record barLength and tickHeight once a bar is measured and then call
 * applyDefaultRange, which turns a saved or default pixel range into tick indexes through
 * setRange.
 */
package com.meldatix.sidebar.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.meldatix.sidebar.App;
import com.meldatix.sidebar.R;
import com.meldatix.sidebar.SideBarActivity;
import com.meldatix.sidebar.SideBarPrefs;
import com.meldatix.sidebar.event.SideHolder;
import com.meldatix.sidebar.eventbus.EventBusHelper;
import com.meldatix.sidebar.pay.PayActivity;
import com.meldatix.sidebar.view.rangebar.RangeBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends SideBarActivity implements View.OnClickListener {

    final static String TAG = SettingsActivity.class.getSimpleName();

    private RangeBar activeBar;
    RangeBar rightBar;
    RangeBar leftBar;

    /**
     * Pixel height of one tick gap and of the measured bar, written by the layout listeners; 0
     * means not measured yet.
     */
    int tickHeight = 0;
    int barLength = 0;

    public static boolean isSideBarEnabled(Context context) {
        return SideBarPrefs.isSideBoot(context);
    }

    final void applyDefaultRange(Context context) {
        Log.v(TAG, "set default range position, bar len:" + barLength);
        // Nothing is applied until a bar has been measured. A saved range counts as unset only
        // when both ends are 0 or less.
        if (barLength != 0) {
            int[] range = SideBarPrefs.getSidePosition(context);
            // no saved range yet: default to 3/5 .. 4/5 of the bar
            if (range[0] <= 0 && range[1] <= 0) {
                // Dividing before multiplying drops the remainder: barLength 1003 gives 1003 / 5 =
                // 200, so the default range is 600 to 800.
                range[0] = barLength / 5 * 3;
                range[1] = barLength / 5 * 4;
            }
            setRange(range[0], range[1]);
        }
    }

    private int getTickHeight() {
        // Falls back to measuring activeBar when no layout listener has set tickHeight yet. A bar
        // with N ticks has N - 1 gaps, so a 500 px bar with 11 ticks gives 50.
        if (tickHeight == 0 && activeBar != null) {
            tickHeight = activeBar.getHeight() / (activeBar.getTickCount() - 1);
        }
        return tickHeight;
    }

    public void setRange(int start, int end) {
        if (activeBar != null) {
            int tickSize = getTickHeight();
            // Pixels become tick indexes by truncating division, and the raw pixels are passed
            // along too: with tickSize 50, start 310 and end 420 give ticks 6 and 8.
            int startTick = start / tickSize;
            int endTick = end / tickSize;
            activeBar.setThumbPositions(startTick, endTick, start, end);
        }
    }

    @Override
    public void onClick(View v) {
        // Donate opens the payment screen and closes settings. Exit asks for confirmation in a
        // dialog handled by ConfirmExitListener and CancelExitListener. Close just finishes.
        switch (v.getId()) {
            case R.id.activity_setting_donate:
                PayActivity.start(this);
                finish();
                break;
            case R.id.activity_setting_exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.exit_dialog_message));
                builder.setPositiveButton(getString(R.string.confirm), new ConfirmExitListener(this));
                builder.setNegativeButton(getString(R.string.cancel), new CancelExitListener(this));
                builder.create().show();
                break;
            case R.id.activity_setting_close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.activity_setting_exit).setOnClickListener(this);
        findViewById(R.id.activity_setting_close).setOnClickListener(this);
        findViewById(R.id.activity_setting_donate).setOnClickListener(this);

        SettingsFragment fragment = new SettingsFragment();
        getFragmentManager().beginTransaction().
                add(R.id.activity_settings_fragment, fragment).commit();

        leftBar = (RangeBar) findViewById(R.id.activity_settings_drawer_range_left);
        rightBar = (RangeBar) findViewById(R.id.activity_settings_drawer_range_right);

        leftBar.getViewTreeObserver().addOnGlobalLayoutListener(new LeftBarLayoutListener(this));
        rightBar.getViewTreeObserver().addOnGlobalLayoutListener(new RightBarLayoutListener(this));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The side type is stored as a string: "0" selects the left bar, and any other value
        // selects the right bar.
        String value = prefs.getString("pref_side_type", String.valueOf(0));
        String left = String.valueOf(0);
        if (value.equals(left)) {
            activeBar = leftBar;
            leftBar.setVisibility(View.VISIBLE);
            rightBar.setVisibility(View.GONE);
        } else {
            activeBar = rightBar;
            leftBar.setVisibility(View.GONE);
            rightBar.setVisibility(View.VISIBLE);
        }

        RangeChangeListener changeListener = new RangeChangeListener(this);
        leftBar.setOnRangeBarChangeListener(changeListener);
        rightBar.setOnRangeBarChangeListener(changeListener);

        // With the overlay permission granted the drawer is shown at once; otherwise it is only
        // initialized.
        if (((App) getApplication()).isOverlayPermissionGranted()) {
            Log.v(TAG, "first use, will show drawer");
            ((App) getApplication()).showDrawer();
        } else {
            Log.v(TAG, "not first use, just init drawer");
            ((App) getApplication()).initDrawer();
        }

        // Registered last, so SideHolder events arrive only after both bars and activeBar are set
        // up.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDragTypeUpdate(SideHolder holder) {
        // Side 0 shows the left bar and anything else the right. The saved or default range is
        // then reapplied to the newly visible bar.
        if (this.leftBar != null && this.rightBar != null) {
            if (holder.side == 0) {
                this.activeBar = leftBar;
                leftBar.setVisibility(View.VISIBLE);
                rightBar.setVisibility(View.GONE);
            } else {
                this.activeBar = rightBar;
                leftBar.setVisibility(View.GONE);
                rightBar.setVisibility(View.VISIBLE);
            }

            applyDefaultRange(this);
        }
    }

    @Override
    protected void onStop() {
        // Finishing on stop means leaving the screen ends it instead of keeping it in the back
        // stack.
        super.onStop();
        finish();
    }
}
