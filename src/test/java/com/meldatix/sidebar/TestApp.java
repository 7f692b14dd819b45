package com.meldatix.sidebar;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.meldatix.sidebar.eventbus.EventBusHelper;
import com.meldatix.sidebar.receiver.CheckServiceReceiver;
import com.meldatix.sidebar.service.ConfigService;
import com.meldatix.sidebar.toggle.ToggleManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's part of binding: Robolectric answers bindService with a null binder unless told which
 * binder ConfigService gives, so that is registered before App.onCreate binds. Robolectric keeps
 * one class loader for all tests, so the statics a real process would start without are cleared.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            clearStatics(App.class, "overlayAllowed");
            clearStatics(CheckServiceReceiver.class, "pendingIntent");
            // A new bus, so that Apps and screens of earlier tests receive no more events.
            clearStatics(EventBus.class, "defaultInstance");
            Field bus = EventBusHelper.class.getDeclaredField("eventBus");
            bus.setAccessible(true);
            bus.set(null, EventBus.getDefault());
            Field cache = ToggleManager.class.getDeclaredField("toggleCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Field names = ToggleManager.class.getDeclaredField("toggleClasses");
            names.setAccessible(true);
            for (String name : (String[]) names.get(null)) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    if (field.getType().getName().equals(name)) {
                        clearStatics(field.getDeclaringClass(), field.getName());
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ConfigService service = Robolectric.setupService(ConfigService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, ConfigService.class), service.onBind(null));
        super.onCreate();
    }

    private static void clearStatics(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
