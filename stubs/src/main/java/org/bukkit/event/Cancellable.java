// Stand-in for the Bukkit 1.8.8 API: Cancellable, an event whose action a listener can stop.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
