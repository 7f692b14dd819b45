/*
 * Relays sync connection status broadcasts to the SyncToggle it was built with: on a matching
 * action the toggle refreshes its state, then an update is posted under the toggle's class name.
 */
package com.meldatix.sidebar.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SyncReceiver extends BroadcastReceiver {
    /**
     * The toggle this receiver refreshes, fixed at construction.
     */
    final SyncToggle toggle;

    SyncReceiver(SyncToggle toggle){
        this.toggle = toggle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("SyncToggle", "receive sync change action");
        // Must match the action SyncToggle registers for. Other actions are ignored.
        if ("com.android.sync.SYNC_CONN_STATUS_CHANGED".equals(action)) {
            this.toggle.onStateChange();
            this.toggle.sendUpdateEvent(SyncToggle.class.getName());
        }
    }
}
