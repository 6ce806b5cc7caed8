// Stand-in for CrankedEnchants' BookBuilder: reads the enchant of a book from its "enchantBook" compound
// ("enchant": the enchant's name, "tier": a tier name such as ELITE).
package net.crankedpvp.crankedenchants.struct.items;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import net.crankedpvp.crankedenchants.struct.enchantstruct.Enchantment;

import org.bukkit.inventory.ItemStack;

public class BookBuilder {

    private final ItemStack item;

    public BookBuilder(ItemStack item) {
        this.item = item;
    }

    public Enchantment getBookEnchantment() {
        NBTCompound book = new NBTItem(item).getCompound("enchantBook");
        if (book == null || !book.hasKey("enchant")) {
            return null;
        }
        Enchantment.Tier tier = Enchantment.Tier.byName(book.getString("tier"));
        return tier == null ? null : new Enchantment(book.getString("enchant"), tier);
    }
}
