package com.meldatix.sidebar.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.meldatix.sidebar.App;
import com.meldatix.sidebar.SideBarActivity;

/**
 * Screen-less activity that opens the system "draw over other apps" page for this package. When
 * the user comes back with the permission granted, the drawer windows are created; either way it
 * then finishes.
 */
public class GetOverlayPermissionActivity extends SideBarActivity {

    private static final String TAG = GetOverlayPermissionActivity.class.getSimpleName();

    private static final int REQUEST_OVERLAY_PERMISSION = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, GetOverlayPermissionActivity.class);
        // App calls this with the Application context, which can only start an activity in a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance is already waiting for the result, so it does not ask again.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The system page returns no useful result code, so the permission itself is checked.
        if (Settings.canDrawOverlays(this)) {
            Log.v(TAG, "overlay permission granted, init drawer");
            ((App) getApplication()).initDrawer();
        } else {
            Log.v(TAG, "overlay permission not granted");
        }
        finish();
    }
}
