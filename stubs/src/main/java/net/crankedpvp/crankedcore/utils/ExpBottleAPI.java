// Stand-in for CrankedCore's ExpBottleAPI: an XP bottle is an EXP_BOTTLE with an "xpAmount" tag.
package net.crankedpvp.crankedcore.utils;

import de.tr7zw.nbtapi.NBTItem;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ExpBottleAPI {

    public static boolean isXpBottle(ItemStack item) {
        return item != null && item.getType() == Material.EXP_BOTTLE && new NBTItem(item).hasKey("xpAmount");
    }

    public static int getXpAmount(ItemStack item) {
        return isXpBottle(item) ? new NBTItem(item).getLong("xpAmount").intValue() : 0;
    }
}
