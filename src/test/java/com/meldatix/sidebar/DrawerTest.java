/*
 * Robolectric tests that drive the drawer through App's own fields and methods. Windows are read
 * back from the shadow window manager, touches are sent as synthetic MotionEvents, and shortcuts
 * are added by posting selection events on the event bus. Results are checked in the adapter and
 * in the string DiskCache keeps under MyShortCut. Helpers at the bottom fake packages, launcher
 * activities and usage stats through shadows, and initDrawer must run before a test touches drawer
 * views.
 */
package com.meldatix.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.cache.disk.DiskCache;
import com.common.util.RecentApp;
import com.meldatix.sidebar.activity.WidgetListActivity;
import com.meldatix.sidebar.entity.MyShortCut;
import com.meldatix.sidebar.entity.MyShortCut.AppShortCut;
import com.meldatix.sidebar.entity.MyShortCut.ToggleShortCut;
import com.meldatix.sidebar.event.AppSelection;
import com.meldatix.sidebar.event.ToggleSelection;
import com.meldatix.sidebar.eventbus.EventBusHelper;
import com.meldatix.sidebar.fragment.AppListFragment;
import com.meldatix.sidebar.fragment.ToggleListFragment;
import com.meldatix.sidebar.toggle.Toggle;
import com.meldatix.sidebar.toggle.WifiToggle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The drawer, used through App as Robolectric creates it, then the rules it rests on: the
 * adapter's bands, the half-width release rule and a malformed cache.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private static final String NOTES = "com.example.notes";
    private static final String MAPS = "com.example.maps";
    private static final String CLOCK = "com.example.clock";
    /**
     * Cache key of the saved shortcut list; removals are checked by searching the cached string
     * for a package or toggle name.
     */
    private static final String KEY = "MyShortCut";

    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // Overlay permission is granted before initDrawer attaches its windows.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void swipeFromStripOpensPastHalfWidthAndOutsideOrBackCloses() {
        initDrawer();
        assertTrue(app.drawerWidth > 0);
        View strip = strip();
        // Released 10 px short of half the drawer width, the drawer stays closed at x =
        // -drawerWidth; released 10 px past half, it opens at x = 0.
        swipe(strip, app.halfDrawerWidth - 10);
        assertEquals(-app.drawerWidth, drawerX());
        swipe(strip, app.halfDrawerWidth + 10);
        assertEquals(0, drawerX());

        // An ACTION_OUTSIDE touch on the open drawer window closes it.
        touch(app.drawerView, MotionEvent.ACTION_OUTSIDE, 200, 100);
        assertEquals(-app.drawerWidth, drawerX());

        swipe(strip, app.halfDrawerWidth + 10);
        // The drawer is reopened, then closed by a full BACK press, so both the down and the up
        // event are sent.
        app.drawerView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.drawerView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(-app.drawerWidth, drawerX());
    }

    @Test
    public void verticalDragInsideStripMovesAndSavesIt() {
        initDrawer();
        SideBarPrefs.setSidePosition(app, 100, 300);
        View strip = strip();
        // A drag that starts above the strip leaves it alone.
        drag(strip, 50, 90);
        assertEquals(100, ((WindowManager.LayoutParams) strip.getLayoutParams()).y);

        // A 40 px drag from 150 to 190 ends with the strip's y at 120, and the stored pair shifts
        // by the same 20 px, from (100, 300) to (120, 320).
        drag(strip, 150, 190);
        assertEquals(120, ((WindowManager.LayoutParams) strip.getLayoutParams()).y);
        assertEquals(120, SideBarPrefs.getSidePosition(app)[0]);
        assertEquals(320, SideBarPrefs.getSidePosition(app)[1]);
    }

    @Test
    public void appPickedInWidgetListIsInDrawerSavedAndBackAfterRestart() {
        installLaunchable(NOTES);
        initDrawer();
        ActivityController<WidgetListActivity> widgets = openWidgetList();
        ListView apps = page(widgets, AppListFragment.class);
        // The loop keeps the last row whose package is NOTES; -1 remains if there is none, which
        // the next assert rejects.
        int position = -1;
        for (int i = 0; i < apps.getCount(); i++) {
            if (((ResolveInfo) apps.getItemAtPosition(i)).activityInfo.packageName.equals(NOTES)) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        // A click on the row must finish the activity. Destroying it and idling the looper runs
        // pending work before the drawer is checked.
        apps.performItemClick(apps.getChildAt(position), position, position);
        assertTrue(widgets.get().isFinishing());
        widgets.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        assertEquals(NOTES, appAt(0));
        assertNotNull(((ImageView) app.shortCutList.getChildAt(0)
                .findViewById(R.id.item_drawer_list_iv)).getDrawable());
        assertTrue(DiskCache.get(KEY).contains(NOTES));
        // Restart: the drawer is built again, its list read back from the disk cache.
        app.windowManager = null;
        initDrawer();
        // After the rebuild, the adapter holds exactly the one saved shortcut.
        assertEquals(1, app.shortCutAdapter.getCount());
        assertEquals(NOTES, appAt(0));
    }

    @Test
    public void togglePickedInWidgetListIsInDrawerAndSaved() {
        initDrawer();
        ActivityController<WidgetListActivity> widgets = openWidgetList();
        ListView toggles = page(widgets, ToggleListFragment.class);
        // The first toggle offered is picked, and its name is then looked up in the drawer row and
        // in the cache.
        String name = ((Toggle) toggles.getItemAtPosition(0)).getName();
        toggles.performItemClick(toggles.getChildAt(0), 0, 0);
        assertTrue(widgets.get().isFinishing());
        widgets.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        assertEquals(name, ((ToggleShortCut) app.shortCutAdapter.getItem(0)).name);
        assertNotNull(app.shortCutList.getChildAt(0).findViewById(R.id.layout_toggle_view_iv));
        assertTrue(DiskCache.get(KEY).contains(name));
        // A saved toggle that can't be created still gets a row; a tap on it tells so.
        ToggleSelection missing = new ToggleSelection();
        // The selection is posted straight on the bus, so it lands after the real toggle, at
        // position 1, where the tap is made.
        missing.name = "com.meldatix.sidebar.toggle.MissingToggle";
        EventBusHelper.post(missing);
        click(1);
        assertEquals(app.getString(R.string.create_toggle_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnAppShortcutLaunchesItOrRemovesOneThatCannotStart() {
        installLaunchable(NOTES);
        // Installed, but with no launcher activity.
        install(MAPS);
        initDrawer();
        add(NOTES);
        add(MAPS);

        // Tapping the launchable NOTES starts its package and closes the drawer. Tapping MAPS
        // starts nothing and removes its row from both the adapter and the cache.
        click(0);
        assertEquals(NOTES, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(-app.drawerWidth, drawerX());
        click(1);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, app.shortCutAdapter.getCount());
        assertFalse(DiskCache.get(KEY).contains(MAPS));
    }

    @Test
    public void recentAppsLeadTheListHideTheirShortcutAndLaunchOnTap() {
        long now = System.currentTimeMillis();
        for (String pkg : new String[] {NOTES, MAPS, CLOCK}) {
            installLaunchable(pkg);
        }
        // Last-use times order the apps MAPS (now - 1000), CLOCK (now - 2000), NOTES (now - 3000).
        // With the recent count set to 2, only MAPS and CLOCK become recent rows.
        used(NOTES, now - 3000);
        used(MAPS, now - 1000);
        used(CLOCK, now - 2000);
        initDrawer();
        add(NOTES);
        add(MAPS);
        SideBarPrefs.setRecentAppNum(app, 2);

        // The two newest, then NOTES' shortcut; MAPS' shortcut is hidden behind its recent row.
        assertEquals(3, app.shortCutAdapter.getCount());
        assertEquals(MAPS, ((RecentApp) app.shortCutAdapter.getItem(0)).packageName);
        assertEquals(CLOCK, ((RecentApp) app.shortCutAdapter.getItem(1)).packageName);
        assertEquals(NOTES, appAt(2));
        click(1);
        assertEquals(CLOCK, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(-app.drawerWidth, drawerX());
        // A recent app that no longer starts and has no launch intent left is not started.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(MAPS, MAPS + ".Main"));
        shadowOf(app).checkActivities(true);
        click(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deleteByConfirmWindowOrBySwipe() {
        initDrawer();
        for (String pkg : new String[] {NOTES, MAPS, CLOCK}) {
            installLaunchable(pkg);
            add(pkg);
        }
        // Runs pending layout so all three rows exist as list children before the long presses.
        ShadowLooper.idleMainLooper();
        View no = app.deleteConfirmView.findViewById(R.id.view_delete_shortcut_toast_no);
        View yes = app.deleteConfirmView.findViewById(R.id.view_delete_shortcut_toast_yes);

        // Mode 0: a long press asks first; No keeps the row, Yes removes it and saves.
        longClick(0);
        assertTrue(windows().contains(app.deleteConfirmView));
        no.performClick();
        assertFalse(windows().contains(app.deleteConfirmView));
        assertEquals(3, app.shortCutAdapter.getCount());
        longClick(0);
        // Yes removes row 0, NOTES, so MAPS moves to the top and the cache drops NOTES.
        yes.performClick();
        assertFalse(windows().contains(app.deleteConfirmView));
        assertEquals(MAPS, appAt(0));
        assertFalse(DiskCache.get(KEY).contains(NOTES));

        // Mode 1: a row swiped sideways past half its width is removed.
        SideBarPrefs.setSideDelete(app, 1);
        // Idles so the new delete mode is in effect before the swipe is sent.
        ShadowLooper.idleMainLooper();
        // The gesture moves 50 px, from x 10 to 60, on the row at y 20: row 0, MAPS after the
        // earlier delete. Afterwards only CLOCK remains, in both the adapter and the cache.
        touch(app.shortCutList, MotionEvent.ACTION_DOWN, 10, 20);
        touch(app.shortCutList, MotionEvent.ACTION_MOVE, 30, 20);
        touch(app.shortCutList, MotionEvent.ACTION_MOVE, 60, 20);
        touch(app.shortCutList, MotionEvent.ACTION_UP, 60, 20);
        assertEquals(1, app.shortCutAdapter.getCount());
        assertEquals(CLOCK, appAt(0));
        assertFalse(DiskCache.get(KEY).contains(MAPS));
    }

    @Test
    public void uninstalledAppLeavesDrawerAndSavedList() {
        installLaunchable(NOTES);
        installLaunchable(MAPS);
        initDrawer();
        add(NOTES);
        add(MAPS);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + NOTES));
        // Exactly one receiver must match a removal of this package; calling its onReceive
        // directly delivers the broadcast at once.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(removed);
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, removed);

        assertEquals(1, app.shortCutAdapter.getCount());
        assertEquals(MAPS, appAt(0));
        assertFalse(DiskCache.get(KEY).contains(NOTES));
    }

    @Test
    public void adapterBandsAndRemoveItem() {
        for (String pkg : new String[] {NOTES, MAPS, CLOCK}) {
            installLaunchable(pkg);
        }
        // Only CLOCK has usage, so with recentAppCount 1 it fills the single recent slot.
        used(CLOCK, System.currentTimeMillis() - 1000);
        // These App fields are set before the adapter is built by hand, without initDrawer. CLOCK,
        // NOTES and MAPS are saved as apps and the wifi toggle as the only toggle.
        app.addedShortcuts = new HashSet<>();
        app.recentAppCount = 1;
        MyShortCut saved = new MyShortCut();
        saved.appList = new ArrayList<>();
        for (String pkg : new String[] {CLOCK, NOTES, MAPS}) {
            AppShortCut shortCut = new AppShortCut();
            shortCut.packageName = pkg;
            saved.appList.add(shortCut);
        }
        ToggleShortCut toggle = new ToggleShortCut();
        toggle.name = WifiToggle.class.getName();
        saved.toggleList = new ArrayList<>(Arrays.asList(toggle));
        ShortcutAdapter adapter = new ShortcutAdapter(app, saved);
        adapter.notifyDataSetChanged();

        // Recent CLOCK, then the shortcuts NOTES and MAPS (CLOCK's is hidden), then the toggle.
        assertEquals(4, adapter.getCount());
        assertEquals(CLOCK, ((RecentApp) adapter.getItem(0)).packageName);
        assertEquals(NOTES, ((AppShortCut) adapter.getItem(1)).packageName);
        assertEquals(MAPS, ((AppShortCut) adapter.getItem(2)).packageName);
        assertEquals(toggle, adapter.getItem(3));
        // By these assertions, view type 0 is an app shortcut row and 1 a toggle row.
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(3));

        // A recent row can't be removed.
        adapter.removeItem(0);
        assertEquals(4, adapter.getCount());
        // Position 2 is MAPS in the filtered band, though appList holds NOTES at index 1.
        adapter.removeItem(2);
        // appList went from CLOCK, NOTES, MAPS to CLOCK, NOTES; the hidden CLOCK shortcut keeps
        // index 0.
        assertEquals(2, saved.appList.size());
        assertEquals(NOTES, saved.appList.get(1).packageName);
        // The toggle band now starts at 2.
        adapter.removeItem(2);
        assertTrue(saved.toggleList.isEmpty());
        assertEquals(2, adapter.getCount());
        // Both removals were saved: the cached string names neither MAPS nor the wifi toggle.
        String cache = DiskCache.get(KEY);
        assertFalse(cache.contains(MAPS));
        assertFalse(cache.contains(toggle.name));
    }

    @Test
    public void releaseOpensPastHalfDrawerWidthOnEitherSide() {
        initDrawer();
        int half = app.halfDrawerWidth;
        // On the left side, a release at half - 1 stays closed and one at exactly half opens, so
        // the threshold includes half itself.
        release(half - 1);
        assertEquals(-app.drawerWidth, drawerX());
        release(half);
        assertEquals(0, drawerX());

        // Side type 1 mirrors this from the right edge. With screen 1080 and half 150, for
        // example, a release at 930 leaves the drawer closed at x 1080, and one at 929 opens it at
        // x 1080 - drawerWidth.
        SideBarPrefs.setSideType(app, 1);
        int screen = app.getResources().getDisplayMetrics().widthPixels;
        release(screen - half);
        assertEquals(screen, drawerX());
        release(screen - half - 1);
        assertEquals(screen - app.drawerWidth, drawerX());
    }

    @Test
    public void malformedCacheIsDroppedAndDrawerStartsEmpty() {
        // A truncated JSON string: the drawer starts with no rows, and the key is gone from the
        // cache afterwards.
        DiskCache.put(KEY, "{\"appList\":[");
        initDrawer();
        assertEquals(0, app.shortCutAdapter.getCount());
        assertNull(DiskCache.get(KEY));
    }

    /** Creates the drawer windows and runs the first layout pass. */
    private void initDrawer() {
        app.initDrawer();
        ShadowLooper.idleMainLooper();
    }

    private int drawerX() {
        // The drawer window's x: -drawerWidth when closed on the left and 0 when open, as the
        // assertions use it.
        return ((WindowManager.LayoutParams) app.drawerView.getLayoutParams()).x;
    }

    private List<View> windows() {
        // Views currently attached to the shadow window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.windowManager)).getViews();
    }

    private View strip() {
        // The strip is the first attached window of type TYPE_SYSTEM_ALERT that is not the drawer;
        // null if there is none.
        for (View view : windows()) {
            if (view != app.drawerView && ((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                return view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time, event time and meta state are all 0; the event is recycled after the
        // synchronous dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A horizontal swipe from the left edge, released at x. */
    private static void swipe(View strip, int x) {
        // Down at x 1 by the edge, a small move to 10, then a jump to x and release there, all at
        // y 200.
        touch(strip, MotionEvent.ACTION_DOWN, 1, 200);
        touch(strip, MotionEvent.ACTION_MOVE, 10, 200);
        touch(strip, MotionEvent.ACTION_MOVE, x, 200);
        touch(strip, MotionEvent.ACTION_UP, x, 200);
    }

    /** A vertical drag along the edge from y to toY. */
    private static void drag(View strip, int y, int toY) {
        // x stays at 2 and the middle move lands halfway; for example, 150 to 190 passes through
        // 170.
        touch(strip, MotionEvent.ACTION_DOWN, 2, y);
        touch(strip, MotionEvent.ACTION_MOVE, 2, (y + toY) / 2);
        touch(strip, MotionEvent.ACTION_MOVE, 2, toY);
        touch(strip, MotionEvent.ACTION_UP, 2, toY);
    }

    private void release(int x) {
        // Only an ACTION_UP at x (y 100) reaches handleTouchUp, so the open-or-close decision is
        // tested with no move events before it.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 100, 0);
        app.handleTouchUp(event);
        event.recycle();
    }

    private void click(int position) {
        // Idles first so pending layout creates the list's children. getChildAt(position) matches
        // the adapter position only while the first visible position is 0.
        ShadowLooper.idleMainLooper();
        app.shortCutList.performItemClick(app.shortCutList.getChildAt(position), position, position);
    }

    private void longClick(int position) {
        // Calls the registered long-click listener directly with the row's view and position.
        app.shortCutList.getOnItemLongClickListener().onItemLongClick(app.shortCutList,
                app.shortCutList.getChildAt(position), position, position);
    }

    private String appAt(int position) {
        // Throws ClassCastException if that row is not an AppShortCut, such as a recent or toggle
        // row.
        return ((AppShortCut) app.shortCutAdapter.getItem(position)).packageName;
    }

    private static void add(String pkg) {
        // Adds an app shortcut by posting an AppSelection on the event bus, with the package name
        // doubling as its label.
        AppSelection selection = new AppSelection();
        selection.label = pkg;
        selection.packageName = pkg;
        EventBusHelper.post(selection);
    }

    private void install(String pkg) {
        // Installs the package with an icon but no activities, so no launcher entry exists for it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
    }

    private void installLaunchable(String pkg) {
        install(pkg);
        // A Main activity with a MAIN/LAUNCHER filter lets launcher queries find the package and a
        // tap start it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    private void used(String pkg, long time) {
        UsageStatsManager manager = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Adds one daily usage record, last used at time, with its first timestamp one second
        // earlier.
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(time - 1000).setLastTimeStamp(time)
                .setLastTimeUsed(time).build());
    }

    private ActivityController<WidgetListActivity> openWidgetList() {
        // Clicking the add button must start WidgetListActivity; that intent is then built with
        // setup and idled so its fragments exist.
        app.drawerView.findViewById(R.id.view_drawer_fl_add).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WidgetListActivity> controller =
                Robolectric.buildActivity(WidgetListActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static ListView page(ActivityController<WidgetListActivity> widgets, Class<?> type) {
        // Returns the list of the first attached fragment of the given class, or null if none
        // matches.
        for (Fragment fragment : widgets.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (ListView) fragment.getView().findViewById(R.id.fragment_widget_list_lv);
            }
        }
        return null;
    }
}
