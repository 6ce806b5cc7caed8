// Stand-in for CrankedUtils' PlayerUtils: gives an item, dropping at the player's feet what does not fit.
package net.crankedpvp.crankedutils.utils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerUtils {

    // The drop protection (seconds only the player may pick it up) has no effect here: nothing picks items up
    public static void giveOrDropProtectedItem(Player player, ItemStack item, int protectSeconds) {
        for (ItemStack left : player.getInventory().addItem(item.clone()).values()) {
            player.getWorld().dropItem(player.getLocation(), left);
        }
    }
}
