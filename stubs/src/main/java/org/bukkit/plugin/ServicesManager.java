// Stand-in for the Bukkit 1.8.8 API: ServicesManager, where plug-ins offer services to others (Vault's Economy).
package org.bukkit.plugin;

public interface ServicesManager {

    <T> void register(Class<T> service, T provider);

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
