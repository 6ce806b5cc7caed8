// Stand-in for the Bukkit 1.8.8 API: PlayerInventory, 36 slots (0-8 the hotbar) and the held hotbar slot.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {

    ItemStack getItemInHand();

    void setItemInHand(ItemStack item);

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
