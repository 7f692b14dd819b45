/*
 * Relays airplane mode broadcasts to the AirPlaneToggle it was built with: on a matching action
 * the toggle refreshes its state, then an update is posted under the toggle's class name.
 */
package com.meldatix.sidebar.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AirPlaneStateReceiver extends BroadcastReceiver {
    /**
     * The toggle this receiver refreshes, fixed at construction.
     */
    final AirPlaneToggle toggle;

    AirPlaneStateReceiver(AirPlaneToggle toggle){
        this.toggle = toggle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("AirPlaneToggle", "receive airplane mode change action");
        // Must match the action AirPlaneToggle registers for. Other actions are ignored.
        if ("android.intent.action.AIRPLANE_MODE".equals(action)) {
            // State is refreshed before the update is sent, so the update follows the new state.
            this.toggle.onStateChange();
            this.toggle.sendUpdateEvent(AirPlaneToggle.class.getName());
        }
    }
}
