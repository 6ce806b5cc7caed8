// Stand-in for the Bukkit 1.8.8 API: PlayerJoinEvent, a player joining.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {

    public PlayerJoinEvent(Player player) {
        super(player);
    }
}
