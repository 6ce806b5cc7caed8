// Stand-in for the Bukkit 1.8.8 API: InventoryView, what a player sees: a top inventory over the player's own.
// Raw slots: the top's 0..n-1, then the main inventory (9-35), then the hotbar (0-8). The crafting view
// (nothing open) has 5 crafting slots, then 4 armour slots (5 = helmet .. 8 = boots), then main and hotbar.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class InventoryView {

    private final HumanEntity player;
    private final Inventory top;
    private final boolean crafting;

    public InventoryView(HumanEntity player, Inventory top, boolean crafting) {
        this.player = player;
        this.top = top;
        this.crafting = crafting;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public String getTitle() {
        return top.getTitle();
    }

    private int mainStart() {
        return crafting ? 9 : top.getSize();
    }

    public int countSlots() {
        return mainStart() + 36;
    }

    // The inventory a raw slot is in, null outside the view
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) {
            return null;
        }
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    // The index in its own inventory of a raw slot
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) {
            return rawSlot;
        }
        if (rawSlot < mainStart()) {
            return 39 - (rawSlot - 5);
        }
        int i = rawSlot - mainStart();
        return i < 27 ? i + 9 : i - 27;
    }

    // The raw slot of an index of the player's inventory (-1 for armour outside the crafting view)
    public int rawSlotOf(int index) {
        if (index >= 36) {
            return crafting ? 5 + 39 - index : -1;
        }
        return mainStart() + (index < 9 ? index + 27 : index - 9);
    }

    // The item at a raw slot: air when the slot is empty, null outside the view
    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        if (inventory == null) {
            return null;
        }
        ItemStack item = inventory.getItem(convertSlot(rawSlot));
        return item == null ? new ItemStack(Material.AIR) : item;
    }
}
