/*
 * Cycles screen brightness through four steps per click: automatic, then manual 0, manual 100,
 * manual 255, and back to automatic. onStateChange derives the current step from the brightness
 * mode and level settings and sets the matching icon; onClick writes the next step's mode and, in
 * manual mode, its level, then notifies the brightness URI. BrightnessObserver, registered in
 * init, reacts by calling onStateChange and posting the update event, which is how mState moves
 * forward between clicks.
 */
package com.meldatix.sidebar.toggle;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.meldatix.sidebar.R;

public class ScreenBrightToggle extends BaseToggle {
    private final static String TAG = "ScreenBrightToggle";

    /**
     * Levels on the system's 0 to 255 brightness scale; DEFAULT_VALUE and MAX_VALUE also serve as
     * the thresholds in onStateChange.
     */
    private static final int MIN_VALUE = 0;
    private static final int AUTO_VALUE = 10;
    private static final int DEFAULT_VALUE = 100;
    private static final int MAX_VALUE = 255;
    /**
     * Internal step codes for mState, separate from the system's brightness mode constants.
     */
    private static final int MODE_AUTO = 1;
    private static final int MODE_MIN = 2;
    private static final int MODE_DEFAULT = 3;
    private static final int MODE_MAX = 4;

    private BrightnessObserver mObserver;

    private ScreenBrightToggle(Context context) {
        super(context);
        mObserver = new BrightnessObserver(this, new Handler(), context);
    }

    private static ScreenBrightToggle mToggle = null;

    /**
     * A missing setting yields 0, which onStateChange classifies as MODE_MIN.
     */
    private int getBrightness(Context context) {
        ContentResolver resolver = context.getContentResolver();
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "catch exception when get brightness, e:" + e.getLocalizedMessage());
        }

        return screenBrightness;
    }

    private int getBrightnessMode(Context context){
        // -1 matches neither system mode, so a failed read sends onStateChange into its
        // brightness-based branch.
        int mode = -1;
        try{
            mode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch(Exception e){
            Log.e(TAG, "getBrightnessMode: " + e);
        }
        return mode;
    }

    private int mState;

    public String getName() {
        return ScreenBrightToggle.class.getName();
    }

    public static Toggle newInstance(Context context) {
        if (mToggle == null) {
            mToggle = new ScreenBrightToggle(context);
        }
        return mToggle;
    }

    @Override
    public void init() {
        mObserver.register();
    }

    @Override
    public void onClick() {
        int brightness = 0;
        // Manual mode is written unless the MODE_MAX branch switches to automatic, which
        // onStateChange reads back as MODE_AUTO.
        int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        ContentResolver resolver = mContext.getContentResolver();

        // Next step from the current one: AUTO writes 0, MIN writes 100, DEFAULT writes 255, MAX
        // switches to automatic; mState is 0 before any refresh, so the default case starts at 0.
        switch (mState) {
            case MODE_AUTO:
                brightness = MIN_VALUE;
                break;
            case MODE_MIN:
                brightness = DEFAULT_VALUE;
                break;
            case MODE_DEFAULT:
                brightness = MAX_VALUE;
                break;
            case MODE_MAX:
                mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                brightness = AUTO_VALUE;
                break;
            default:
                brightness = MIN_VALUE;
                break;
        }
        Log.v(TAG, "current mode:" + mState);

        // If writing the mode throws, mode falls back to manual so a level is still written; from
        // MODE_MAX that stores AUTO_VALUE 10, which then reads back as MODE_MIN.
        try{
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    mode);
        } catch (Exception e) {
            mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
            Log.e(TAG, "set brightness mode error, e:" + e.getLocalizedMessage());
        }

        // The level is written only in manual mode, so when automatic mode is written successfully
        // AUTO_VALUE is never stored.
        if(mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) Settings.System.putInt(resolver,
                Settings.System.SCREEN_BRIGHTNESS,
                brightness);

        // BrightnessObserver also watches this URI, so this notification triggers its refresh and
        // update event even when only the mode changed.
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        resolver.notifyChange(uri, null);
    }

    protected void onStateChange() {
        switch (getBrightnessMode(mContext)){
            case Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:
                Log.v(TAG, "current state: auto");
                mState = MODE_AUTO;
                break;
            // Manual falls through into default, which also catches the -1 from a failed mode
            // read.
            case Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL:
                Log.v(TAG, "current state: manual");
            default:
                int currentValue = getBrightness(mContext);
                Log.v(TAG, "current brightness:" + currentValue);

                // Maps the written levels back: 0 gives MIN, 100 gives DEFAULT (not below 100 but
                // below 255), 255 gives MAX; a user-set 180 also reads as DEFAULT.
                if (currentValue < DEFAULT_VALUE) {
                    mState = MODE_MIN;
                } else if (currentValue < MAX_VALUE) {
                    mState = MODE_DEFAULT;
                } else {
                    mState = MODE_MAX;
                }
                break;
        }
        if (mImageView != null) {
            switch (mState) {
                case MODE_AUTO:
                    mImageView.setImageResource(R.drawable.ic_toggle_brightness_auto);
                    break;
                case MODE_MIN:
                    mImageView.setImageResource(R.drawable.ic_toggle_brightness_off);
                    break;
                case MODE_DEFAULT:
                    mImageView.setImageResource(R.drawable.ic_toggle_brightness_mid);
                    break;
                case MODE_MAX:
                    mImageView.setImageResource(R.drawable.ic_toggle_brightness_on);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void release() {
        mObserver.unregister();
    }
}
