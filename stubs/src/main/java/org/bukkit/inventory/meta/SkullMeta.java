// Stand-in for the Bukkit 1.8.8 API: SkullMeta, the meta of a player head (SKULL_ITEM).
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {

    boolean setOwner(String owner);
}
