// Stand-in for the Bukkit 1.8.8 API: Sound, the sounds played here (a console has no speakers: they are not heard).
package org.bukkit;

public enum Sound {
    BAT_TAKEOFF, BLAZE_DEATH, CHICKEN_EGG_POP, LAVA_POP, LEVEL_UP, ORB_PICKUP, VILLAGER_HAGGLE
}
