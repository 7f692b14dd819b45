/*
 * Mobile-data toggle. It reads the data state by calling ConnectivityManager's hidden
 * getMobileDataEnabled method through reflection, then shows an on or off icon. A tap opens the
 * data roaming settings screen. init and release register and unregister a receiver for the
 * any-data-state broadcast. setMobileDataStatus writes the state through the manager's internal
 * mService object.
 */
package com.meldatix.sidebar.toggle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Log;

import com.meldatix.sidebar.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public class GPRSToggle extends BaseToggle {
	private static final String TAG = "GPRSToggle";
	private static final String NETWORK_CHANGE = "android.intent.action.ANY_DATA_STATE";
	private static final int STATE_ENABLED = 0;
	private static final int STATE_DISABLED = 1;
	private static GPRSToggle mToggle;
	private ConnectivityManager mConnectivityManager;
	private int mState;
	private GPRSStateReceiver mStateChange;
	private IntentFilter mIntentFilter;

	private GPRSToggle(Context context) {
		super(context);
		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mStateChange = new GPRSStateReceiver(this);
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(NETWORK_CHANGE);
	}

	public static Toggle newInstance(Context context) {
		if (mToggle == null)
			mToggle = new GPRSToggle(context);
		return mToggle;
	}

	// Reads the manager's private mService field, then calls setMobileDataEnabled(boolean) on the
	// object it holds, going around the public API. Every failure is logged and swallowed, from a
	// missing field or method to an exception thrown inside the call, so the method always returns
	// normally.
	private void setMobileDataStatus(boolean enabled) {
		try {
			// Class.forName on the runtime class name resolves the concrete class.
			// getDeclaredField then finds mService only if that exact class declares it;
			// superclasses are not searched.
			Field iConnectivityManagerField = Class
					.forName(mConnectivityManager.getClass().getName())
					.getDeclaredField("mService");
			// setAccessible is needed to read a private field; the matching call below does the
			// same for the method.
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField
					.get(mConnectivityManager);
			Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			// The boolean is autoboxed to Boolean for invoke.
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "catch ClassNotFoundException when set gprs state,e:"
					+ e.getLocalizedMessage());
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "catch NoSuchFieldException when set gprs state,e:"
					+ e.getLocalizedMessage());
		} catch (SecurityException e) {
			Log.e(TAG, "catch SecurityException when set gprs state,e:"
					+ e.getLocalizedMessage());
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "catch NoSuchMethodException when set gprs state,e:"
					+ e.getLocalizedMessage());
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "catch IllegalArgumentException when set gprs state,e:"
					+ e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			Log.e(TAG, "catch IllegalAccessException when set gprs state,e:"
					+ e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			Log.e(TAG, "catch InvocationTargetException when set gprs state,e:"
					+ e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG, "catch Exception when set gprs state,e:"
					+ e.getLocalizedMessage());
		}
	}

	@Override
	public String getName() {
		return GPRSToggle.class.getName();
	}

	@Override
	public void init() {
		mContext.registerReceiver(mStateChange, mIntentFilter);
	}

	@Override
	public void onClick() {

		// FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a Context that is not an
		// Activity.
		Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	protected void onStateChange() {
		// getMobileDataEnabled is hidden, so it is called by reflection
		Class cmcls = mConnectivityManager.getClass();
		// Starts as false, so if the reflective call throws, the toggle shows data as off.
		Boolean isOpen = false;
		try {
			// getMethod searches public methods, including inherited ones, whereas
			// setMobileDataStatus uses getDeclaredMethod on one class only.
			Method getMobileDataEnabledMethod = cmcls
					.getMethod("getMobileDataEnabled");
			isOpen = (Boolean) getMobileDataEnabledMethod
					.invoke(mConnectivityManager);
		} catch (Exception e) {
			Log.e(TAG, "catch exception when get gprs state, e:"
					+ e.getLocalizedMessage());
		}

		if (isOpen)
			mState = STATE_ENABLED;
		else
			mState = STATE_DISABLED;

		// When no image view is set, only mState is updated.
		if (mImageView != null) {
			switch (mState) {
			case STATE_DISABLED:
				mImageView.setImageResource(R.drawable.ic_toggle_gprs_off);
				break;
			case STATE_ENABLED:
				mImageView.setImageResource(R.drawable.ic_toggle_gprs_on);
				break;
			}
		}

	}

	@Override
	public void release() {
		try {
			// Caught so release does not throw when the receiver was never registered.
			mContext.unregisterReceiver(mStateChange);
		} catch (Exception e) {
			Log.e(TAG, "catch exception when unregister, e:"
					+ e.getLocalizedMessage());
		}
	}
}
