/*
 * Tests SettingsActivity, its SettingsFragment and SideBarPrefs. Results are read from the overlay
 * windows App adds, through the shadow window manager, from stored preferences, and from events
 * posted on the bus. ExitRunner adds ExitInterceptor, so System.exit calls in the instrumented App
 * land in the static exit method, which records the status in exitStatus; setUp clears it for each
 * test. start builds and resumes the activity and drains the looper, and tearDown destroys it and
 * takes App off the bus. windows orders the overlays so the edge strip is index 0 and the drawer
 * index 1.
 */
package com.meldatix.sidebar.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.meldatix.sidebar.App;
import com.meldatix.sidebar.R;
import com.meldatix.sidebar.SideBarPrefs;
import com.meldatix.sidebar.event.RangeHolder;
import com.meldatix.sidebar.eventbus.EventBusHelper;
import com.meldatix.sidebar.pay.PayActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.Function;
import org.robolectric.util.ReflectionHelpers;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The settings screen and the rules under it. App is instrumented so that its System.exit call
 * reaches exit() below instead of ending the test run.
 */
@RunWith(SettingsTest.ExitRunner.class)
@Config(instrumentedPackages = "com.meldatix.sidebar.App")
public class SettingsTest {

    public static class ExitRunner extends RobolectricTestRunner {
        public ExitRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Appends to the default interceptor list, so Robolectric's built-in interceptors keep
            // working alongside this one.
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new ExitInterceptor());
            return all;
        }
    }

    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            // Targets System.exit calls made from instrumented classes, which @Config limits to
            // App.
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // Returns the signature's default value, so a call handled this way does nothing.
            return returnDefaultValue(signature);
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            // Binds the intercepted call to SettingsTest.exit with the same type, (int)void for
            // System.exit, so the status arrives there.
            return MethodHandles.lookup().findStatic(SettingsTest.class, "exit", type);
        }
    }

    /**
     * Null means exit was never called. The field is static because the interceptor's target is a
     * static method with no test instance.
     */
    static Integer exitStatus;

    public static void exit(int status) {
        exitStatus = status;
    }

    private App app;
    private ActivityController<SettingsActivity> controller;
    /**
     * Filled by onEvent while this test object is registered on the bus; replay clears it before
     * each run.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * With an Object parameter and EventBus's default event inheritance, every posted event
     * reaches this method.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        exitStatus = null;
    }

    @After
    public void tearDown() {
        // The controller is null when a test never started the activity.
        if (controller != null) {
            controller.destroy();
        }
        // Takes App off the bus after every test, including
        // applySettingsPostsWidthAndRangeOnlyWhileShown, which removes it too.
        EventBusHelper.unregister(app);
    }

    private SettingsActivity start() {
        // setup takes the activity to resumed; draining the looper lets posted work, such as
        // adding the overlay windows, finish before assertions.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static SettingsFragment fragment(Activity activity) {
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.activity_settings_fragment);
    }

    /** The overlay windows App added, the edge strip first. */
    private List<View> windows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> found = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (params(view).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                // A window holding the detect view is inserted at index 0 and any other is
                // appended. If the drawer is seen first and the strip second, the list is still
                // [strip, drawer].
                found.add(view.findViewById(R.id.layout_drawer_detect_view) != null ? 0 : found.size(), view);
            }
        }
        return found;
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    private static int stripColor(View strip) {
        // The strip's color is the ColorDrawable background of its detect view.
        return ((ColorDrawable) strip.findViewById(R.id.layout_drawer_detect_view).getBackground()).getColor();
    }

    private static boolean touch(View bar, int action, float y) {
        // Builds a MotionEvent at x 10 and the given y, with down and event time 0 and no meta
        // state. The return value says whether the bar consumed it, which is how a miss on a thumb
        // shows up.
        return bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    private static void answerExit(Activity activity, int button) {
        activity.findViewById(R.id.activity_setting_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The newest AlertDialog is the one the exit click just opened; the looper then runs the
        // work its button posted.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstStartShowsSettingsAndTheDrawer() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity activity = start();
        // On first use, the left range bar shows and the right one is hidden.
        assertEquals("pref_side_show", fragment(activity).showPref.getKey());
        assertEquals(View.VISIBLE, activity.leftBar.getVisibility());
        assertEquals(View.GONE, activity.rightBar.getVisibility());
        for (int id : new int[] {R.id.activity_setting_exit, R.id.activity_setting_close, R.id.activity_setting_donate}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(2, windows().size());
        // x 0 puts the drawer on screen at first start; laterStartsOnlyCreateTheDrawer expects
        // minus its width instead.
        assertEquals(0, params(windows().get(1)).x);
        // Starting the activity clears the first-use flag.
        assertFalse(SideBarPrefs.isFirstUse(app));
    }

    @Test
    public void laterStartsOnlyCreateTheDrawer() {
        ShadowSettings.setCanDrawOverlays(true);
        SideBarPrefs.markNotFirstUse(app);
        start();
        View drawer = windows().get(1);
        // The drawer sits its own width left of x 0, off screen.
        assertEquals(-drawer.getWidth(), params(drawer).x);
    }

    @Test
    public void withoutOverlayPermissionTheDrawerComesOnceGranted() {
        // Overlay permission was never granted, so start must request it through
        // GetOverlayPermissionActivity and add no windows.
        start();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(GetOverlayPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(windows().isEmpty());

        ActivityController<GetOverlayPermissionActivity> asking =
                Robolectric.buildActivity(GetOverlayPermissionActivity.class, ask).setup();
        Intent system = shadowOf(asking.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, system.getAction());
        // The permission is granted before a RESULT_CANCELED result arrives, yet both windows
        // appear, so the outcome follows the permission rather than the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(asking.get()).receiveResult(system, Activity.RESULT_CANCELED, null);
        assertEquals(2, windows().size());
        assertTrue(asking.get().isFinishing());
        asking.destroy();
    }

    @Test
    public void preferenceChangesReachTheStrip() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity activity = start();
        SettingsFragment fragment = fragment(activity);
        View strip = windows().get(0);
        // The strip's starting color, before any preference is changed.
        assertEquals(0x802894FF, stripColor(strip));

        ((EditTextPreference) fragment.widthPref).setText("12");
        // Setting the width text to 12 resizes the strip window to 12 pixels at once.
        assertEquals(12, params(strip).width);

        fragment.typePref.setValue("1");
        // Type 1 moves the strip to the right edge: x is display width minus strip width, so 1080
        // minus 12 gives 1068 on a 1080-pixel display. The range bars swap visibility with it.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - 12, params(strip).x);
        assertEquals(View.GONE, activity.leftBar.getVisibility());
        assertEquals(View.VISIBLE, activity.rightBar.getVisibility());

        ((CheckBoxPreference) fragment.showPref).setChecked(false);
        // Unchecking show keeps the window but turns the strip transparent.
        assertEquals(Color.TRANSPARENT, stripColor(strip));
    }

    @Test
    public void draggingTheRangeBarPlacesTheStripAndIsRestored() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity activity = start();
        // No range saved yet: the thumbs sit at 3/5 and 4/5 of the bar.
        int top = activity.barLength / 5 * 3;
        int bottom = activity.barLength / 5 * 4;
        // DOWN on the top thumb grabs it. The MOVE to 60 and the UP at 50 leave the range starting
        // at 50, so the UP position wins.
        assertTrue(touch(activity.leftBar, MotionEvent.ACTION_DOWN, top));
        touch(activity.leftBar, MotionEvent.ACTION_MOVE, 60);
        touch(activity.leftBar, MotionEvent.ACTION_UP, 50);
        assertArrayEquals(new int[] {50, bottom}, SideBarPrefs.getSidePosition(app));
        View strip = windows().get(0);
        assertEquals(50, params(strip).y);
        // The strip's y is the start and its height is end minus start, for example 800 minus 50
        // gives 750.
        assertEquals(bottom - 50, params(strip).height);

        // After the activity is recreated, the saved range is restored: the old 3/5 position no
        // longer hits a thumb, while 50 does.
        controller.destroy();
        activity = start();
        assertFalse(touch(activity.leftBar, MotionEvent.ACTION_DOWN, top));
        assertTrue(touch(activity.leftBar, MotionEvent.ACTION_DOWN, 50));
    }

    @Test
    public void exitAsksThenShrinksTheWindowsAndEnds() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity activity = start();
        answerExit(activity, DialogInterface.BUTTON_NEGATIVE);
        // The negative answer only narrows the strip to 5 pixels; the drawer stays attached and
        // the activity stays open.
        assertEquals(5, params(windows().get(0)).width);
        assertTrue(app.isDrawerAttached());
        assertFalse(activity.isFinishing());

        answerExit(activity, DialogInterface.BUTTON_POSITIVE);
        // The positive answer narrows every overlay to width 0 and unbinds one service connection.
        // System.exit(0) then reaches exit() instead of ending the run, and the activity finishes.
        for (View window : windows()) {
            assertEquals(0, params(window).width);
        }
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(Integer.valueOf(0), exitStatus);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeFinishesAndDonateOpensThePayScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity activity = start();
        activity.findViewById(R.id.activity_setting_close).performClick();
        assertTrue(activity.isFinishing());
        // The donate click made after close still records PayActivity's start intent.
        activity.findViewById(R.id.activity_setting_donate).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // PayActivity built from that intent must still be open after setup.
        assertFalse(Robolectric.buildActivity(PayActivity.class, pay).setup().get().isFinishing());
    }

    @Test
    public void sidePositionIsReadAsStartUnderscoreEnd() {
        // With nothing stored, the position reads as {0, 0}.
        assertArrayEquals(new int[] {0, 0}, SideBarPrefs.getSidePosition(app));
        SideBarPrefs.setSidePosition(app, 120, 480);
        assertArrayEquals(new int[] {120, 480}, SideBarPrefs.getSidePosition(app));
        // Each stored string lacking two numeric parts reads back as {0, 0}; the string itself is
        // the assertion message, so a failure names its case.
        for (String stored : new String[] {"120", "120_x", "garbage"}) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("side_position", stored).commit();
            assertArrayEquals(stored, new int[] {0, 0}, SideBarPrefs.getSidePosition(app));
        }
    }

    private String replay() {
        // The default @Subscribe thread mode delivers on the posting thread, so every event is
        // captured by the time applySettings returns.
        events.clear();
        SideBarPrefs.applySettings(app);
        StringBuilder names = new StringBuilder();
        for (Object event : events) {
            names.append(event.getClass().getSimpleName()).append(' ');
        }
        // Event class simple names joined by single spaces, in the order they were posted.
        return names.toString().trim();
    }

    @Test
    public void applySettingsPostsWidthAndRangeOnlyWhileShown() {
        // App comes off the bus, so only this test object receives what applySettings posts.
        EventBusHelper.unregister(app);
        EventBusHelper.register(this);
        try {
            // Never set: no width event; the range is y 0, height 0.
            assertEquals("ActiveHolder RangeHolder RecentAppHolder DeleteModeHolder SideHolder", replay());
            SideBarPrefs.setSideWidth(app, 12);
            SideBarPrefs.setSidePosition(app, 120, 480);
            assertEquals("ActiveHolder WidthHolder RangeHolder RecentAppHolder DeleteModeHolder SideHolder", replay());
            // Index 2 is the RangeHolder in the order just asserted. Its height is end minus
            // start: 480 minus 120 gives 360.
            RangeHolder range = (RangeHolder) events.get(2);
            assertEquals(120, range.start);
            assertEquals(360, range.height);
            // With the side hidden, neither the width nor the range event is posted.
            SideBarPrefs.setSideShow(app, false);
            assertEquals("ActiveHolder RecentAppHolder DeleteModeHolder SideHolder", replay());
        } finally {
            EventBusHelper.unregister(this);
        }
    }

    @Test
    public void nonNumericWidthAndRecentCountStoreZero() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingsFragment fragment = fragment(start());
        // The recent-app count defaults to 3.
        assertEquals(3, SideBarPrefs.getRecentAppNum(app));
        ((EditTextPreference) fragment.widthPref).setText("wide");
        assertEquals(0, SideBarPrefs.getSideWidth(app));
        // The text "wide" stores width 0, while the summary still shows the text as typed.
        assertEquals("wide", fragment.widthPref.getSummary());
        ((ListPreference) fragment.recentAppNumPref).setValue("many");
        // The value "many" stores a recent-app count of 0.
        assertEquals(0, SideBarPrefs.getRecentAppNum(app));
    }

    @Test
    public void setRangeTruncatesPixelsToTicks() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity activity = start();
        // Tick height is the bar height divided by the gaps between ticks: 800 pixels and 9 ticks
        // give 100.
        int tick = activity.leftBar.getHeight() / (activity.leftBar.getTickCount() - 1);
        assertEquals(tick, activity.tickHeight);
        // A start of 4 ticks minus 1 pixel falls short of tick 4 and truncates to index 3, and the
        // end is exactly index 7. The thumb's pixel position keeps the untruncated start.
        activity.setRange(4 * tick - 1, 7 * tick);
        assertEquals(3, (int) ReflectionHelpers.<Integer>getField(activity.leftBar, "leftIndex"));
        assertEquals(7, (int) ReflectionHelpers.<Integer>getField(activity.leftBar, "rightIndex"));
        assertEquals(4 * tick - 1, ReflectionHelpers.<Float>getField(activity.leftBar, "leftPos"), 0f);
    }
}
