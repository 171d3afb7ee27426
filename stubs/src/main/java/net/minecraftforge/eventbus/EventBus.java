// Stand-in for Forge's event bus (net.minecraftforge.eventbus.EventBus): @SubscribeEvent listeners by event type, in priority order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Object owner, Method method) {}

    private volatile List<Listener> listeners = List.of();

    // A Class registers its static @SubscribeEvent methods, an object its instance ones.
    public synchronized void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        List<Listener> all = new ArrayList<>(listeners);
        // Scans only this class's own declared methods, private ones included; Forge's bus scans
        // public methods, inherited ones too.
        for (Method method : cls.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Listener " + method + " must take exactly one Event");
            }
            method.setAccessible(true);
            all.add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], statics ? null : target, method));
        }
        all.sort(Comparator.comparing(Listener::priority));
        listeners = all;
    }

    // Returns true when the event was cancelled.
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (!listener.type().isInstance(event) || event.isCanceled() && !listener.receiveCanceled()) {
                continue;
            }
            try {
                listener.method().invoke(listener.owner(), event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException runtime) {
                    throw runtime;
                }
                if (cause instanceof Error error) {
                    throw error;
                }
                throw new IllegalStateException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
