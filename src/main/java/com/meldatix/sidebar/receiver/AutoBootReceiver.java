/*
 * Logs every broadcast it receives. On boot completed, it starts the drawer through the App
 * object, but only when the settings report the sidebar as enabled.
 */
package com.meldatix.sidebar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meldatix.sidebar.App;
import com.meldatix.sidebar.activity.SettingsActivity;

public class AutoBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("AutoBootReceiver", "receive boot intent");
		String action = intent.getAction();
		// The literal is the value of Intent.ACTION_BOOT_COMPLETED; any other action does nothing
		// beyond the log.
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			if (SettingsActivity.isSideBarEnabled(context)) {
				((App) context.getApplicationContext()).initDrawer();
			}
		}
	}
}
