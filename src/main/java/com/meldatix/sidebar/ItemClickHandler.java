/*
 * Runs the action for a tapped drawer row according to the item's type. A recent app is
 * relaunched, an app shortcut is started from its launch intent, and a toggle shortcut is created
 * by name and clicked, with its permissions requested first if needed. Items of any other type are
 * ignored. The drawer closes after recent-app launches, successful app launches and auto-hiding
 * toggles.
 */
package com.meldatix.sidebar;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.common.permission.PermissionHelper;
import com.common.util.RecentApp;
import com.meldatix.sidebar.entity.MyShortCut;
import com.meldatix.sidebar.toggle.Toggle;
import com.meldatix.sidebar.toggle.ToggleManager;

class ItemClickHandler implements AdapterView.OnItemClickListener {

    final App app;

    ItemClickHandler(App app) {
        this.app = app;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof RecentApp) {
            try {
                Intent recentIntent = ((RecentApp) item).intent;
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an activity.
                recentIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                app.startActivity(recentIntent);
            } catch (Exception e) {
                String packageName = ((RecentApp) item).packageName;
                Log.e("SlideBarApp", "start recent app:" + packageName + " error");
                // Fallback when the recent intent fails to start: the package's own launch intent,
                // if it still has one.
                Intent intent = app.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    app.startActivity(intent);
                }
            }
            // Runs whether or not either launch worked.
            app.closeDrawer();
            Log.v("SlideBarApp", "recent app:" + ((RecentApp) item).packageName + " is clicked");
            return;
        }
        if (item instanceof MyShortCut.AppShortCut) {
            String packageName = ((MyShortCut.AppShortCut) item).packageName;
            try {
                // If the package has no launch intent, the intent is null and addFlags throws. The
                // catch then removes the shortcut by package name and leaves the drawer open.
                Intent intent = app.getPackageManager().getLaunchIntentForPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                app.closeDrawer();
            } catch (Exception e) {
                Log.e("SlideBarApp", "catch exception when start package:" + packageName);
                app.shortCutAdapter.removeAppByPackage(packageName);
            }
            return;
        }
        if (item instanceof MyShortCut.ToggleShortCut) {
            String name = ((MyShortCut.ToggleShortCut) item).name;
            // Created from the stored name. Null means no toggle exists for that name, which is
            // reported with a toast.
            Toggle toggle = ToggleManager.getToggle(app.getApplicationContext(), name);
            if (toggle == null) {
                Toast.makeText(app, app.getString(R.string.create_toggle_error), Toast.LENGTH_SHORT).show();
            } else {
                // A toggle that needs permissions runs at once if they are granted. Otherwise it
                // runs from the request callback. One that needs none runs at once.
                if (toggle.needPermission().length > 0) {
                    if (PermissionHelper.getInstance(app).isGranted(toggle.needPermission())) {
                        toggle.onClick();
                    } else {
                        // The result arrives later in PermissionResultCallback, which clicks the
                        // toggle only if permission is granted.
                        PermissionHelper.getInstance(app).request(toggle.needPermission())
                                .subscribe(new PermissionResultCallback(this, toggle));
                    }
                } else {
                    toggle.onClick();
                }
                // Checked right after the request is made, so with permissions pending the drawer
                // may close before the toggle runs.
                if (toggle.autoHide()) {
                    app.closeDrawer();
                }
            }
            return;
        }
    }
}
