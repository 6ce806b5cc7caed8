/*
 * Click helpers shared by the auction menus: deciding whether a click is cancellable, and briefly
 * swapping a slot's item for a coloured glass pane that carries a message, then restoring it.
 */
package me.brabezo.auction.menu;

import me.brabezo.auction.Auction;
import me.brabezo.auction.util.Util;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class MenuUtil {

    /**
     * Slots below the menu's size are the menu's own and are always cancellable; past them, in the
     * player's inventory, plain left and right clicks pass and every other click type is
     * cancellable.
     */
    public static boolean isCancellableClick(Inventory inventory, int slot, ClickType click) {
        if (slot < inventory.getSize())
            return true;
        if (click == ClickType.LEFT || click == ClickType.RIGHT)
            return false;
        return true;
    }

    public static void displayMenuInvalidity(int slot, Inventory inventory, ItemStack originalItem, String message) {

        message = Util.setStringColors(message);

        // Returns when the given item is already a pane, so a repeat click during the second it
        // shows never stores the pane as the item to restore.
        if (originalItem.getType() == Material.STAINED_GLASS_PANE)
            return;

        inventory.setItem(slot, new MenuButton().type(Material.STAINED_GLASS_PANE).durability(14).name("&c" + message).get());

        // After 20 ticks the original comes back, but only if the slot still holds a pane, so a
        // redraw in the meantime is not overwritten.
        new BukkitRunnable() {

            public void run() {

                ItemStack item = inventory.getItem(slot);

                if (item != null && inventory.getItem(slot).getType() == Material.STAINED_GLASS_PANE)
                    inventory.setItem(slot, originalItem);

            }

        }.runTaskLater(Auction.plugin, 20L);

    }

    public static void displayMenuInfo(int slot, Inventory inventory, ItemStack originalItem, String message) {

        message = Util.setStringColors(message);

        if (originalItem.getType() == Material.STAINED_GLASS_PANE)
            return;

        // Works like displayMenuInvalidity, but with a yellow pane (durability 4) for information.
        inventory.setItem(slot, new MenuButton().type(Material.STAINED_GLASS_PANE).durability(4).name("&e" + message).get());

        new BukkitRunnable() {

            public void run() {

                ItemStack item = inventory.getItem(slot);

                if (item != null && inventory.getItem(slot).getType() == Material.STAINED_GLASS_PANE)
                    inventory.setItem(slot, originalItem);

            }

        }.runTaskLater(Auction.plugin, 20L);

    }
}
