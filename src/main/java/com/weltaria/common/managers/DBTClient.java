package com.weltaria.common.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the app's managers: an interface is registered with the name of the class that
 * implements it, and created on first use.
 */
public class DBTClient {
    private static final Map<Class<?>, String> names = new HashMap<>();
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    public static synchronized void registerManager(Class<?> type, String className) {
        // Registering again replaces the name, but an instance already created stays in use.
        names.put(type, className);
    }

    /**
     * Creates the registered class once through its no-argument constructor and keeps it. Returns
     * null for a type never registered. Throws IllegalStateException when the class can't be
     * created.
     */
    public static synchronized <T> T getManager(Class<T> type) {
        Object manager = managers.get(type);
        if (manager == null && names.containsKey(type)) {
            try {
                manager = Class.forName(names.get(type)).getDeclaredConstructor().newInstance();
                managers.put(type, manager);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No manager " + names.get(type), e);
            }
        }
        return type.cast(manager);
    }
}
