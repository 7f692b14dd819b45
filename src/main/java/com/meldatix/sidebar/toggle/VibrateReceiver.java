/*
 * Relays ringer mode changes to the VibrateToggle it was built with: on a matching action the
 * toggle refreshes its state, then an update is posted under its class name.
 */
package com.meldatix.sidebar.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class VibrateReceiver extends BroadcastReceiver {
    final VibrateToggle toggle;

    VibrateReceiver(VibrateToggle toggle){
        this.toggle = toggle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("VibrateToggle", "receive ringer mode change action");
        // Must match the action VibrateToggle registers for. Other actions are ignored.
        if ("android.media.RINGER_MODE_CHANGED".equals(action)) {
            this.toggle.onStateChange();
            this.toggle.sendUpdateEvent(VibrateToggle.class.getName());
        }
    }
}
