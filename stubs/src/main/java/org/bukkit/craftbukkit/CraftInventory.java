// Stand-in for CraftBukkit 1.8.8: an inventory of slots. getItem gives the slot's item itself, setItem stores a
// copy; addItem fills similar stacks first, then empty slots, and returns what did not fit.
package org.bukkit.craftbukkit;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {

    private final InventoryHolder holder;
    private final int size;
    private final String title;
    final ItemStack[] items;

    public CraftInventory(InventoryHolder holder, int size, String title) {
        this(holder, size, size, title);
    }

    // An inventory of size slots that also holds slots past them (the player's armour)
    CraftInventory(InventoryHolder holder, int size, int slots, String title) {
        this.holder = holder;
        this.size = size;
        this.title = title;
        this.items = new ItemStack[slots];
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    @Override
    public ItemStack[] getContents() {
        return Arrays.copyOf(items, size);
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < size; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null stack fails with NullPointerException here; CraftBukkit rejects it with
     * IllegalArgumentException.
     */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            ItemStack item = stacks[n].clone();
            int max = Math.min(64, item.getMaxStackSize());
            for (int i = 0; i < size && item.getAmount() > 0; i++) {
                if (items[i] != null && items[i].isSimilar(item) && items[i].getAmount() < max) {
                    int moved = Math.min(item.getAmount(), max - items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            for (int i = firstEmpty(); i >= 0 && item.getAmount() > 0; i = firstEmpty()) {
                ItemStack part = item.clone();
                part.setAmount(Math.min(max, item.getAmount()));
                items[i] = part;
                item.setAmount(item.getAmount() - part.getAmount());
            }
            if (item.getAmount() > 0) {
                left.put(n, item);
            }
        }
        return left;
    }

    // Takes away the amounts of similar items; returns what was not there
    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            ItemStack item = stacks[n];
            int toDelete = item.getAmount();
            for (int i = 0; i < size && toDelete > 0; i++) {
                if (items[i] != null && items[i].isSimilar(item)) {
                    int taken = Math.min(toDelete, items[i].getAmount());
                    toDelete -= taken;
                    if (taken == items[i].getAmount()) {
                        items[i] = null;
                    } else {
                        items[i].setAmount(items[i].getAmount() - taken);
                    }
                }
            }
            if (toDelete > 0) {
                ItemStack missing = item.clone();
                missing.setAmount(toDelete);
                left.put(n, missing);
            }
        }
        return left;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }
}
