/*
 * Turns wifi on and off. onStateChange maps WifiManager's state to enabled, changing or disabled
 * and picks the on, mid or off icon; onClick asks WifiManager to enable or disable wifi from the
 * last read state. WifiReceiver, registered in init for wifi state change broadcasts, drives the
 * refresh and the update event; release unregisters it.
 */
package com.meldatix.sidebar.toggle;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.meldatix.sidebar.R;

public class WifiToggle extends BaseToggle {
    private static final String TAG = "WifiToggle";
    /**
     * Own codes, distinct from the WifiManager.WIFI_STATE_* values; onStateChange translates
     * between them.
     */
    private static final int STATE_DISABLED = 1;
    private static final int STATE_ENABLED = 0;
    private static final int STATE_CHANGING = 2;

    /**
     * 0 before any refresh, which equals STATE_ENABLED, so a click before getView or a broadcast
     * disables wifi.
     */
    private int mWifiState;

    private static WifiToggle mWifiToggle = null;

    private WifiManager mWifiManager;
    private static final String WIFI_STATE_CHANGED = "android.net.wifi.WIFI_STATE_CHANGED";

    private WifiReceiver mWifiChange;
    IntentFilter mIntentFilter;


    public String getName() {
        return WifiToggle.class.getName();
    }

    private WifiToggle(Context context) {
        super(context);

        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mWifiChange = new WifiReceiver(this);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WIFI_STATE_CHANGED);
    }

    public static Toggle newInstance(Context context) {
        if (mWifiToggle == null) {
            mWifiToggle = new WifiToggle(context);
        }
        return mWifiToggle;
    }

    @Override
    public void init() {
        mContext.registerReceiver(mWifiChange, mIntentFilter);
    }

    @Override
    public String[] needPermission() {
        return new String[] {
                Manifest.permission.CHANGE_WIFI_STATE
        };
    }

    @Override
    public void onClick() {
        // Only the enabled state disables; CHANGING and DISABLED both request enabling, e.g. a
        // click while wifi is turning off asks for it to be enabled.
        if (mWifiState == STATE_ENABLED) {
            mWifiManager.setWifiEnabled(false);
        } else {
            mWifiManager.setWifiEnabled(true);
        }
    }

    @Override
    protected void onStateChange() {
        switch (mWifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLED:
                mWifiState = STATE_ENABLED;
                break;

            case WifiManager.WIFI_STATE_ENABLING:
            case WifiManager.WIFI_STATE_DISABLING:
                mWifiState = STATE_CHANGING;
                break;
            // WIFI_STATE_DISABLED, WIFI_STATE_UNKNOWN and any other value are treated as disabled.
            default:
                mWifiState = STATE_DISABLED;
                break;
        }

        if (mImageView != null) {
            switch (mWifiState) {
                case STATE_ENABLED:
                    Log.v(TAG, "set wifi state enable");
                    mImageView.setImageResource(R.drawable.ic_toggle_wifi_on);
                    break;
                case STATE_CHANGING:
                    Log.v(TAG, "set wifi state changing");
                    mImageView.setImageResource(R.drawable.ic_toggle_wifi_mid);
                    break;
                case STATE_DISABLED:
                default:
                    Log.v(TAG, "set wifi state disable");
                    mImageView.setImageResource(R.drawable.ic_toggle_wifi_off);
                    break;
            }
        }
    }

    @Override
    public void release() {
        try {
            // unregisterReceiver throws if the receiver is not registered, e.g. release before
            // init, so the error is logged.
            mContext.unregisterReceiver(mWifiChange);
        } catch (Exception e) {
            Log.e(TAG, "unregister receiver exception e:" + e.getLocalizedMessage());
        }
    }
}
