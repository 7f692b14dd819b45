/*
 * Periodic watchdog. Each CHECK_SERVICE broadcast re-creates the drawer if the App reports it is
 * not attached, then schedules the next CHECK_SERVICE broadcast ten minutes later. ConfigService
 * arms the first alarm through the same shared PendingIntent, so the service and this receiver
 * keep a single repeating chain going.
 */
package com.meldatix.sidebar.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.meldatix.sidebar.App;

public class CheckServiceReceiver extends BroadcastReceiver {
	/**
	 * Cached after the first call so every caller reuses one PendingIntent; with request code 101
	 * and FLAG_UPDATE_CURRENT, repeat getBroadcast calls refer to the same entry.
	 */
	private static PendingIntent pendingIntent;
	public static final String ACTION_CHECK_SERVICE = "com.meldatix.sidebar.action.CHECK_SERVICE";

	public CheckServiceReceiver() {
		super();
	}

	public static PendingIntent getPendingIntent(Context ctx) {
		if (pendingIntent == null) {
			pendingIntent = PendingIntent.getBroadcast(ctx, 101, new Intent(
					ACTION_CHECK_SERVICE), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pendingIntent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (!ACTION_CHECK_SERVICE.equals(intent.getAction())) {
			Log.d("CheckServiceReceiver", "action is not check service");
			return;
		} else {
			Log.d("CheckServiceReceiver", "receive action check service");
		}
		if ((((App) context.getApplicationContext()).isDrawerAttached()) == false) {
			// app not init, so init it
			Log.d("CheckServiceReceiver", "app not init, will init it");
			((App) context.getApplicationContext()).initDrawer();
		}
		// 1000 * 60 * 10 = 600000 ms, ten minutes on the elapsed-realtime clock, which keeps
		// counting during sleep; the WAKEUP type wakes the device to deliver the broadcast.
		long nextCheck = SystemClock.elapsedRealtime() + 1000 * 60 * 10;
		// From KitKat on, set may be batched and delivered late, so setExact keeps the ten-minute
		// spacing; earlier versions treat set as exact.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					nextCheck, getPendingIntent(context));
		} else {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextCheck,
					getPendingIntent(context));
		}
	}
}
