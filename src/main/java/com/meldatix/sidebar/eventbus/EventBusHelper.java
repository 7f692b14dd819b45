/*
 * Static wrapper around the default greenrobot EventBus, so every register, unregister and post
 * made through it shares one bus.
 */
package com.meldatix.sidebar.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    private static EventBus eventBus = EventBus.getDefault();
    
    public static void register(Object o) {
        eventBus.register(o);
    }

    public static void unregister(Object o) {
        eventBus.unregister(o);
    }

    public static void post(Object object) {
        eventBus.post(object);
    }
}
