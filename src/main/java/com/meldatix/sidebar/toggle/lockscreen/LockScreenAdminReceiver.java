package com.meldatix.sidebar.toggle.lockscreen;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin component that LockScreenToggle asks to activate; its policy (res/xml/lock_screen_admin.xml)
 * holds only force-lock, which DevicePolicyManager.lockNow needs.
 */
public class LockScreenAdminReceiver extends DeviceAdminReceiver {
}
