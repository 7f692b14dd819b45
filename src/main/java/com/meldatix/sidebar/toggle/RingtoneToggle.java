/*
 * Ringer-mode toggle. onStateChange reads AudioManager's ringer mode into mState, showing the off
 * icon for silent and the on icon for the other modes. onClick moves the ringer into or out of
 * silent, using mOldState to remember the mode it left. init registers a receiver for the
 * ringer-mode-changed broadcast, and release unregisters it.
 */
package com.meldatix.sidebar.toggle;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.meldatix.sidebar.R;

public class RingtoneToggle extends BaseToggle {
	private static final String TAG = "RingtoneToggle";
	/**
	 * These start at 10 and differ from AudioManager's RINGER_MODE constants; onStateChange maps
	 * the system modes onto them.
	 */
	private static final int STATE_NORMAL = 10;
	private static final int STATE_SILENT = 11;
	private static final int STATE_VIBRATE = 12;
	public static final String RINGER_MODE_CHANGED = "android.media.RINGER_MODE_CHANGED";
	private int mState;
	/**
	 * Stays 0 until the first tap from a non-silent state. Because 0 matches no state constant,
	 * leaving silent before any such tap goes to normal.
	 */
	private int mOldState;
	private AudioManager mAudioManager;
	private RingtoneStateReceiver mStateChange;
	private IntentFilter mIntentFilter;
	private static RingtoneToggle mToggle;

	private RingtoneToggle(Context context) {
		super(context);
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mStateChange = new RingtoneStateReceiver(this);
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(RINGER_MODE_CHANGED);
	}

	public static Toggle newInstance(Context context) {
		if (mToggle == null)
			mToggle = new RingtoneToggle(context);
		return mToggle;
	}

	@Override
	public String getName() {
		return RingtoneToggle.class.getName();
	}

	@Override
	public void init() {
		mContext.registerReceiver(mStateChange, mIntentFilter);
	}

	@Override
	public void onClick() {
		// From normal or vibrate a tap records that mode in mOldState and goes to silent. From
		// silent it returns to vibrate if mOldState is vibrate, otherwise to normal. onClick never
		// updates the icon; the icon changes only when onStateChange runs.
		switch (mState) {
		// Example: in vibrate, a tap stores 12 in mOldState and sets silent. Once onStateChange
		// has read silent, the next tap sees mOldState 12 and restores vibrate.
		case STATE_SILENT:
			if (mOldState == STATE_VIBRATE) {
				Log.v(TAG, "set to vibrate");
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			} else {
				Log.v(TAG, "set to normal");
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			break;
		default:
			Log.v(TAG, "set to silent");
			mOldState = mState;
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			break;
		}

	}

	@Override
	protected void onStateChange() {
		// A ringer mode other than these three leaves mState unchanged.
		switch (mAudioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			Log.v(TAG, "current mode is silent");
			mState = STATE_SILENT;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			Log.v(TAG, "current mode is normal");
			mState = STATE_NORMAL;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			Log.v(TAG, "current mode is vibrate");
			mState = STATE_VIBRATE;
			break;
		}
		if (mImageView != null) {
			switch (mState) {
			case STATE_SILENT:
				mImageView.setImageResource(R.drawable.ic_toggle_ringtone_off);
				break;
			default:
				mImageView.setImageResource(R.drawable.ic_toggle_ringtone_on);
				break;
			}
		}
	}

	@Override
	public void release() {
		// Caught so release does not throw when init never registered the receiver.
		try {
			mContext.unregisterReceiver(mStateChange);
		} catch (Exception e) {
			Log.e(TAG, "catch exception when unregister, e:" + e.getLocalizedMessage());
		}
	}
}
