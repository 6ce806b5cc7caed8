// Stand-in for the Bukkit 1.8.8 API: Player, a human connected to the server (or an NPC standing in for one).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {

    boolean performCommand(String command);

    void chat(String message);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void updateInventory();
}
