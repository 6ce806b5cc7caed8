// Stand-in for the Bukkit 1.8.8 API: EventPriority, the order listeners are called in (lowest first).
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST
}
