/*
 * Hands the bound ConfigService to App. onServiceConnected stores it in App.configService and
 * onServiceDisconnected clears it, so readers must expect null before connection and after the
 * service is lost.
 */
package com.meldatix.sidebar;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.meldatix.sidebar.service.ConfigBinder;

class ConfigServiceConnection implements ServiceConnection {

    final App app;

    ConfigServiceConnection(App app) {
        this.app = app;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("SlideBarApp", "config service on connected, name:" + name);
        // The cast assumes a local bind whose binder is a ConfigBinder.
        app.configService = ((ConfigBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("SlideBarApp", "config service on disconnected");
        app.configService = null;
    }
}
