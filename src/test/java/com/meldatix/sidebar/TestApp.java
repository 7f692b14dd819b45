package com.meldatix.sidebar;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.meldatix.sidebar.service.ConfigService;

import org.robolectric.Robolectric;

/**
 * The host's part of binding: Robolectric answers bindService with a null binder unless told which
 * binder ConfigService gives, so that is registered before App.onCreate binds.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        ConfigService service = Robolectric.setupService(ConfigService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, ConfigService.class), service.onBind(null));
        super.onCreate();
    }
}
