// Stand-in for the com.common library (not served by any registry), written from its callers.
package com.common.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists recently used apps, newest first, one entry per package. This app and packages without a
 * launch intent are left out. The returned list may be changed by the caller.
 */
public class RecentAppUtils {

    /**
     * How far back getRecentApps looks: one day of daily usage stats.
     */
    private static final long RECENT_WINDOW = 24L * 60 * 60 * 1000;

    private RecentAppUtils() {
    }

    /**
     * Lollipop and later: at most n apps from UsageStatsManager's daily stats of the last day,
     * ordered by lastTimeUsed. Empty without the usage access permission.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static List<RecentApp> getRecentApps(Context context, int n) {
        UsageStatsManager usageStatsManager =
                (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, now - RECENT_WINDOW, now);

        // Several buckets may hold the same package: keep its latest use.
        Map<String, UsageStats> latest = new HashMap<>();
        if (stats != null) {
            for (UsageStats stat : stats) {
                UsageStats known = latest.get(stat.getPackageName());
                if (known == null || stat.getLastTimeUsed() > known.getLastTimeUsed()) {
                    latest.put(stat.getPackageName(), stat);
                }
            }
        }
        List<UsageStats> sorted = new ArrayList<>(latest.values());
        Collections.sort(sorted, new LastUsedComparator());

        List<String> packages = new ArrayList<>();
        for (UsageStats stat : sorted) {
            packages.add(stat.getPackageName());
        }
        return toRecentApps(context, packages, n);
    }

    /**
     * Before Lollipop: at most n apps from ActivityManager's recent tasks, which come newest first.
     */
    @SuppressWarnings("deprecation")
    public static List<RecentApp> getRecentAppsLegacy(Context context, int n) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> tasks = activityManager.getRecentTasks(
                Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

        List<String> packages = new ArrayList<>();
        for (ActivityManager.RecentTaskInfo task : tasks) {
            String packageName = task.baseIntent.getComponent().getPackageName();
            if (!packages.contains(packageName)) {
                packages.add(packageName);
            }
        }
        return toRecentApps(context, packages, n);
    }

    /**
     * Turns packages, newest first, into at most n RecentApps, skipping this app and packages
     * that can't be launched.
     */
    private static List<RecentApp> toRecentApps(Context context, List<String> packages, int n) {
        PackageManager packageManager = context.getPackageManager();
        List<RecentApp> recentApps = new ArrayList<>();
        for (String packageName : packages) {
            if (recentApps.size() >= n) {
                break;
            }
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                continue;
            }
            RecentApp recentApp = new RecentApp();
            recentApp.packageName = packageName;
            recentApp.intent = intent;
            recentApps.add(recentApp);
        }
        return recentApps;
    }

    /**
     * Newest lastTimeUsed first.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static class LastUsedComparator implements Comparator<UsageStats> {
        @Override
        public int compare(UsageStats a, UsageStats b) {
            long left = a.getLastTimeUsed();
            long right = b.getLastTimeUsed();
            return left < right ? 1 : (left > right ? -1 : 0);
        }
    }
}
