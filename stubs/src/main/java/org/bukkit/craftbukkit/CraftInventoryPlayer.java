// Stand-in for CraftBukkit 1.8.8: a player's inventory: 36 slots (0-8 the hotbar), then armour (36 boots .. 39
// helmet), and the held hotbar slot. The item in hand is air when the slot is empty.
package org.bukkit.craftbukkit;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {

    private int held;

    CraftInventoryPlayer(HumanEntity player) {
        super(player, 36, 40, "container.inventory");
    }

    @Override
    public ItemStack getItemInHand() {
        ItemStack item = getItem(held);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItemInHand(ItemStack item) {
        setItem(held, item);
    }

    @Override
    public int getHeldItemSlot() {
        return held;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        // Only the index is set here; CraftBukkit also sends the new slot to the client.
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        held = slot;
    }
}
