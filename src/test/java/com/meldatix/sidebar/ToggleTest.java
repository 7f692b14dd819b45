/*
 * Tests each drawer toggle end to end. A toggle is added by posting a ToggleSelection on the event
 * bus, its row is tapped through the drawer list's item click, and the test then checks the system
 * state shadow managers report, the activity started, or the toast shown. setUp grants the overlay
 * permission and builds the drawer before every test. Each step that posts work is followed by
 * draining the main looper, so its effect exists before the assertion. State-change broadcasts
 * such as wifi or ringer changes are sent by the test itself to drive the icon refresh path.
 */
package com.meldatix.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.common.permission.PermissionActivity;
import com.meldatix.sidebar.event.ToggleSelection;
import com.meldatix.sidebar.eventbus.EventBusHelper;
import com.meldatix.sidebar.toggle.AirPlaneToggle;
import com.meldatix.sidebar.toggle.BluetoothToggle;
import com.meldatix.sidebar.toggle.FlashLightToggle;
import com.meldatix.sidebar.toggle.GPRSToggle;
import com.meldatix.sidebar.toggle.GpsToggle;
import com.meldatix.sidebar.toggle.RingtoneToggle;
import com.meldatix.sidebar.toggle.RotationToggle;
import com.meldatix.sidebar.toggle.ScreenBrightToggle;
import com.meldatix.sidebar.toggle.SyncToggle;
import com.meldatix.sidebar.toggle.ToggleManager;
import com.meldatix.sidebar.toggle.VibrateToggle;
import com.meldatix.sidebar.toggle.WifiToggle;
import com.meldatix.sidebar.toggle.lockscreen.LockScreenAdminReceiver;
import com.meldatix.sidebar.toggle.lockscreen.LockScreenToggle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Toggles tapped from the drawer, through ItemClickHandler, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ToggleTest {
    private App app;
    /**
     * Resolver whose Settings.System values the rotation and brightness tests set and read.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The application Robolectric built, cast to App so the drawer list and its adapter can be
        // reached.
        app = (App) RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // SettingsTest shows that without this permission no overlay windows are added, so it is
        // granted before initDrawer builds the drawer.
        ShadowSettings.setCanDrawOverlays(true);
        app.initDrawer();
        ShadowLooper.idleMainLooper();
    }

    /** Adds the toggle to the drawer as the widget list does; returns its row. */
    private int add(Class<?> toggle) {
        // The toggle is identified by its fully qualified class name.
        ToggleSelection selection = new ToggleSelection();
        selection.name = toggle.getName();
        EventBusHelper.post(selection);
        ShadowLooper.idleMainLooper();
        // After the bus delivers the selection and the looper runs, the new toggle is taken to be
        // the adapter's last row; with three rows, add returns 2.
        return app.shortCutAdapter.getCount() - 1;
    }

    /** A tap on the drawer row, then the main looper runs what it posted. */
    private void tap(int row) {
        // Passing the row's child view, with position and id both set to the row, goes through the
        // list's item click listener as a real tap does. getChildAt indexes laid-out children, so
        // it equals the row only while the list shows from its first row.
        app.shortCutList.performItemClick(app.shortCutList.getChildAt(row), row, row);
        ShadowLooper.idleMainLooper();
    }

    private int icon(int row) {
        ImageView view = (ImageView) app.shortCutList.getChildAt(row).findViewById(R.id.layout_toggle_view_iv);
        // Compares icons by the drawable resource they were created from, not by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String nextStartedAction() {
        // Pops the next started intent; if nothing was started, getNextStartedActivity is null and
        // the call on it throws, failing the test.
        return shadowOf(app).getNextStartedActivity().getAction();
    }

    @Test
    public void wifiTurnsOffAndItsBroadcastRefreshesTheDrawer() {
        // With CHANGE_WIFI_STATE granted, the tap acts directly instead of opening the permission
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        int row = add(WifiToggle.class);
        assertEquals(R.drawable.ic_toggle_wifi_on, icon(row));
        // A one-element array lets the anonymous observer count adapter notifications made after
        // this point.
        final int[] refreshed = {0};
        app.shortCutAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0]++;
            }
        });
        tap(row);
        assertFalse(wifi.isWifiEnabled());
        // Sent by the test after the tap. The count of one below expects a single adapter refresh
        // across both the tap and this broadcast.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        // WifiReceiver -> ToggleStateHolder -> App.onToggleViewUpdated -> adapter refreshed,
        // new icon drawn
        assertEquals(1, refreshed[0]);
        assertEquals(R.drawable.ic_toggle_wifi_off, icon(row));
    }

    @Test
    public void bluetoothTurnsOn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter starts disabled, so only the tap can make isEnabled true.
        shadowOf(adapter).setEnabled(false);
        tap(add(BluetoothToggle.class));
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void refusedPermissionIsAskedThenToasted() {
        // BLUETOOTH_ADMIN is not granted here, unlike in bluetoothTurnsOn, so the tap starts
        // PermissionActivity instead of switching Bluetooth.
        int row = add(BluetoothToggle.class);
        tap(row);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        ActivityController<PermissionActivity> controller =
                Robolectric.buildActivity(PermissionActivity.class, asked).setup();
        // Hands the activity a denied BLUETOOTH_ADMIN result with request code 1, as the system
        // would after the user refuses; the app is then expected to toast permission_not_granted.
        controller.get().onRequestPermissionsResult(1,
                new String[]{Manifest.permission.BLUETOOTH_ADMIN},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.permission_not_granted), ShadowToast.getTextOfLatestToast());
        // Ends the permission activity's lifecycle inside this test.
        controller.destroy();
    }

    /** Ringtone goes silent from normal or vibrate and returns to that mode; off only while silent. */
    @Test
    public void ringtoneGoesSilentAndBack() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starts from normal, so the toggle is added in a known ringer state.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        int row = add(RingtoneToggle.class);
        int[] from = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE};
        for (int mode : from) {
            audio.setRingerMode(mode);
            // Sent after each direct mode change, so the drawer's state and icon follow the new
            // mode before the row is tapped.
            ringerChanged();
            assertEquals(R.drawable.ic_toggle_ringtone_on, icon(row));
            tap(row);
            assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
            ringerChanged();
            assertEquals(R.drawable.ic_toggle_ringtone_off, icon(row));
            tap(row);
            // The second tap must restore the mode the loop started from, for example vibrate,
            // then silent, then vibrate again.
            assertEquals(mode, audio.getRingerMode());
        }
    }

    /** Vibrate returns to the mode it was switched on from: normal or silent. */
    @Test
    public void vibrateReturnsToItsFormerMode() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        int row = add(VibrateToggle.class);
        int[] from = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_SILENT};
        for (int mode : from) {
            audio.setRingerMode(mode);
            ringerChanged();
            // The first tap must go to vibrate from either start. The second returns: normal,
            // vibrate, normal on the first pass, then silent, vibrate, silent on the second.
            tap(row);
            assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
            ringerChanged();
            tap(row);
            assertEquals(mode, audio.getRingerMode());
        }
    }

    /**
     * Sends the broadcast the system sends on a ringer change, then runs the looper so the
     * receiver has updated the drawer.
     */
    private void ringerChanged() {
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rotationTurnsOn() {
        // 0 means auto-rotate off; a single tap must store 1.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        tap(add(RotationToggle.class));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0));
    }

    /** Each tap moves one step: auto -> min -> default -> max -> auto. */
    @Test
    public void brightnessCycles() throws Exception {
        // Mode 1 is automatic brightness, where the cycle starts.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        int row = add(ScreenBrightToggle.class);
        int[] values = {0, 100, 255};
        // The first three taps each set manual mode 0 with brightness 0, then 100, then 255. The
        // fourth tap below returns to automatic.
        for (int value : values) {
            tap(row);
            assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
            assertEquals(value, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        }
        tap(row);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void syncTurnsOn() {
        // Master sync is a process-wide ContentResolver setting, so it is switched off here before
        // the tap.
        ContentResolver.setMasterSyncAutomatically(false);
        tap(add(SyncToggle.class));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void flashlightWithoutCameraShowsHint() {
        // No camera is set up here, and the tap is expected to show the no-camera hint toast.
        tap(add(FlashLightToggle.class));
        assertEquals(app.getString(R.string.hint_no_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockScreenLocksWhenAdminElseAsksForAdmin() {
        int row = add(LockScreenToggle.class);
        // With no active admin, the tap must ask the system to add LockScreenAdminReceiver as a
        // device admin.
        tap(row);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        ComponentName admin = new ComponentName(app, LockScreenAdminReceiver.class);
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Once the shadow policy manager lists the receiver as active, the same tap must lock the
        // device.
        shadowOf(policy).setActiveAdmin(admin);
        tap(row);
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        // Null shows that no second admin request was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void gpsOpensLocationSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        int row = add(GpsToggle.class);
        assertEquals(R.drawable.ic_toggle_gps_on, icon(row));
        // No broadcast is sent after this change; notifying the adapter directly makes the row
        // redraw from the provider's current state.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.shortCutAdapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.ic_toggle_gps_off, icon(row));
        tap(row);
        // The tap opens the system location settings rather than switching the provider.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedAction());
    }

    @Test
    public void airplaneOpensItsSettings() {
        tap(add(AirPlaneToggle.class));
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStartedAction());
    }

    @Test
    public void mobileDataOpensItsSettings() {
        tap(add(GPRSToggle.class));
        // The mobile-data toggle's tap opens the data roaming settings screen.
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, nextStartedAction());
    }

    @Test
    public void classWithoutNewInstanceGivesNullAndIsNotCached() {
        String name = "com.meldatix.sidebar.toggle.UnusedToggleA";
        // getToggle must return null for this name and leave nothing cached, so removeToggle finds
        // nothing and returns false.
        assertNull(ToggleManager.getToggle(app, name));
        assertFalse(ToggleManager.removeToggle(name));
    }
}
