/*
 * Robolectric tests that use App as the runner creates it. Through shadows, they check the config
 * service's foreground notification, its check alarm, and the reaction to the boot broadcast. Each
 * test starts from setUp, which idles the main looper so work posted at startup has run, and
 * grants overlay permission.
 */
package com.meldatix.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.meldatix.sidebar.activity.SettingsActivity;
import com.meldatix.sidebar.receiver.CheckServiceReceiver;
import com.meldatix.sidebar.service.ConfigService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * The bound service, its check alarm and the start at boot.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private App app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // Runs work posted while the application started, so the service and first check alarm the
        // tests look for are already in place.
        ShadowLooper.idleMainLooper();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Grants overlay permission before any test asks App to attach the drawer.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void boundServiceShowsNotificationAndSetsCheckAlarm() {
        ConfigService service = app.configService;
        assertNotNull(service);
        // The notification the service last gave to startForeground. Its title, text and tap
        // target are checked against the app's strings and the settings screen.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notification_summary),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SettingsActivity.class.getName(), opens.getComponent().getClassName());

        // The first pending alarm must carry the receiver's PendingIntent and fire ten minutes
        // ahead: 10 * 60 * 1000 = 600000 ms past elapsed realtime, with 1000 ms allowed for the
        // time since setUp.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(CheckServiceReceiver.getPendingIntent(app), alarm.operation);
        assertEquals(SystemClock.elapsedRealtime() + 10 * 60 * 1000, alarm.triggerAtTime, 1000);
    }

    @Test
    public void checkAlarmCreatesMissingDrawerAndSetsItselfAgain() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertFalse(app.isDrawerAttached());

        // Sending the PendingIntent directly delivers the alarm to its receiver. Idling lets that
        // work finish, after which the drawer is attached and the same PendingIntent is scheduled
        // again.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();

        assertTrue(app.isDrawerAttached());
        assertEquals(alarm.operation, alarms.getNextScheduledAlarm().operation);
    }

    @Test
    public void bootCreatesDrawerOnlyWhenStartAtBootIsOn() {
        // The same boot broadcast is sent twice and only the start-at-boot setting changes, so the
        // drawer attaching on the second send is due to that setting alone.
        SideBarPrefs.setSideBoot(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertFalse(app.isDrawerAttached());

        SideBarPrefs.setSideBoot(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(app.isDrawerAttached());
    }
}
