// Stand-in for CraftBukkit 1.8.8: the one world; a dropped item is printed as "[drop] ITEM".
package org.bukkit.craftbukkit;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class CraftWorld implements World {

    private final CraftServer server;

    CraftWorld(CraftServer server) {
        this.server = server;
    }

    @Override
    public void dropItem(Location location, ItemStack item) {
        server.print("[drop] " + Main.describe(item));
    }

    @Override
    public void dropItemNaturally(Location location, ItemStack item) {
        dropItem(location, item);
    }
}
