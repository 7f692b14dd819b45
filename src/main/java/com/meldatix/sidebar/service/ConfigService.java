/*
 * Foreground service that keeps the app running. On creation it builds a notification that opens
 * SettingsActivity, promotes itself to foreground, and arms the first CHECK_SERVICE alarm for ten
 * minutes later. Binding returns a ConfigBinder. START_STICKY asks the system to recreate the
 * service after it is killed.
 */
package com.meldatix.sidebar.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.meldatix.sidebar.R;
import com.meldatix.sidebar.activity.SettingsActivity;
import com.meldatix.sidebar.receiver.CheckServiceReceiver;

public class ConfigService extends Service {
	private final IBinder binder = new ConfigBinder(ConfigService.this);
	private Notification notification;
	private AlarmManager alarmManager;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Intent nfIntent = new Intent(ConfigService.this, SettingsActivity.class);

		PendingIntent pendingIntent = PendingIntent.getActivity(
				ConfigService.this, 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				ConfigService.this);

		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.notification_summary))
				.setContentIntent(pendingIntent);

		notification = builder.build();
		// startForeground needs a nonzero notification id; the same id would be needed to update
		// or replace this notification.
		startForeground(0x66, notification);
		Log.v("ConfigService", "start fore ground service");

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Same ten-minute delay as CheckServiceReceiver. Here plain set is used on every API
		// level, and the receiver continues the chain once this first alarm fires.
		long nextCheck = SystemClock.elapsedRealtime() + 1000 * 60 * 10;
		// Using the receiver's cached PendingIntent means a later alarm set by the receiver
		// replaces this one instead of adding a second.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextCheck,
				CheckServiceReceiver.getPendingIntent(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
