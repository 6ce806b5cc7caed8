// Stand-in for the Bukkit 1.8.8 API: SimplePluginManager. Listeners' @EventHandler methods get the events
// of their type, by priority (lowest first, then in registration order), skipping cancelled events for
// ignoreCancelled handlers and the handlers of disabled plug-ins; an exception in a handler is logged.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class SimplePluginManager implements PluginManager {

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public SimplePluginManager(Server server) {
        this.server = server;
    }

    private static final class Handler {

        final Listener listener;
        final Method method;
        final EventPriority priority;
        final boolean ignoreCancelled;
        final Plugin plugin;

        Handler(Listener listener, Method method, EventHandler annotation, Plugin plugin) {
            this.listener = listener;
            this.method = method;
            this.priority = annotation.priority();
            this.ignoreCancelled = annotation.ignoreCancelled();
            this.plugin = plugin;
        }
    }

    @Override
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here rather than IllegalStateException.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            Class<?>[] parameters = method.getParameterTypes();
            if (annotation == null || method.isBridge() || method.isSynthetic()
                    || parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                // Bukkit logs an error for an @EventHandler method with a wrong signature; here it
                // is skipped silently.
                continue;
            }
            method.setAccessible(true);
            int at = 0;
            while (at < handlers.size() && handlers.get(at).priority.compareTo(annotation.priority()) <= 0) {
                at++;
            }
            handlers.add(at, new Handler(listener, method, annotation, plugin));
        }
    }

    @Override
    public void callEvent(Event event) {
        // Unlike Bukkit, which fires synchronous events while holding the manager's lock, handlers
        // run here without it.
        for (Handler handler : handlers) {
            boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (!handler.method.getParameterTypes()[0].isInstance(event) || !handler.plugin.isEnabled()
                    || (handler.ignoreCancelled && cancelled)) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
                        + " to " + handler.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public synchronized void enablePlugin(JavaPlugin plugin) {
        if (!plugins.contains(plugin)) {
            plugins.add(plugin);
        }
        JavaPluginLoader.enablePlugin(plugin);
    }

    // Its tasks are cancelled and its listeners removed
    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            JavaPluginLoader.disablePlugin((JavaPlugin) plugin);
        }
        server.getScheduler().cancelTasks(plugin);
        // Bukkit also unregisters the plug-in's services and plug-in message channels; this stub
        // does neither.
        handlers.removeIf(handler -> handler.plugin == plugin);
    }

    public void disablePlugins() {
        List<JavaPlugin> all;
        synchronized (this) {
            all = new ArrayList<>(plugins);
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            disablePlugin(all.get(i));
        }
    }

    @Override
    public synchronized boolean isPluginEnabled(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin.isEnabled();
            }
        }
        return false;
    }
}
