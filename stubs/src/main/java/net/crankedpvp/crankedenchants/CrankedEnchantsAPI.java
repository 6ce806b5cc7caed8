// Stand-in for CrankedEnchants' API: an enchant book is a BOOK whose "enchantBook" compound names a known enchant tier.
package net.crankedpvp.crankedenchants;

import net.crankedpvp.crankedenchants.struct.items.BookBuilder;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CrankedEnchantsAPI {

    public static boolean isEnchantBook(ItemStack item) {
        return item != null && item.getType() == Material.BOOK && new BookBuilder(item).getBookEnchantment() != null;
    }
}
