// Stand-in for the Bukkit 1.8.8 API: SimpleServicesManager, one provider per service.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleServicesManager implements ServicesManager {

    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new ConcurrentHashMap<>();

    @Override
    public <T> void register(Class<T> service, T provider) {
        // Replaces any earlier provider; Bukkit keeps several, ordered by priority.
        providers.put(service, new RegisteredServiceProvider<>(provider));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.get(service);
    }
}
