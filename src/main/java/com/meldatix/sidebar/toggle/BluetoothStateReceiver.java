/*
 * Relays Bluetooth adapter state changes and A2DP connection changes to the BluetoothToggle it was
 * built with. On either action the toggle refreshes its state, then an update is posted under the
 * toggle's class name.
 */
package com.meldatix.sidebar.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BluetoothStateReceiver extends BroadcastReceiver {
    /**
     * The toggle this receiver refreshes, fixed at construction.
     */
    final BluetoothToggle toggle;

    BluetoothStateReceiver(BluetoothToggle toggle){
        this.toggle = toggle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("BluetoothToggle", "receive bluetooth change action");
        // Must match the actions BluetoothToggle registers for. Other actions are ignored.
        if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)
                || "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
            this.toggle.onStateChange();
            this.toggle.sendUpdateEvent(BluetoothToggle.class.getName());
        }
    }
}
