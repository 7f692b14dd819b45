/*
 * Toggles automatic screen rotation. A click writes the opposite of the last read
 * ACCELEROMETER_ROTATION value and notifies its URI; RotationObserver, registered in init, then
 * calls onStateChange to re-read the setting, update the icon and post the update event.
 */
package com.meldatix.sidebar.toggle;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.meldatix.sidebar.R;

public class RotationToggle extends BaseToggle {
    private final static String TAG = "RotationToggle";
    private static final int STATE_ENABLED = 1;
    private static final int STATE_DISABLED = 0;

    private RotationObserver mRotationObserver;

    private RotationToggle(Context context) {
        super(context);
        mRotationObserver = new RotationObserver(this, new Handler());
    }

    private int mState;

    /**
     * One shared instance per process; later newInstance calls return it and ignore their context
     * argument.
     */
    private static RotationToggle mToggle = null;

    public String getName() {
        return RotationToggle.class.getName();
    }

    public static Toggle newInstance(Context context) {
        if (mToggle == null) {
            mToggle = new RotationToggle(context);
        }

        return mToggle;
    }

    @Override
    public void init() {
        mRotationObserver.register();
    }

    public void onClick() {
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // mState reflects the last onStateChange, so before any refresh it is 0 (disabled) and a
        // click enables rotation.
        if (mState == STATE_DISABLED) {
            Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        } else {
            Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        }
        // Explicit notification on the rotation URI triggers RotationObserver, which refreshes
        // state and posts the event.
        resolver.notifyChange(uri, null);
    }

    @Override
    protected void onStateChange() {
        // If the setting is missing the exception is logged and state stays 0, shown as disabled;
        // any value other than 1 also reads as disabled.
        int state = 0;
        try {
            state = Settings.System.getInt(
                    mContext.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "catch exception e:" + e.getLocalizedMessage());
        }

        if (state == 1) {
            mState = STATE_ENABLED; // change to enabled
        } else {
            mState = STATE_DISABLED;
        }
        if (mImageView != null) {
            switch (mState) {
                default:
                case STATE_ENABLED:
                    mImageView.setImageResource(R.drawable.ic_toggle_rotation_on);
                    break;
                case STATE_DISABLED:
                    mImageView.setImageResource(R.drawable.ic_toggle_rotation_off);
                    break;
            }
        }
    }


    @Override
    public void release() {
        mRotationObserver.unregister();
    }
}
