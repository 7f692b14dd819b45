// Stand-in for the com.common library (not served by any registry), written from its callers.
package com.common.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Transparent activity (no layout; the manifest gives it a translucent theme) that asks for the
 * permissions of one PermissionHelper request, reports the answer and finishes.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "com.common.permission.extra.PERMISSIONS";
    static final String EXTRA_REQUEST_ID = "com.common.permission.extra.REQUEST_ID";

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is still waiting for the answer to its first request.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    /**
     * Granted only when the user allowed every permission; a cancelled request has no results and
     * counts as refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        PermissionHelper.getInstance(this).onRequestResult(
                getIntent().getIntExtra(EXTRA_REQUEST_ID, -1), granted);
        finish();
    }
}
