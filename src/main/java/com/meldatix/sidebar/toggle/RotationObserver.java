/*
 * Observes the accelerometer rotation setting and, on each change, has RotationToggle refresh its
 * state and icon and then post an update event named after RotationToggle.
 */
package com.meldatix.sidebar.toggle;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

class RotationObserver extends ContentObserver {

    ContentResolver resolver;
    final RotationToggle toggle;

    public RotationObserver(RotationToggle toggle, Handler handler) {
        super(handler);
        this.toggle = toggle;
        // The resolver comes from the toggle's context, which BaseToggle's constructor has already
        // set by the time this observer is built.
        this.resolver = toggle.mContext.getContentResolver();
    }

    public void register() {
        this.resolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                this
        );
    }

    public void unregister() {
        this.resolver.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.toggle.onStateChange();
        this.toggle.sendUpdateEvent(RotationToggle.class.getName());
    }
}
