package com.meldatix.sidebar.toggle;

import android.annotation.TargetApi;
import android.location.GnssStatus;
import android.os.Build;

/**
 * GpsToggle's status callback from API 24, where GnssStatus replaces the GpsStatus listener
 * (refused from API 31).
 */
@TargetApi(Build.VERSION_CODES.N)
class GnssCallback extends GnssStatus.Callback {
	final GpsToggle toggle;

	GnssCallback(GpsToggle toggle) {
		this.toggle = toggle;
	}

	@Override
	public void onStarted() {
		toggle.onGpsStatusChanged(0);
	}

	@Override
	public void onStopped() {
		toggle.onGpsStatusChanged(0);
	}
}
