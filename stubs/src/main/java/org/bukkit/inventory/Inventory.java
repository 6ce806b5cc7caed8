// Stand-in for the Bukkit 1.8.8 API: Inventory, slots of items. getItem gives the slot's item itself
// (changing it changes the slot), setItem stores a copy.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    int getSize();

    String getName();

    String getTitle();

    InventoryHolder getHolder();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    int firstEmpty();

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    HashMap<Integer, ItemStack> removeItem(ItemStack... items);

    void clear();
}
