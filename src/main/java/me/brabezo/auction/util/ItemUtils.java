/*
 * Shortcuts over Item for building a named single item with lore and for making an item glow.
 */
package me.brabezo.auction.util;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class ItemUtils {

    public static ItemStack buildItem(Material type, short durability, String name, String... lore) {
        return new Item(new ItemStack(type, 1, durability)).setName(name).addLore(lore).get();
    }

    // A glow without a visible enchantment: an enchantment hidden by the HideFlags tag
    public static ItemStack setFakeEnchantment(ItemStack item, boolean glow) {
        if (!glow) {
            return item;
        }
        item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
        return new Item(item).hideFlag(Item.FlagType.ENCHANTMENTS).get();
    }
}
