package com.meldatix.sidebar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meldatix.sidebar.event.RemovedPackageHolder;
import com.meldatix.sidebar.eventbus.EventBusHelper;

/**
 * Posts the package name of a removed app, so App can drop its shortcut.
 */
public class PackageRemovedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data is "package:<name>"; the scheme-specific part is the name.
		String packageName = intent.getData().getSchemeSpecificPart();
		Log.d("PackageRemovedReceiver", "package removed:" + packageName);
		RemovedPackageHolder holder = new RemovedPackageHolder();
		holder.packageName = packageName;
		EventBusHelper.post(holder);
	}
}
