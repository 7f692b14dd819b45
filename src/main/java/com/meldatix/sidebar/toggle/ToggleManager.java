/*
 * Creates, caches and releases toggles by fully qualified class name. getToggle returns a cached
 * toggle or loads the class by reflection, calls its static newInstance(Context), runs init and
 * caches the result; createToggles does this for a fixed list, and removeToggle evicts an entry
 * and calls release. Because the toggle classes keep their own singletons, a getToggle after
 * removeToggle gets the same object back and runs init again.
 */
package com.meldatix.sidebar.toggle;

import android.content.Context;
import android.util.Log;

import com.meldatix.sidebar.toggle.lockscreen.LockScreenToggle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToggleManager {
    /**
     * Shared static cache keyed by the name given to getToggle; entries are added only after init
     * returns normally.
     */
    private static Map<String, Toggle> toggleCache = new HashMap<>();
    private static final String logTag = ToggleManager.class.getSimpleName();

    /**
     * createToggles returns toggles in this order, skipping any that fail to load.
     */
    private static String[] toggleClasses = new String[]{
            WifiToggle.class.getName(),
            BluetoothToggle.class.getName(),
            RotationToggle.class.getName(),
            SyncToggle.class.getName(),
            VibrateToggle.class.getName(),
            RingtoneToggle.class.getName(),
            GpsToggle.class.getName(),
            LockScreenToggle.class.getName(),
            FlashLightToggle.class.getName(),
            AirPlaneToggle.class.getName(),
            GPRSToggle.class.getName(),
            ScreenBrightToggle.class.getName()
    };

    public static Toggle getToggle(Context context, String name) {
        Toggle ret = null;
        if (toggleCache.containsKey(name)) {
            ret = toggleCache.get(name);
        } else {
            Class<?> cls = null;
            try {
                cls = Class.forName(name);
                // every toggle class exposes a static newInstance(Context) factory
                Method method = cls
                        .getDeclaredMethod("newInstance", Context.class);
                // The Class argument is ignored as target because newInstance is static; a
                // non-Toggle result throws ClassCastException, caught below, leaving ret null.
                ret = (Toggle) method.invoke(cls, context);
                // If init throws, the general catch logs it; ret is already set, so that toggle is
                // returned uncached and the next call creates and inits it again.
                ret.init();
                toggleCache.put(name, ret);
            } catch (ClassNotFoundException e) {
                Log.e(logTag, "class not found :" + name );
            } catch (InvocationTargetException e) {
                Log.e(logTag, "InvocationTargetException e:"+e.getLocalizedMessage());
            } catch (NoSuchMethodException e) {
                Log.e(logTag, "NoSuchMethodException e:"+e.getLocalizedMessage());
            } catch (IllegalAccessException e) {
                Log.e(logTag, "IllegalAccessException e:"+e.getLocalizedMessage());
            } catch (Exception e){
                Log.e(logTag, "catch exception e:" + e.getLocalizedMessage());
            }
        }
        return ret;
    }
    
    public static List<Toggle> createToggles(Context context){
        List<Toggle> toggles = new ArrayList<>();

        for (String clazz : toggleClasses) {
            Toggle toggle = null;
            Log.d(logTag, "create toggle for " + clazz);
            toggle = getToggle(context, clazz);
            if (toggle == null) {
                Log.e(logTag, "create toggle " + clazz + " error");
            } else {
                toggles.add(toggle);
            }
        }
        return toggles;
    }

    public static boolean removeToggle(String name) {
        // Unknown names return false without side effects; release runs only for toggles that were
        // cached.
        if (toggleCache.containsKey(name)) {
            Toggle toggle = toggleCache.remove(name);
            toggle.release();
            return true;
        }
        return false;
    }
}
