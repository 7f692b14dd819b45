/*
 * Relays ringer mode changes to the RingtoneToggle it was built with: on a matching action the
 * toggle refreshes its state, then an update is posted under its class name.
 */
package com.meldatix.sidebar.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class RingtoneStateReceiver extends BroadcastReceiver {
    final RingtoneToggle toggle;

    RingtoneStateReceiver(RingtoneToggle toggle){
        this.toggle = toggle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("RingtoneToggle", "receive ringer mode change action");
        // Must match the action RingtoneToggle registers for. Other actions are ignored.
        if ("android.media.RINGER_MODE_CHANGED".equals(action)) {
            this.toggle.onStateChange();
            this.toggle.sendUpdateEvent(RingtoneToggle.class.getName());
        }
    }
}
