// Stand-in for CraftBukkit 1.8.8: a player who is not online, with the name last seen (null if never seen).
package org.bukkit.craftbukkit;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class CraftOfflinePlayer implements OfflinePlayer {

    final UUID id;
    final String name;

    CraftOfflinePlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OfflinePlayer && ((OfflinePlayer) o).getUniqueId().equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
