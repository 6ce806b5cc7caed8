// Stand-in for the Bukkit 1.8.8 API: Event, what the server tells the plug-ins' listeners.
package org.bukkit.event;

public abstract class Event {

    public enum Result {
        DENY, DEFAULT
    }
}
