/*
 * Airplane-mode toggle for the sidebar, created only once through newInstance. init registers a
 * receiver for the airplane-mode broadcast, and release unregisters it. onStateChange reads the
 * system setting and shows the on or off icon. A tap does not change the mode itself; it only
 * opens the system airplane settings screen.
 */
package com.meldatix.sidebar.toggle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.Log;

import com.meldatix.sidebar.R;

public class AirPlaneToggle extends BaseToggle {
	private static final String TAG = "AirPlaneToggle";
	private static final String AIRPLANE_MODE = "android.intent.action.AIRPLANE_MODE";
	private static final int STATE_ENABLED = 1;
	private static final int STATE_DISABLED = 0;
	private int mState;
	private AirPlaneStateReceiver mStateChange = new AirPlaneStateReceiver(this);
	IntentFilter mIntentFilter = new IntentFilter();
	/**
	 * Single shared instance. Once it exists, later newInstance calls return it and ignore their
	 * Context argument.
	 */
	private static AirPlaneToggle mToggle;

	private AirPlaneToggle(Context context) {
		super(context);
		mIntentFilter.addAction(AIRPLANE_MODE);
	}

	public static Toggle newInstance(Context context) {
		if (mToggle == null)
			mToggle = new AirPlaneToggle(context);
		return mToggle;
	}

	@Override
	public String getName() {
		return AirPlaneToggle.class.getName();
	}

	@Override
	public void init() {
		mContext.registerReceiver(mStateChange, mIntentFilter);
	}

	@Override
	public void onClick() {
		Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a Context that is
		// not an Activity.
		mContext.startActivity(intent);
	}

	@Override
	protected void onStateChange() {
		// The lookup defaults to 0, so a missing setting reads as airplane mode off; only the
		// value 1 counts as on.
		boolean isOpen = Settings.System.getInt(mContext.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 1;
		if (isOpen) {
			mState = STATE_ENABLED;
		} else {
			mState = STATE_DISABLED;
		}
		// When no image view is set, only mState is updated.
		if (mImageView != null) {
			switch (mState) {
			case STATE_DISABLED:
				mImageView.setImageResource(R.drawable.ic_toggle_airplane_off);
				break;
			case STATE_ENABLED:
				mImageView.setImageResource(R.drawable.ic_toggle_airplane_on);
				break;
			}
		}
	}

	@Override
	public void release() {
		// Unregistering a receiver that was never registered throws; the exception is caught and
		// logged, so release also completes when init did not run.
		try {
			mContext.unregisterReceiver(mStateChange);
		} catch (Exception e) {
			Log.e(TAG, "catch exception when unregister, e:"
					+ e.getLocalizedMessage());
		}
	}
}
