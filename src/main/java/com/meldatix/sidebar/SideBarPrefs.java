/*
 * Reads and writes the sidebar settings in the default SharedPreferences. Each setter that has an
 * event commits the value synchronously and then posts a holder event through EventBusHelper, so
 * listeners react only after the value is stored; the first-use and boot flags post nothing.
 * applySettings reads the stored values back and posts them as events, which brings listeners to
 * the saved state in one call. Position is stored as a single "start_end" string and sent as a
 * start and a height.
 */
package com.meldatix.sidebar;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.meldatix.sidebar.event.ActiveHolder;
import com.meldatix.sidebar.event.ColorHolder;
import com.meldatix.sidebar.event.DeleteModeHolder;
import com.meldatix.sidebar.event.RangeHolder;
import com.meldatix.sidebar.event.RecentAppHolder;
import com.meldatix.sidebar.event.SideHolder;
import com.meldatix.sidebar.event.WidthHolder;
import com.meldatix.sidebar.eventbus.EventBusHelper;

/**
 * 和边栏相关的一些配置
 *
 */
public class SideBarPrefs {

    private static final String TAG = SideBarPrefs.class.getSimpleName();

    // 边栏的展示
    private static final String KEY_SIDE_SHOW = "side_show";

    //边栏背景色
    private static final String KEY_SIDE_COLOR = "side_color_v2";

    // 边栏的按钮的删除方向
    private static final String KEY_DELETE = "side_delete_v2";

    // 边栏宽度
    private static final String KEY_SIDE_WIDTH = "side_width_v2";

    // 边栏类型
    private static final String KEY_SIDE_TYPE = "side_type_v2";

    // 边栏y坐标
    private static final String KEY_SIDE_POSITION = "side_position";

    // 最近的app是否显示
    private static final String KEY_RECENT_APP_SHOW = "recent_app_show";

    // 最近的app显示数量
    private static final String KEY_RECENT_APP_NUM = "recent_app_num_v2";

    /**
     * Boot flag, read and written without any event.
     */
    private static final String KEY_SIDE_BOOT = "side_boot";

    /**
     * 表示是否是第一次启动应用
     */
    private static final String KEY_FIRST_USE = "first_use";

