/*
 * Toggles the master auto-sync setting. onStateChange treats sync as on only when both background
 * data and master auto-sync are enabled and sets the icon; onClick flips master auto-sync from the
 * last read state. init registers mStateChange for the sync status action and release unregisters
 * it.
 */
package com.meldatix.sidebar.toggle;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.meldatix.sidebar.R;

public class SyncToggle extends BaseToggle {
    private static final String TAG = "SyncToggle";
    private static final String SYNC_CONN_STATUS_CHANGED = "com.android.sync.SYNC_CONN_STATUS_CHANGED";
    private static final int STATE_ENABLED = 0;
    private static final int STATE_DISABLED = 1;
    private static SyncToggle mToggle = null;

    public String getName() {
        return SyncToggle.class.getName();
    }

    public static Toggle newInstance(Context context) {
        if (mToggle == null) {
            mToggle = new SyncToggle(context);
        }
        return mToggle;
    }

    /**
     * Field initializers run after super(context) and before the constructor body, so the filter
     * has no action until the constructor adds SYNC_CONN_STATUS_CHANGED.
     */
    private SyncReceiver mStateChange = new SyncReceiver(this);
    private IntentFilter mIntentFilter = new IntentFilter();

    private SyncToggle(Context context) {
        super(context);
        mIntentFilter.addAction(SYNC_CONN_STATUS_CHANGED);
    }

    private int mState;

    @Override
    protected void onStateChange() {
        ConnectivityManager connManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean state = connManager.getBackgroundDataSetting()
                && ContentResolver.getMasterSyncAutomatically();
        if (state) {
            mState = STATE_ENABLED;
        } else {
            mState = STATE_DISABLED;
        }
        if (mImageView != null) {
            switch (mState) {
                // default falls through to the on icon; mState only ever holds the two states set
                // just above.
                default:
                case STATE_ENABLED:
                    mImageView.setImageResource(R.drawable.ic_toggle_sync_on);
                    break;
                case STATE_DISABLED:
                    mImageView.setImageResource(R.drawable.ic_toggle_sync_off);
                    break;
            }
        }
    }
    

    @Override
    public void init() {
        mContext.registerReceiver(mStateChange, mIntentFilter);
    }

    @Override
    public void onClick() {
        // Only master auto-sync is changed: with background data off, enabling master sync still
        // reads back as disabled.
        if (mState == STATE_ENABLED) {
            Log.d(TAG, "disable sync");
            ContentResolver.setMasterSyncAutomatically(false);
        } else {
            Log.d(TAG, "enable sync");
            ContentResolver.setMasterSyncAutomatically(true);
        }
    }
    

    public void release() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, such as release before init, so the error is logged instead.
        try {
            mContext.unregisterReceiver(mStateChange);
        } catch (Exception e) {
            Log.e(TAG, "catch exception when unregister, e:" + e.getLocalizedMessage());
        }
    }

}
