/*
 * Watches the system brightness level and brightness mode settings; a change to either makes
 * ScreenBrightToggle re-read its state and icon and then post an update event under that toggle's
 * class name.
 */
package com.meldatix.sidebar.toggle;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

class BrightnessObserver extends ContentObserver {
    private Context context;
    final ScreenBrightToggle toggle;

    BrightnessObserver(ScreenBrightToggle toggle, Handler handler, Context context) {
        super(handler);
        this.toggle = toggle;
        this.context = context;
    }

    void register() {
        ContentResolver resolver = context.getContentResolver();
        // Both URIs use this one observer, so the single unregisterContentObserver call in
        // unregister removes both registrations.
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                false, this);
        resolver.registerContentObserver(Settings.System
                        .getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
                false, this);
    }

    void unregister(){
        ContentResolver resolver = context.getContentResolver();
        resolver.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // State is refreshed before the event is posted, so receivers of the event see the new
        // state.
        toggle.onStateChange();
        toggle.sendUpdateEvent(ScreenBrightToggle.class.getName());
        Log.v("ScreenBrightToggle", "receive brightness change event");
    }
}