    /**
     * Until this runs, isFirstUse reports true, because that is the default for a missing key.
     */
    public static void markNotFirstUse(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_FIRST_USE, false).commit();
    }

    public static boolean isFirstUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_FIRST_USE, true);
    }

    public static void setSideWidth(Context context, int expectedWidth) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_SIDE_WIDTH, expectedWidth).commit();
        postWidthEvent(expectedWidth);
    }

    public static int getSideWidth(Context context) {
        // Returns -1 when no width has been stored; applySettings sends a width only when it is
        // positive.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_SIDE_WIDTH, -1);
    }

    /**
     * A color of 0 is stored, but postColorEvent sends nothing for it. Color is not among the
     * values applySettings sends.
     */
    public static void setSideColor(Context context, int expectedColor) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_SIDE_COLOR, expectedColor).commit();
        postColorEvent(expectedColor);
    }

    public static int getSideColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                KEY_SIDE_COLOR, 0x802894FF);
    }

    public static void setSideDelete(Context context, int direction) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_DELETE, direction).commit();
        postDeleteEvent(direction);
    }

    public static int getSideDelete(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_DELETE, 0);
    }

    public static void setSideType(Context context, int type) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_SIDE_TYPE, type).commit();
        postTypeEvent(type);
    }

    public static int getSideType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_SIDE_TYPE, 0);
    }

    public static void setSidePosition(Context context, int startY, int endY) {
        // Example: startY 200 and endY 800 are stored as "200_800" and posted as start 200, height
        // 600.
        String value = positionToString(startY, endY);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_SIDE_POSITION, value).commit();
        postPositionEvent(startY, endY);
    }

    public static int[] getSidePosition(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(
                KEY_SIDE_POSITION, "");
        // Never null: an unset or unreadable value yields {0, 0}.
        return parsePosition(value);
    }

    public static void setSideShow(Context context, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_SIDE_SHOW, show).commit();
        postSideShowEvent(show);
    }

    public static boolean isSideShow(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SIDE_SHOW, true);
    }

    public static void setSideBoot(Context context, boolean isSBoot) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_SIDE_BOOT,isSBoot).commit();
    }

    public static boolean isSideBoot(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SIDE_BOOT, true);
    }

    /**
     * Each recent-app setter sends both the flag and the count, reading the other value from
     * storage, so a listener always gets the pair.
     */
    public static void setRecentAppShow(Context context, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_RECENT_APP_SHOW, show).commit();
        postRecentAppShowEvent(show, SideBarPrefs.getRecentAppNum(context));
    }

    public static boolean isRecentAppShow(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                KEY_RECENT_APP_SHOW, true);
    }

    public static void setRecentAppNum(Context context, int num) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_RECENT_APP_NUM, num).commit();
        postRecentAppShowEvent(isRecentAppShow(context), num);
    }

    public static int getRecentAppNum(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_RECENT_APP_NUM,
                3);
    }

    /**
     * Visibility is sent first; width and position are sent only when the bar is shown, and width
     * only if it is positive. The recent-app pair, delete mode and type are always sent.
     */
    public static void applySettings(Context context) {
        boolean show = isSideShow(context);
        postSideShowEvent(show);
        if (show) {
            int expectedWidth = SideBarPrefs.getSideWidth(context);
            if (expectedWidth > 0) {
                postWidthEvent(expectedWidth);
            }
            int[] yPositions = SideBarPrefs.getSidePosition(context);
            postPositionEvent(yPositions[0], yPositions[1]);
        }
        postRecentAppShowEvent(isRecentAppShow(context), getRecentAppNum(context));
        postDeleteEvent(SideBarPrefs.getSideDelete(context));
        postTypeEvent(SideBarPrefs.getSideType(context));
    }

    private static void postSideShowEvent(boolean show) {
        ActiveHolder event = new ActiveHolder();
        event.active = show;
        EventBusHelper.post(event);
    }

    private static void postColorEvent(int selectColor) {
        // Zero sends no event at all, so listeners keep their current color.
        if (selectColor != 0) {
            ColorHolder event = new ColorHolder();
            event.color = selectColor;
            EventBusHelper.post(event);
        }
    }

    private static void postWidthEvent(int width) {
        WidthHolder event = new WidthHolder();
        // Any exception from posting is logged and swallowed, so setSideWidth and applySettings
        // carry on.
        try {
            event.width = width;
            EventBusHelper.post(event);
        } catch (Exception e) {
            Log.e(TAG, "catch exception when parse drag width");
        }
    }

    private static void postDeleteEvent(int direction) {
        DeleteModeHolder event = new DeleteModeHolder();
        event.mode = direction;
        EventBusHelper.post(event);
    }

    private static void postRecentAppShowEvent(boolean show, int num) {
        RecentAppHolder event = new RecentAppHolder();
        event.enabled = show;
        event.count = num;
        EventBusHelper.post(event);
    }

    private static void postTypeEvent(int type) {
        SideHolder event = new SideHolder();
        event.side = type;
        EventBusHelper.post(event);
    }

    private static void postPositionEvent(int startY, int endY) {
        RangeHolder event = new RangeHolder();
        event.start = startY;
        // Height is derived: the {0, 0} of an unset position gives start 0 and height 0.
        event.height = endY - startY;
        EventBusHelper.post(event);
    }

    private static int[] parsePosition(String positionStr) {
        int[] position = new int[] { 0, 0 };
        try {
            // Empty input skips parsing and returns {0, 0}.
            if (!TextUtils.isEmpty(positionStr)) {
                String[] temps = positionStr.split("_");
                position[0] = Integer.parseInt(temps[0]);
                position[1] = Integer.parseInt(temps[1]);
            }
        } catch (Exception e) {
            Log.e(TAG, "catch exception when parse position str, e:" + e.getLocalizedMessage());
            // Both values are reset, so "7_x" yields {0, 0} rather than {7, 0}; a string with no
            // underscore, such as "5", fails on temps[1] and is reset the same way.
            position[0] = position[1] = 0;
        }
        return position;
    }

    /**
     * Inverse of parsePosition: joins the two values with an underscore.
     */
    private static String positionToString(int startY, int endY) {
        return startY + "_" + endY;
    }
}
