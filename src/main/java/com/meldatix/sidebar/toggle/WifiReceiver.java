/*
 * Forwards wifi state change broadcasts to WifiToggle: on that action it refreshes the toggle's
 * state and icon, then posts an update event under WifiToggle's class name.
 */
package com.meldatix.sidebar.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class WifiReceiver extends BroadcastReceiver {
    final WifiToggle toggle;

    WifiReceiver(WifiToggle toggle){
        this.toggle = toggle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("WifiToggle", "receive wifi change action");
        // Constant-first equals also handles a null action.
        if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
            this.toggle.onStateChange();
            this.toggle.sendUpdateEvent(WifiToggle.class.getName());
        }
    }
}
