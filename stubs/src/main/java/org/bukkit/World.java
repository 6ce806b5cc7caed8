// Stand-in for the Bukkit 1.8.8 API: World, where items are dropped.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface World {

    void dropItem(Location location, ItemStack item);

    void dropItemNaturally(Location location, ItemStack item);
}
