package com.meldatix.sidebar.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    /**
     * Every caller shares the one instance held in this static field.
     */
    private static EventBus eventBus = EventBus.a();
    
    public static void register(Object o) {
        eventBus.a(o);
    }

    public static void unregister(Object o) {
        eventBus.b(o);
    }

    public static void post(Object object) {
        eventBus.c(object);
    }
}
