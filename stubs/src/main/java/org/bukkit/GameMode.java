// Stand-in for the Bukkit 1.8.8 API: GameMode.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}
