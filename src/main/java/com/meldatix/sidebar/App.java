/*
 * Runs the sidebar as two system-alert overlay windows: a thin colored edge strip that catches
 * swipes, and a drawer holding a list of app, toggle and recent-app shortcuts. onCreate binds
 * ConfigService and registers for EventBus only in the main process. The windows themselves are
 * built lazily by initDrawer or showDrawer once overlay permission exists. Touch listeners feed
 * handleTouchDown, handleTouchMove and handleTouchUp, which slide the drawer by editing
 * drawerParams.x and can move the strip vertically. openDrawer and closeDrawer swap which window
 * takes touches. Settings arrive as main-thread EventBus events that change the shared layout
 * params and push them through windowManager.
 */
package com.meldatix.sidebar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.common.cache.disk.DiskCache;
import com.common.utils.DisplayUtils;
import com.common.utils.JsonUtils;
import com.common.utils.StorageUtils;
import com.meldatix.sidebar.activity.GetOverlayPermissionActivity;
import com.meldatix.sidebar.activity.WidgetListActivity;
import com.meldatix.sidebar.event.ActiveHolder;
import com.meldatix.sidebar.event.AppSelection;
import com.meldatix.sidebar.event.BackKeyHolder;
import com.meldatix.sidebar.event.ColorHolder;
import com.meldatix.sidebar.event.DeleteModeHolder;
import com.meldatix.sidebar.event.RangeHolder;
import com.meldatix.sidebar.event.RecentAppHolder;
import com.meldatix.sidebar.event.RemovedPackageHolder;
import com.meldatix.sidebar.event.SideHolder;
import com.meldatix.sidebar.event.ToggleSelection;
import com.meldatix.sidebar.event.ToggleStateHolder;
import com.meldatix.sidebar.event.WidthHolder;
import com.meldatix.sidebar.entity.MyShortCut;
import com.meldatix.sidebar.service.ConfigService;
import com.meldatix.sidebar.eventbus.EventBusHelper;
import com.meldatix.sidebar.view.layout.ListViewWithMaxHeight;
import com.meldatix.sidebar.view.swipe.ListTouchHandler;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class App extends android.support.multidex.MultiDexApplication implements View.OnClickListener {

    /**
     * Number of recent-app rows to show. It is 0 when the feature is off, and openDrawer only
     * refreshes the list while it is positive.
     */
    int recentAppCount = 0;
    /**
     * Set in onCreate and returned by getInstance.
     */
    private static App instance;

    /**
     * Raw screen coordinates of the gesture's ACTION_DOWN. handleTouchMove measures total travel
     * from this point.
     */
    private int downRawX;
    private int downRawY;
    /**
     * Raw coordinates of the previous touch event, used to derive per-event steps in
     * handleTouchMove.
     */
    private int lastRawX;
    private int lastRawY;

    /**
     * Whether the drawer is at its open position. Set by openDrawer, closeDrawer and the clamps in
     * handleTouchMove.
     */
    boolean drawerOpen;
    /**
     * Set on touch down when the press lands in the strip's hit area. Only then may a vertical
     * drag move the strip.
     */
    private boolean inDragArea;
    /**
     * False while the strip is hidden by onShowSideUpdate, which makes handleTouchDown never
     * report a drag-area press.
     */
    private boolean drawerEnabled = true;

    /**
     * Release threshold for handleTouchUp, half of drawerWidth. Both stay 0 until
     * WidthMeasureListener measures the drawer after its first layout.
     */
    int halfDrawerWidth;
    int drawerWidth;
    /**
     * Last strip width chosen by the user, restored by onShowSideUpdate when the strip is shown
     * again.
     */
    private int dragWidth = 5;
    /**
     * Cached in initViews and used to place right-side windows at screenWidth minus their width.
     */
    private int screenWidth;

    /**
     * Layout of the edge strip window. With top-left gravity its x and y are absolute screen
     * positions.
     */
    private WindowManager.LayoutParams dragParams;
    /**
     * Layout of the drawer window. Its x slides between the open position and an off-screen closed
     * position.
     */
    private WindowManager.LayoutParams drawerParams;
    /**
     * Null until initViews runs and again after exitApp, so isDrawerAttached and
     * initDrawerIfNeeded use it as the built flag.
     */
    WindowManager windowManager;

    /**
     * 手势检测,触摸边缘显示view
     */
    private View dragDetectView;
    /**
     * Inner view of the strip that carries its color.
     */
    private View detectView;
    /**
     * Forwards the strip's touch events to the handleTouch methods below.
     */
    private View.OnTouchListener dragDetectTouchListener = new DragTouchListener(this);

    View drawerView;
    private View.OnTouchListener drawerTouchListener = new DrawerTouchListener(this);
    /**
     * Fills configService when the binding made in bindConfigService connects.
     */
    private ServiceConnection serviceConnection = new ConfigServiceConnection(this);

    /**
     * Confirmation window added by ItemLongClickHandler. The tag under the yes button id holds the
     * list position to delete.
     */
    View deleteConfirmView;

    /**
     * 0 means a long press asks for confirmation; 1 means a swipe deletes. Set by
     * onDeleteTypeUpdate.
     */
    int deleteMode = 0;

    /**
     * 0 puts the strip and drawer on the left edge; any other value puts them on the right.
     */
    private int dragSide = 0;
    /**
     * Last range received by onDragRangeUpdate, kept so that onDragTypeUpdate can reapply it after
     * a side change.
     */
    private int dragRangeStart;
    private int dragRangeHeight;
    /**
     * Drives swipe-to-delete on the list. Swipe starts disabled, matching deleteMode 0.
     */
    private ListTouchHandler listTouchHandler;

    /**
     * 用来判断侧边栏的显示颜色
     */
    private int dragColor;

    ListViewWithMaxHeight shortCutList;
    ShortcutAdapter shortCutAdapter;

    /**
     * Null until isOverlayPermissionGranted first reads SideBarPrefs.isFirstUse. It is static, so
     * the cached value is shared across the process.
     */
    private static Boolean overlayAllowed = null;

    /**
     * Null until the service connects, and again after it disconnects.
     */
    ConfigService configService;

    Set<String> addedShortcuts;


    public static App getInstance() {
        return instance;
    }

    /**
     * Application context published in onCreate for static access.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Published before the process check, so getInstance and appContext work in every process.
        appContext = this;
        instance = this;

        // 判断进程名，保证只有主进程运行
        String processAppName = getProcessName(android.os.Process.myPid());

        // A null or empty name means getProcessName found no matching application. Such a process
        // skips service binding and event registration entirely.
        if (processAppName == null || processAppName.equals("")) {
            Log.d("SlideBarApp", "processAppName is null");
            return;
        }

        Log.d("SlideBarApp", "processAppName:" + processAppName);

        // Binding also initialises DiskCache, which loadShortCuts later needs.
        bindConfigService();

        // Registers the @Subscribe handlers below. They run on the main thread, and most assume
        // the views are already built.
        EventBusHelper.register(this);
    }

    /**
     * 根据Pid得到进程名
     */
    private String getProcessName(int pid) {
        // Scans the running processes for pid and returns its name only if PackageManager also
        // knows an application by that name. For a process whose name is not a package name,
        // getApplicationInfo throws NameNotFoundException; the exception is logged, and the scan
        // ends with null.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = am.getRunningAppProcesses().iterator();
        PackageManager pm = this.getPackageManager();

        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
            try {
                if (processInfo.pid == pid) {
                    pm.getApplicationLabel(pm.getApplicationInfo(processInfo.processName, PackageManager.GET_META_DATA));
                    return processInfo.processName;
                }
            } catch (Exception e) {
                Log.e("SlideBarApp", "e:" + e.getLocalizedMessage());
            }
        }

        return null;
    }

    @Override
    public void onTerminate() {
        EventBusHelper.unregister(this);
        super.onTerminate();
    }

    /**
     * Pins the strip to the chosen edge. A start or height of 0 means full height: start 200 and
     * height 600 give y 200 and height 600. Does nothing before the views exist.
     */
    private void setDragRange(int start, int height) {
        if (dragParams != null) {
            // The left side sits at x 0. The right side is offset so the strip's right edge meets
            // the screen edge; for example, 1080 minus a width of 5 gives 1075.
            if (dragSide == 0) {
                dragParams.x = 0;
            } else {
                dragParams.x = screenWidth - dragParams.width;
            }
            if (start == 0 || height == 0) {
                dragParams.y = 0;
                dragParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                dragParams.y = start;
                dragParams.height = height;
            }
            Log.v("SlideBarApp", "set drag x:" + dragParams.x + " y:" + dragParams.y + " height:" + dragParams.height);
            windowManager.updateViewLayout(dragDetectView, dragParams);
        }
    }

    /**
     * Starts a gesture: records the down point as both origin and last point, then decides whether
     * a vertical drag may move the strip. The hit area reaches twice the strip width from the
     * chosen edge and spans the strip's y to y plus height. With width 5 on the left, a press at x
     * 8 counts and one at x 11 does not. Requires initViews to have built dragParams.
     */
    void handleTouchDown(MotionEvent event) {
        downRawX = (int) event.getRawX();
        downRawY = (int) event.getRawY();
        lastRawX = downRawX;
        lastRawY = downRawY;
        if (!drawerEnabled) {
            inDragArea = false;
        } else {
            if (dragSide == 0) {
                inDragArea = downRawX <= dragParams.width * 2 && downRawY >= dragParams.y && downRawY <= (dragParams.y + dragParams.height);
            } else {
                inDragArea = downRawX >= screenWidth - dragParams.width * 2 && downRawY >= dragParams.y && downRawY <= (dragParams.y + dragParams.height);
            }
        }
    }

    /**
     * Stores the shortcuts as JSON under the same DiskCache key that loadShortCuts reads. A null
     * argument writes nothing and leaves the old entry.
     */
    void saveShortCuts(MyShortCut shortCuts) {
        Log.v("SlideBarApp", "save short cuts");
        if (shortCuts != null) {
            String shortCutStr = JsonUtils.toJson(shortCuts);
            DiskCache.put("MyShortCut", shortCutStr);
        }
    }

    /**
     * Settles the drawer on release by position, not velocity, and also runs for ACTION_CANCEL.
     * With a 400 px drawer the threshold is 200: on the left, a release at x 250 opens and one at
     * 150 closes. On the right with a 1080 px screen, a release at 880 or more closes, and
     * anything below opens.
     */
    final void handleTouchUp(MotionEvent event) {
        int currentX = (int) event.getRawX();
        if (dragSide == 0) {
            if (currentX >= halfDrawerWidth) {
                openDrawer();
            } else {
                closeDrawer();
            }
        } else {
            if (currentX >= screenWidth - halfDrawerWidth) {
                closeDrawer();
            } else {
                openDrawer();
            }
        }
    }

    /**
     * Handles two gestures from the same move events. totalX and totalY are the travel up to the
     * previous event, read before lastRawX and lastRawY are updated, while moveX and moveY are
     * this event's step.
     */
    final void handleTouchMove(MotionEvent event) {
        WindowManager.LayoutParams params = drawerParams;
        int totalX = (lastRawX - downRawX);
        int totalY = (lastRawY - downRawY);
        int moveX = ((int) event.getRawX() - lastRawX);
        int moveY = ((int) event.getRawY() - lastRawY);
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();

        // After 5 px of horizontal travel with one finger, the drawer follows the finger and is
        // clamped between its closed and open positions. Left-side example: drawerWidth 400 and x
        // -400, then a step of +450 gives 50, which is clamped to 0 and marked open.
        if (Math.abs(totalX) >= 5 && event.getPointerCount() == 1) {
            params.x = params.x + moveX;

            Log.v("SlideBarApp", "drawer move set x:" + params.x);

            if (dragSide == 0) {
                if (params.x > 0) {
                    params.x = 0;
                    drawerOpen = true;
                } else if (params.x < drawerWidth * -1) {
                    params.x = drawerWidth * -1;
                    drawerOpen = false;
                }
            } else {
                if (params.x > screenWidth) {
                    params.x = screenWidth;
                    drawerOpen = false;
                } else if (params.x < screenWidth - drawerWidth) {
                    params.x = screenWidth - drawerWidth;
                    drawerOpen = true;
                }
            }
            windowManager.updateViewLayout(drawerView, params);
        }
        // A mostly vertical single-finger drag that started in the strip's hit area moves the
        // strip by the step and saves its new top and bottom. Horizontal travel of 25 px or more
        // stops this.
        if (inDragArea && Math.abs(totalY) > 10 && Math.abs(totalX) < 25 && event.getPointerCount() == 1) {
            dragParams.y = dragParams.y + moveY;
            windowManager.updateViewLayout(dragDetectView, dragParams);
            SideBarPrefs.setSidePosition(App.this, dragParams.y, dragParams.y + dragParams.height);
        }
    }

    /**
     * Returns null when the cache entry is absent or empty. If reading or parsing throws, the
     * entry is removed so the next start does not fail on it again, and null is returned.
     */
    private MyShortCut loadShortCuts() {
        Log.v("SlideBarApp", "load short cuts");
        MyShortCut shortCuts = null;
        try {
            String cache = DiskCache.get("MyShortCut");
            Log.v("SlideBarApp", "read cache:" + cache);
            if (TextUtils.isEmpty(cache)) {
                Log.v("SlideBarApp", "short cut is null");
                shortCuts = null;
            } else {
                shortCuts = JsonUtils.fromJson(cache, MyShortCut.class);
            }
        } catch (Exception e) {
            Log.e("SlideBarApp", "catch exception when load from cache, e:" + e.getLocalizedMessage());
            DiskCache.remove("MyShortCut");
        }
        return shortCuts;
    }

    /**
     * DiskCache is set up here, before any view is built, because initViews reads shortcuts from
     * it. The bind is asynchronous: configService stays null until ConfigServiceConnection
     * receives the binder.
     */
    private void bindConfigService() {
        DiskCache.init(new File(StorageUtils.getCacheDir(getApplicationContext()), "disk"), 1, 0L);
        bindService(new Intent(this, ConfigService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds both overlay windows once. It loads shortcuts, inflates the delete confirmation and
     * the drawer, wires the list's click, long-click and swipe handlers, then adds the drawer and
     * the 5 px strip to the WindowManager.
     */
    private void initViews() {
        screenWidth = DisplayUtils.getScreenWidth(this);

        addedShortcuts = new HashSet<>();

        MyShortCut shortCuts = loadShortCuts();
        Log.v("SlideBarApp", "load short cuts finished");

        LayoutInflater inflater = LayoutInflater.from(this);

        deleteConfirmView = inflater.inflate(R.layout.view_delete_shortcut, null);
        deleteConfirmView.findViewById(R.id.view_delete_shortcut_toast_yes).setOnClickListener(this);
        deleteConfirmView.findViewById(R.id.view_delete_shortcut_toast_no).setOnClickListener(this);
        Log.v("SlideBarApp", "create toast view finished");

        drawerView = inflater.inflate(R.layout.view_drawer, null);
        Log.v("SlideBarApp", "load dragged drawer view finished");

        drawerView.setOnTouchListener(drawerTouchListener);
        drawerView.findViewById(R.id.view_drawer_fl_add).setOnClickListener(this);

        shortCutAdapter = new ShortcutAdapter(this, shortCuts);
        shortCutList = (ListViewWithMaxHeight) drawerView.findViewById(R.id.view_drawer_lv);
        shortCutList.setAdapter(shortCutAdapter);
        listTouchHandler = new ListTouchHandler(shortCutList, new DeleteSelectedListener(this));
        shortCutList.setOnTouchListener(listTouchHandler);
        shortCutList.setOnScrollListener(listTouchHandler.getScrollListener());
        listTouchHandler.setSwipeEnabled(false);
        shortCutList.setOnItemClickListener(new ItemClickHandler(this));
        shortCutList.setOnItemLongClickListener(new ItemLongClickHandler(this));

        drawerParams = new WindowManager.LayoutParams();
        drawerParams.format = PixelFormat.TRANSLUCENT;
        drawerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        drawerParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        drawerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        drawerParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The drawer is added at x 0, so it is visible until LayoutHideListener closes it after
        // the first layout.
        windowManager.addView(drawerView, drawerParams);

        Log.v("SlideBarApp", "left drawer windows create finished");

        dragDetectView = inflater.inflate(R.layout.view_drag_detect, null);
        detectView = dragDetectView.findViewById(R.id.layout_drawer_detect_view);
        dragDetectView.setOnTouchListener(dragDetectTouchListener);

        dragParams = new WindowManager.LayoutParams();
        dragParams.format = PixelFormat.TRANSPARENT;

        dragParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Top-left gravity makes dragParams.x and y absolute screen coordinates, which
        // setDragRange and handleTouchDown rely on.
        dragParams.gravity = Gravity.LEFT | Gravity.TOP;

        dragParams.width = 5;
        dragParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        dragColor = SideBarPrefs.getSideColor(App.this);
        detectView.setBackgroundColor(dragColor);
        detectView.invalidate();

        windowManager.addView(dragDetectView, dragParams);

        Log.v("SlideBarApp", "drag detect windows create finished");

        // The drawer's width can only be read after layout, so WidthMeasureListener fills
        // drawerWidth and halfDrawerWidth; until then both are 0.
        ViewTreeObserver viewTreeObserver = drawerView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new WidthMeasureListener(this));
        }
    }

    /**
     * Builds the windows only while windowManager is null, so repeated calls reuse the existing
     * windows.
     */
    private void initDrawerIfNeeded() {
        if (windowManager == null) {
            initViews();
            //布局调整完成才关闭
            drawerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHideListener(this));
        }
    }

    /**
     * Called only when overlays are allowed. It builds the windows if needed and opens the drawer.
     * On the first such call it sets the cached overlayAllowed to false and records in
     * SideBarPrefs that first use is over.
     */
    private void showDrawerWithPermission() {
        initDrawer();
        openDrawer();
        if (overlayAllowed == null || overlayAllowed) {
            overlayAllowed = false;
            SideBarPrefs.markNotFirstUse(this);
        }
    }

    /**
     * Moves the drawer just past its edge (x -drawerWidth on the left, screenWidth on the right)
     * and makes it untouchable. The strip becomes touchable with outside touches watched, so the
     * next swipe on it can open the drawer. Requires initViews to have run.
     */
    final void closeDrawer() {
        Log.v("SlideBarApp", "close drawer");
        dragParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowManager.updateViewLayout(dragDetectView, dragParams);
        WindowManager.LayoutParams params = drawerParams;
        if (dragSide == 0) {
            params.x = drawerWidth * -1;
        } else {
            params.x = screenWidth;
        }
        params.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        Log.v("SlideBarApp", "update drawer x:" + params.x);
        windowManager.updateViewLayout(drawerView, params);
        drawerOpen = false;
    }

    /**
     * Mirror of closeDrawer: the strip becomes untouchable so touches reach the drawer. The drawer
     * is placed fully on screen, for example at 1080 minus 400, which is 680, on the right side.
     */
    final void openDrawer() {
        Log.v("SlideBarApp", "open drawer");
        if (dragSide == 0) {
            dragParams.x = 0;
        } else {
            dragParams.x = screenWidth - dragParams.width;
        }
        dragParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowManager.updateViewLayout(dragDetectView, dragParams);
        WindowManager.LayoutParams params = drawerParams;
        if (dragSide == 0) {
            params.x = 0;
        } else {
            params.x = screenWidth - drawerWidth;
        }
        // Without FLAG_NOT_FOCUSABLE the drawer can take focus. FLAG_WATCH_OUTSIDE_TOUCH delivers
        // ACTION_OUTSIDE for taps elsewhere, which the touch listeners turn into closeDrawer.
        params.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        windowManager.updateViewLayout(drawerView, params);
        drawerOpen = true;
        // Refreshes the list so that recent-app rows are current each time the drawer opens.
        if (recentAppCount > 0) {
            shortCutAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads SideBarPrefs.isFirstUse once and caches it. Afterwards it returns the cached value,
     * which showDrawerWithPermission sets to false.
     */
    public boolean isOverlayPermissionGranted() {
        if (overlayAllowed == null) {
            overlayAllowed = SideBarPrefs.isFirstUse(this);
        }
        return overlayAllowed;
    }

    public boolean isDrawerAttached() {
        return windowManager != null;
    }

    /**
     * On API 23 and later without overlay permission, this only launches
     * GetOverlayPermissionActivity and builds nothing. Otherwise it builds the windows if needed.
     */
    public void initDrawer() {
        Log.v("SlideBarApp", "init drawer");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                GetOverlayPermissionActivity.start(this);
            } else {
                initDrawerIfNeeded();
            }
        } else {
            initDrawerIfNeeded();
        }
    }

    /**
     * Uses the same permission gate as initDrawer, but also opens the drawer once overlays are
     * allowed.
     */
    public void showDrawer() {
        Log.v("SlideBarApp", "show drawer");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                GetOverlayPermissionActivity.start(this);
            } else {
                showDrawerWithPermission();
            }
        } else {
            showDrawerWithPermission();
        }
    }

    /**
     * Closes the drawer, collapses both windows to width 0 and makes the strip untouchable. It
     * then unbinds ConfigService, clears windowManager and ends the process with System.exit.
     * Requires the windows to exist.
     */
    public void exitApp() {
        closeDrawer();
        dragParams.width = 0;
        dragParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowManager.updateViewLayout(dragDetectView, dragParams);
        drawerParams.width = 0;
        windowManager.updateViewLayout(drawerView, drawerParams);
        unbindService(serviceConnection);
        try {
            windowManager = null;
            System.exit(0);
        } catch (Exception e) {
            Log.e("SlideBarApp", "catch exception when exit");
        }
    }

    /**
     * Adds an app row built from the selection's label and package name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppShortCutAdded(AppSelection selection) {
        Log.v("SlideBarApp", "add app name:" + selection.label);
        MyShortCut.AppShortCut shortCut = new MyShortCut.AppShortCut();
        shortCut.name = selection.label;
        shortCut.packageName = selection.packageName;
        shortCutAdapter.addApp(shortCut);
    }

    /**
     * Adds a toggle row. ItemClickHandler looks the toggle up by this name when the row is tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleShortCutAdded(ToggleSelection selection) {
        Log.v("SlideBarApp", "add toggle name:" + selection.name);
        MyShortCut.ToggleShortCut shortCut = new MyShortCut.ToggleShortCut();
        shortCut.name = selection.name;
        shortCutAdapter.addToggle(shortCut);
    }

    /**
     * Redraws the rows so toggle views reflect the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleViewUpdated(ToggleStateHolder holder) {
        Log.v("SlideBarApp", "update toggle views");
        shortCutAdapter.notifyDataSetChanged();
    }

    /**
     * Mode 1 enables swipe deletion. Any other value uses the long-press confirmation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteTypeUpdate(DeleteModeHolder holder) {
        deleteMode = holder.mode;
        if (deleteMode == 1) {
            listTouchHandler.setSwipeEnabled(true);
        } else {
            listTouchHandler.setSwipeEnabled(false);
        }
    }

    /**
     * Moves the strip and drawer to the new side. It reapplies the stored range, which also sets
     * the strip's x, then opens the drawer on that side.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDragTypeUpdate(SideHolder holder) {
        Log.v("SlideBarApp", "update drag type event");
        dragSide = holder.side;
        setDragRange(dragRangeStart, dragRangeHeight);
        openDrawer();
    }

    /**
     * The back key only acts while the drawer is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackKeyPressed(BackKeyHolder holder) {
        Log.v("SlideBarApp", "back key pressed");
        if (drawerOpen) {
            closeDrawer();
        }
    }

    /**
     * The width is kept in dragWidth so that onShowSideUpdate can restore it after hiding the
     * strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDragWidthUpdate(WidthHolder holder) {
        Log.v("SlideBarApp", "update drag width event");
        dragParams.width = holder.width;
        windowManager.updateViewLayout(dragDetectView, dragParams);
        dragWidth = holder.width;
    }

    /**
     * The color is kept in dragColor for the same restore in onShowSideUpdate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDragColorUpdate(ColorHolder holder) {
        Log.v("SlideBarApp", "update drag width event");
        detectView.setBackgroundColor(holder.color);
        detectView.invalidate();
        dragColor = holder.color;
    }

    /**
     * Applies the range at once. setDragRange does nothing if the windows do not exist yet, but
     * the range is still stored for later side changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDragRangeUpdate(RangeHolder holder) {
        Log.v("SlideBarApp", "update drag range event");
        dragRangeStart = holder.start;
        dragRangeHeight = holder.height;
        setDragRange(holder.start, holder.height);
    }

    /**
     * Disabling keeps a 5 px transparent strip in place rather than removing it, and
     * handleTouchDown then never marks a press as a drag-area press. Enabling restores the saved
     * width and color.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSideUpdate(ActiveHolder holder) {
        Log.v("SlideBarApp", "update drawer is show event, if show:" + holder.active);
        drawerEnabled = holder.active;
        if (!holder.active) {
            dragParams.width = 5;
            detectView.setBackgroundColor(Color.TRANSPARENT);
            detectView.invalidate();
            windowManager.updateViewLayout(dragDetectView, dragParams);
        } else {
            dragParams.width = dragWidth;
            detectView.setBackgroundColor(dragColor);
            detectView.invalidate();
            windowManager.updateViewLayout(dragDetectView, dragParams);
        }
    }

    /**
     * When recent apps are disabled, the count is 0 whatever holder.count says; the list then
     * redraws either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRecentApp(RecentAppHolder holder) {
        Log.v("SlideBarApp", "update recent app");
        if (holder.enabled) {
            recentAppCount = holder.count;
        } else {
            recentAppCount = 0;
        }
        shortCutAdapter.notifyDataSetChanged();
    }

    /**
     * The null check lets uninstall events arrive before the views are built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUninstall(RemovedPackageHolder holder) {
        Log.v("SlideBarApp", "receive uninstall event, package:" + holder.packageName);
        if (shortCutAdapter != null) {
            shortCutAdapter.removeAppByPackage(holder.packageName);
        }
    }

    /**
     * Handles the two confirmation buttons and the drawer's add button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_delete_shortcut_toast_yes:
                // This is the position ItemLongClickHandler stored when it showed the
                // confirmation.
                int index = (int) deleteConfirmView
                        .getTag(R.id.view_delete_shortcut_toast_yes);
                shortCutAdapter.removeItem(index);
                windowManager.removeView(deleteConfirmView);
                break;
            case R.id.view_drawer_fl_add:
                // Launching the widget list also closes the drawer.
                WidgetListActivity.start(App.this);
                closeDrawer();
                break;
            case R.id.view_delete_shortcut_toast_no:
                windowManager.removeView(deleteConfirmView);
                break;
        }
    }

}
