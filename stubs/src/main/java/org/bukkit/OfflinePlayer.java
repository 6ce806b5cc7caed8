// Stand-in for the Bukkit 1.8.8 API: OfflinePlayer, a player known by UUID, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();
}
