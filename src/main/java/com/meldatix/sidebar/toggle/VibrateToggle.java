/*
 * Switches the ringer into vibrate and back. onStateChange maps the AudioManager ringer mode to an
 * internal state and shows the vibrate icon only for vibrate; onClick either enters vibrate,
 * remembering the state it left, or leaves vibrate for normal or silent depending on that memory.
 * init registers mStateChange for ringer mode change broadcasts and release unregisters it.
 */
package com.meldatix.sidebar.toggle;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.meldatix.sidebar.R;

public class VibrateToggle extends BaseToggle {
    private static final String TAG = "VibrateToggle";
    public static final String RINGER_MODE_CHANGED = "android.media.RINGER_MODE_CHANGED";

    /**
     * Own codes, distinct from AudioManager's RINGER_MODE_* values, which onStateChange
     * translates.
     */
    private static final int STATE_NORMAL = 10;
    private static final int STATE_SILENT = 11;
    private static final int STATE_VIBRATE = 12;

    private AudioManager mAudioManager;

    private int mState;
    /**
     * State before the last switch into vibrate; it starts at 0, matching no state, so leaving
     * vibrate with nothing recorded goes to silent.
     */
    private int mOldState;
    private VibrateReceiver mStateChange;
    private IntentFilter mIntentFilter;

    private static VibrateToggle mToggle = null;

    public String getName() {
        return VibrateToggle.class.getName();
    }

    public static Toggle newInstance(Context context) {
        if (mToggle == null) {
            mToggle = new VibrateToggle(context);
        }
        return mToggle;
    }

    private VibrateToggle(Context context) {
        super(context);

        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);

        mStateChange = new VibrateReceiver(this);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(RINGER_MODE_CHANGED);
    }

    @Override
    public void init() {
        mContext.registerReceiver(mStateChange, mIntentFilter);
    }

    @Override
    public void onClick() {
        // E.g. normal, click: vibrate with mOldState normal; click again: normal. From silent the
        // same round trip returns to silent.
        switch (mState) {
            case STATE_VIBRATE:
                // disable vibrate
                if (mOldState == STATE_NORMAL) {
                    mAudioManager
                            .setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                } else {
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
                break;
            default:
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                // mState itself changes only when onStateChange reads the new ringer mode.
                mOldState = mState;
                break;
        }
    }

    @Override
    protected void onStateChange() {
        switch (mAudioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                mState = STATE_SILENT;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                mState = STATE_VIBRATE;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                mState = STATE_NORMAL;
                break;
            // An unknown ringer mode leaves mState as it was.
            default:
                break;
        }
        if (mImageView != null) {
            switch (mState) {
                case STATE_VIBRATE:
                    mImageView.setImageResource(R.drawable.ic_toggle_vibrate_on);
                    break;
                default:
                    mImageView.setImageResource(R.drawable.ic_toggle_vibrate_off);
                    break;
            }
        }
    }

    @Override
    public void release() {
        // unregisterReceiver throws for a receiver that was never registered, such as release
        // before init, so the error is logged.
        try {
            mContext.unregisterReceiver(mStateChange);
        } catch (Exception e) {
            Log.e(TAG, "exception when unregister receiver, e:" + e.getLocalizedMessage());
        }
    }
}
