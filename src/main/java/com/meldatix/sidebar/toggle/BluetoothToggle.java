/*
 * Bluetooth toggle. A tap calls enable or disable on the default adapter, depending on the last
 * state read. onStateChange maps the adapter state to on, off or changing and picks the icon. init
 * registers a receiver for adapter state changes and for A2DP connection changes, and release
 * removes it. BLUETOOTH_ADMIN is declared as the permission this toggle needs.
 */
package com.meldatix.sidebar.toggle;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.meldatix.sidebar.R;

public class BluetoothToggle extends BaseToggle {
	private static final String TAG = "BluetoothToggle";
	private static final String BLUETOOTH_ACTION = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
	public static final String BLUETOOTH_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";
	/**
	 * These are this class's own codes and differ from BluetoothAdapter's state constants;
	 * onStateChange translates between them.
	 */
	private static final int STATE_ENABLED = 0;
	private static final int STATE_DISABLED = 1;
	private static final int STATE_CHANGING = 2;
	private int mState;
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	private BluetoothStateReceiver mStateChange = new BluetoothStateReceiver(
			this);
	private IntentFilter mIntentFilter = new IntentFilter();
	private static BluetoothToggle mBluetoothToggle;

	public BluetoothToggle(Context context) {
		super(context);
		mIntentFilter.addAction(BLUETOOTH_STATE_CHANGED);
		mIntentFilter.addAction(BLUETOOTH_ACTION);
	}

	public static Toggle newInstance(Context context) {
		if (mBluetoothToggle == null)
			mBluetoothToggle = new BluetoothToggle(context);
		return mBluetoothToggle;
	}

	@Override
	public String getName() {
		return BluetoothToggle.class.getName();
	}

	@Override
	public void init() {
		mContext.registerReceiver(mStateChange, mIntentFilter);
	}

	@Override
	public String[] needPermission() {
		return new String[] { Manifest.permission.BLUETOOTH_ADMIN };
	}

	@Override
	public void onClick() {
		// mState holds the last value read by onStateChange. While the adapter is turning on or
		// off (STATE_CHANGING), a tap therefore falls through to enable.
		if (mState == STATE_ENABLED) {
			mBluetoothAdapter.disable();
		} else {
			mBluetoothAdapter.enable();
		}
	}

	@Override
	protected void onStateChange() {
		int state = mBluetoothAdapter.getState();
		if (state == BluetoothAdapter.STATE_ON) {
			mState = STATE_ENABLED;
		} else if (state == BluetoothAdapter.STATE_OFF) {
			mState = STATE_DISABLED;
		} else if (state == BluetoothAdapter.STATE_TURNING_ON
				|| state == BluetoothAdapter.STATE_TURNING_OFF) {
			// Turning on, turning off and any unrecognised adapter value all map to
			// STATE_CHANGING.
			mState = STATE_CHANGING;
		} else {
			mState = STATE_CHANGING;
		}
		if (mImageView != null) {
			switch (mState) {
			case STATE_ENABLED:
				mImageView.setImageResource(R.drawable.ic_toggle_bluetooth_on);
				break;
			// STATE_DISABLED and STATE_CHANGING both show the off icon; only a fully on adapter
			// shows the on icon.
			default:
				mImageView.setImageResource(R.drawable.ic_toggle_bluetooth_off);
				break;
			}
		}
	}

	@Override
	public void release() {
		// Caught so release does not throw when the receiver was never registered.
		try {
			mContext.unregisterReceiver(mStateChange);
		} catch (Exception e) {
			Log.e(TAG, "catch exception when release e:"
					+ e.getLocalizedMessage());
		}
	}
}
