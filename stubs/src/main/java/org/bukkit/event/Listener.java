// Stand-in for the Bukkit 1.8.8 API: Listener, a class whose @EventHandler methods get events.
package org.bukkit.event;

public interface Listener {
}
