// Stand-in for the com.common library (not served by any registry), written from its callers.
package com.common.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Checks and requests runtime permissions from any context. A request is asked by
 * PermissionActivity, which hands the answer back through onRequestResult.
 */
public class PermissionHelper {
    private static PermissionHelper instance;

    private final Context context;

    /**
     * Requests waiting for PermissionActivity's answer, by request id.
     */
    private final Map<Integer, PublishSubject<Boolean>> pending = new HashMap<>();
    private int nextRequestId = 0;

    private PermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One helper per Application object (a test run makes a new Application for each test).
     */
    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PermissionHelper(context);
        }
        return instance;
    }

    /**
     * True when every one of permissions is granted.
     */
    public boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits once whether the user granted all of permissions, then completes. Before Marshmallow
     * permissions can't be asked at run time, so it emits the current state at once.
     */
    public synchronized Observable<Boolean> request(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Observable.just(isGranted(permissions));
        }
        int requestId = nextRequestId++;
        PublishSubject<Boolean> result = PublishSubject.create();
        pending.put(requestId, result);

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
        intent.putExtra(PermissionActivity.EXTRA_REQUEST_ID, requestId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return result;
    }

    /**
     * Called by PermissionActivity with the user's answer to request requestId.
     */
    synchronized void onRequestResult(int requestId, boolean granted) {
        PublishSubject<Boolean> result = pending.remove(requestId);
        if (result != null) {
            result.onNext(granted);
            result.onCompleted();
        }
    }
}
