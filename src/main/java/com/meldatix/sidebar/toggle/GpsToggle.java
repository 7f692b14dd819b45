/*
 * GPS toggle. Once ACCESS_FINE_LOCATION is granted, init registers a GNSS status callback on
 * Android N and later, or a GpsStatus listener on earlier versions. GpsStatus events re-read
 * whether the GPS provider is enabled, update the icon and send an update event. Until the
 * permission exists, every onStateChange retries init and shows GPS as off. A tap opens the
 * location settings, and only while GPS is shown as off.
 */
package com.meldatix.sidebar.toggle;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.common.permission.PermissionHelper;
import com.meldatix.sidebar.R;

public class GpsToggle extends BaseToggle implements GpsStatus.Listener {
	private static final int STATE_ENABLED = 0;
	private static final int STATE_DISABLED = 1;
	private int mState;
	LocationManager mLocationManager;
	private static final String TAG = GpsToggle.class.getSimpleName();
	private static GpsToggle mToggle;
	/**
	 * Set only after a callback or listener has been registered; onStateChange uses it to decide
	 * whether to retry init.
	 */
	private boolean mHasInit = false;
	private GnssCallback mGnssCallback;

	private GpsToggle(Context context) {
		super(context);
		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The result comes from the LocationManager captured in the constructor, whatever ctx is
	 * passed.
	 */
	private boolean getGpsStatus(Context ctx) {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static Toggle newInstance(Context context) {
		if (mToggle == null) {
			mToggle = new GpsToggle(context);
		}
		return mToggle;
	}

	@Override
	public String getName() {
		return GpsToggle.class.getName();
	}

	@Override
	public void init() {
		// the status listener needs the fine location permission
		if (PermissionHelper.getInstance(mContext).hasPermission(
				Manifest.permission.ACCESS_FINE_LOCATION)) {
			// registerGnssStatusCallback exists from API 24 (N); earlier versions offer only the
			// GpsStatus listener.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mGnssCallback = new GnssCallback(this);
				mLocationManager.registerGnssStatusCallback(mGnssCallback);
			} else {
				mLocationManager.addGpsStatusListener(this);
			}
			mHasInit = true;
		}
	}

	@Override
	public String[] needPermission() {
		return new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
	}

	@Override
	public void onClick() {
		// While GPS is shown as enabled, a tap does nothing.
		if (mState == STATE_DISABLED) {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onGpsStatusChanged(int event) {
		onStateChange();
		sendUpdateEvent(GpsToggle.class.getName());
	}

	@Override
	protected void onStateChange() {
		// Retrying here attaches the listener once the permission is granted after startup; the
		// second check then tells whether the retry worked.
		if (mHasInit == false) {
			init();
		}
		if (mHasInit == false) {
			Log.e(TAG, "not init");
			mState = STATE_DISABLED;
		} else if (getGpsStatus(mContext)) {
			mState = STATE_ENABLED;
		} else {
			mState = STATE_DISABLED;
		}
		if (mImageView != null) {
			switch (mState) {
			case STATE_DISABLED:
				mImageView.setImageResource(R.drawable.ic_toggle_gps_off);
				break;
			default:
				mImageView.setImageResource(R.drawable.ic_toggle_gps_on);
				break;
			}
		}
	}

	@Override
	public void release() {
		// Below N, removeGpsStatusListener is called even if init never added the listener. On N
		// and later, a callback is unregistered only if one was created.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			mLocationManager.removeGpsStatusListener(this);
		} else if (mGnssCallback != null) {
			mLocationManager.unregisterGnssStatusCallback(mGnssCallback);
		}
	}
}
