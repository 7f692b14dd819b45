/*
 * Supplies the drawer list with three consecutive sections: recently used apps, then saved app
 * shortcuts, then toggles, each found by subtracting the sizes of the sections before it.
 * notifyDataSetChanged reloads the recent apps and rebuilds the app section, skipping any saved
 * package that already appears among the recents; until it first runs, the counts are zero and the
 * lists null. The add and remove methods change the persisted MyShortCut model, keep
 * app.addedShortcuts in step, and save through app.saveShortCuts. Recent and app rows share one
 * recycled icon layout, while toggle rows use the view their Toggle builds.
 */
package com.meldatix.sidebar;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.util.RecentApp;
import com.common.util.RecentAppUtils;
import com.meldatix.sidebar.entity.MyShortCut;
import com.meldatix.sidebar.entity.MyShortCut.AppShortCut;
import com.meldatix.sidebar.entity.MyShortCut.ToggleShortCut;
import com.meldatix.sidebar.toggle.Toggle;
import com.meldatix.sidebar.toggle.ToggleManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ShortcutAdapter extends BaseAdapter {

    /**
     * Persisted model, null until a non-null one is passed in or addApp/addToggle creates one.
     * Toggle positions index straight into its toggleList, while app positions go through the
     * filtered appShortcuts.
     */
    private MyShortCut shortcut;

    /**
     * app.addedShortcuts holds both app package names and toggle names. addApp and addToggle
     * check it to reject duplicates.
     */
    final App app;

    /**
     * Section sizes that fix the position ranges: with recentCount 2 and appCount 3, positions 0-1
     * are recents, 2-4 are apps and 5 onward are toggles. These start at zero and are set by
     * notifyDataSetChanged and the add and remove methods; getCount re-reads toggleCount on each
     * call.
     */
    private int recentCount, appCount, toggleCount;

    /**
     * Reloaded only when app.recentAppCount is non-zero; otherwise the old list stays but is never
     * read, because recentCount is zero.
     */
    private List<RecentApp> recentApps;

    /**
     * Saved app shortcuts minus those whose package is among the recents, so an app position maps
     * into this list and not into shortcut.appList.
     */
    private List<AppShortCut> appShortcuts;

    /**
     * Registers every saved app and toggle name in addedShortcuts, so that adding the same one
     * again is ignored.
     */
    public ShortcutAdapter(App app, MyShortCut shortcut) {
        this.app = app;
        this.shortcut = shortcut;
        if (shortcut != null) {
            if (shortcut.appList != null && shortcut.appList.size() > 0) {
                for (AppShortCut appShortCut : shortcut.appList) {
                    Log.v("SlideBarApp", "init app" + appShortCut.packageName);
                    app.addedShortcuts.add(appShortCut.packageName);
                }
            }
            if (shortcut.toggleList != null && shortcut.toggleList.size() > 0) {
                for (ToggleShortCut toggleShortCut : shortcut.toggleList) {
                    Log.v("SlideBarApp", "init toggle" + toggleShortCut.name);
                    app.addedShortcuts.add(toggleShortCut.name);
                    initToggle(toggleShortCut);
                }
            }
        }
    }

    /**
     * Rebuilds the sections before opening the drawer, so the opened list already shows the
     * change, then saves the model.
     */
    private void refresh() {
        Log.v("SlideBarApp", "after add widget");
        notifyDataSetChanged();
        app.openDrawer();
        app.saveShortCuts(shortcut);
    }

    /**
     * The toggle's name is the tag. The returned Toggle is discarded, so the call matters only for
     * its effect inside ToggleManager; getView and removeToggle later use the same name as the
     * key.
     */
    private void initToggle(ToggleShortCut shortcut) {
        Log.v("SlideBarApp", "init toggle for " + shortcut.name);
        String tag = shortcut.name;
        ToggleManager.getToggle(app.getApplicationContext(), tag);
    }

    /**
     * 在drawer中移除一个toggle或app时的操作
     */
    public void removeItem(int position) {
        // 不能是最近使用的应用
        if (position >= recentCount) {
            // App rows index the filtered list: with recentCount 2, position 3 is appShortcuts
            // index 1, and that same object is then removed from shortcut.appList.
            if (position < recentCount + appCount) {
                AppShortCut appShortCut = appShortcuts.remove(position - recentCount);
                shortcut.appList.remove(appShortCut);
                app.addedShortcuts.remove(appShortCut.packageName);
                appCount = appShortcuts.size();
            } else {
                // With recentCount 2 and appCount 3, position 6 is toggle index 1. The name is
                // read before removal so ToggleManager can drop its toggle by that tag.
                int index = position - recentCount - appCount;
                String tag = shortcut.toggleList.get(index).name;
                ToggleManager.removeToggle(tag);
                shortcut.toggleList.remove(index);
                app.addedShortcuts.remove(tag);
                toggleCount = shortcut.toggleList.size();
            }
            // Saves first; notifyDataSetChanged then reloads recents and refilters apps, which may
            // change appCount again.
            app.saveShortCuts(shortcut);
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument, or a package already in addedShortcuts, leaves everything unchanged: no
     * refresh and no save.
     */
    public void addApp(AppShortCut appShortCut) {
        if (appShortCut != null) {
            Log.v("SlideBarApp", "add app " + appShortCut.name);
            // The constructor may have received no model, so one is created on the first add.
            if (shortcut == null) {
                shortcut = new MyShortCut();
            }
            if (shortcut.appList == null) {
                shortcut.appList = new ArrayList<>();
            }
            // addedShortcuts holds every saved package and toggle name, so a name added a second
            // time is ignored here.
            if (!app.addedShortcuts.contains(appShortCut.packageName)) {
                shortcut.appList.add(appShortCut);
                app.addedShortcuts.add(appShortCut.packageName);
                // This full-list size is provisional: refresh calls notifyDataSetChanged, which
                // resets appCount to the filtered size.
                appCount = shortcut.appList.size();
                refresh();
            }
        }
    }

    public void addToggle(ToggleShortCut toggle) {
        if (toggle != null) {
            Log.v("SlideBarApp", "add toggle " + toggle.name);
            if (shortcut == null) {
                shortcut = new MyShortCut();
            }
            if (shortcut.toggleList == null) {
                shortcut.toggleList = new ArrayList<>();
            }
            if (!this.app.addedShortcuts.contains(toggle.name)) {
                // ToggleManager is asked for the toggle before it is listed, so that happens
                // before any row for it is drawn.
                initToggle(toggle);
                shortcut.toggleList.add(toggle);
                this.app.addedShortcuts.add(toggle.name);
                toggleCount = shortcut.toggleList.size();
                refresh();
            }
        }
    }

    /**
     * Removes only the first saved shortcut with this package; nothing is saved or refreshed when
     * none matches.
     */
    public void removeAppByPackage(String packName) {
        if (shortcut != null && shortcut.appList != null && shortcut.appList.size() > 0) {
            boolean update = false;
            for (AppShortCut appShortCut : shortcut.appList) {
                if (appShortCut.packageName.equals(packName)) {
                    Log.v("SlideBarApp", "find app:" + appShortCut.packageName);
                    update = true;
                    shortcut.appList.remove(appShortCut);
                    app.addedShortcuts.remove(appShortCut.packageName);
                    // Leaving the loop right after the removal keeps the for-each from stepping on
                    // through a list it has just changed.
                    break;
                }
            }
            if (update) {
                app.saveShortCuts(shortcut);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // Without a model, only recent rows exist.
        if (shortcut == null) {
            return recentCount;
        } else {
            // Read from toggleList on each call rather than kept from the last add or remove.
            toggleCount = shortcut.toggleList == null ? 0 : shortcut.toggleList.size();
            return recentCount + appCount + toggleCount;
        }
    }

    @Override
    public Object getItem(int idx) {
        Log.v("SlideBarApp", "get item at " + idx);
        Object obj = null;
        if (idx < recentCount) {
            obj = recentApps.get(idx);
        } else if (idx < recentCount + appCount) {
            obj = appShortcuts.get(idx - recentCount);
        } else {
            int index = idx - recentCount - appCount;
            obj = shortcut.toggleList.get(index);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 covers recents and apps, which share the recycled icon layout; type 1 is toggles.
        return position < (recentCount + appCount) ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Log.v("SlideBarApp", "get view at " + position + " app:" + appCount + " toggle:" + toggleCount);
        if (position < recentCount + appCount) {
            ViewHolder holder = null;
            if (view == null) {
                // The holder is stored as the tag so that a recycled type-0 row skips
                // findViewById.
                view = LayoutInflater.from(app).inflate(R.layout.item_drawer_list, parent, false);
                holder = new ViewHolder(app);
                holder.icon = (ImageView) view.findViewById(R.id.item_drawer_list_iv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (position < recentCount) {
                RecentApp recentApp = (RecentApp) getItem(position);
                // An icon already loaded with the recent app is used before asking the
                // PackageManager.
                if (recentApp.icon != null) {
                    holder.icon.setImageDrawable(recentApp.icon);
                } else {
                    try {
                        Drawable icon = app.getPackageManager().getApplicationIcon(recentApp.packageName);
                        holder.icon.setImageDrawable(icon);
                    } catch (PackageManager.NameNotFoundException e) {
                        // 获取icon失败时从最近使用的应用中移除
                        Log.e("SlideBarApp", "get recent application icon error, " + e.getLocalizedMessage());
                        recentApps.remove(position);
                        // Only the list is told: this class's notifyDataSetChanged would read the
                        // same recent apps again.
                        recentCount = recentApps.size();
                        super.notifyDataSetChanged();
                    }
                }
            } else {
                AppShortCut shortCut = (AppShortCut) getItem(position);
                try {
                    Drawable icon = app.getPackageManager().getApplicationIcon(shortCut.packageName);
                    holder.icon.setImageDrawable(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    // 如果获取icon错误，则有可能是app已经被卸载
                    Log.e("SlideBarApp", "get application icon error, " + e.getLocalizedMessage());
                    // The shortcut is dropped from the model, the shared set and storage, and the
                    // sections are then rebuilt without it.
                    shortcut.appList.remove(shortCut);
                    app.addedShortcuts.remove(shortCut.packageName);
                    app.saveShortCuts(shortcut);
                    notifyDataSetChanged();
                }
            }
        } else {
            // The recycled view is not reused for toggles. The toggle supplies its own view; one
            // that can't be created gets an empty icon row, which a tap or delete still reaches.
            ToggleShortCut shortCut = (ToggleShortCut) getItem(position);
            Toggle toggle = ToggleManager.getToggle(app.getApplicationContext(), shortCut.name);
            view = toggle != null ? toggle.getView(parent)
                    : LayoutInflater.from(app).inflate(R.layout.item_drawer_list, parent, false);
        }
        return view;
    }

    @Override
    public int getViewTypeCount(){
        // Must match the two values getItemViewType returns, so that recycled views go back only
        // to rows of their own type.
        return 2;
    }

    @Override
    public void notifyDataSetChanged() {
        Log.v("SlideBarApp", "try to read recent app number:" + app.recentAppCount);
        Set<String> packages = new HashSet<>();
        // A zero limit empties the recent section and leaves every saved app shortcut visible.
        if (app.recentAppCount == 0) {
            recentCount = 0;
        } else {
            // API 21 and later use one lookup, older releases the legacy one; both are passed
            // app.recentAppCount.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                recentApps = RecentAppUtils.getRecentApps(app, app.recentAppCount);
            } else {
                recentApps = RecentAppUtils.getRecentAppsLegacy(app, app.recentAppCount);
            }
            recentCount = recentApps.size();
            Log.v("SlideBarApp", "read recent app number:" + recentCount);
            for (RecentApp recentApp : recentApps) {
                packages.add(recentApp.packageName);
            }
        }
        // 如果最近使用的应用中拥有所关联快捷方式的应用，则不显示关联的快捷方式图标
        appShortcuts = new ArrayList<>();
        // Example: with recents a and b and saved apps a and c, appShortcuts becomes c alone and
        // appCount 1.
        if (shortcut != null && shortcut.appList != null) {
            for (AppShortCut appShortCut : shortcut.appList) {
                if (!packages.contains(appShortCut.packageName)) {
                    appShortcuts.add(appShortCut);
                }
            }
        }
        appCount = appShortcuts.size();
        // The attached list views are told to redraw only after both sections are rebuilt.
        super.notifyDataSetChanged();
    }
}
