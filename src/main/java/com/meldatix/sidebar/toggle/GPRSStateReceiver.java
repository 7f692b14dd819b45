/*
 * Relays mobile data state broadcasts to the GPRSToggle it was built with: on a matching action
 * the toggle refreshes its state, then an update is posted under the toggle's class name.
 */
package com.meldatix.sidebar.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class GPRSStateReceiver extends BroadcastReceiver {
    /**
     * The toggle this receiver refreshes, fixed at construction.
     */
    final GPRSToggle toggle;

    GPRSStateReceiver(GPRSToggle toggle){
        this.toggle = toggle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("GPRSToggle", "receive data state change action");
        // Must match the action GPRSToggle registers for. Other actions are ignored.
        if ("android.intent.action.ANY_DATA_STATE".equals(action)) {
            this.toggle.onStateChange();
            this.toggle.sendUpdateEvent(GPRSToggle.class.getName());
        }
    }
}
