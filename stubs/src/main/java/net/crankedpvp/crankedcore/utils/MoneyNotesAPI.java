// Stand-in for CrankedCore's MoneyNotesAPI: a money note is a PAPER with a "moneyNote" tag (its value).
package net.crankedpvp.crankedcore.utils;

import de.tr7zw.nbtapi.NBTItem;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MoneyNotesAPI {

    public static boolean isMoneyNote(ItemStack item) {
        return item != null && item.getType() == Material.PAPER && new NBTItem(item).hasKey("moneyNote");
    }
}
