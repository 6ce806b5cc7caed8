// Stand-in for CrankedUtils' ItemUtils: armour, weapon and tool materials, and an item's name
// (its custom name, else its material in words, e.g. "Diamond Sword").
package net.crankedpvp.crankedutils.utils.items;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemUtils {

    public static final Material[] armor = endingIn("_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS");
    public static final Material[] weapons = endingIn("_SWORD", "BOW");
    public static final Material[] tools = endingIn("_PICKAXE", "_AXE", "_SPADE", "_HOE", "FISHING_ROD", "SHEARS", "FLINT_AND_STEEL");

    private static Material[] endingIn(String... endings) {
        List<Material> found = new ArrayList<>();
        for (Material material : Material.values()) {
            for (String ending : endings) {
                if (material.name().endsWith(ending)) {
                    found.add(material);
                    break;
                }
            }
        }
        return found.toArray(new Material[0]);
    }

    public static String getDisplayName(ItemStack item) {
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getItemMeta().getDisplayName();
        }
        return WordUtils.capitalizeFully(item.getType().name().replace('_', ' '));
    }
}
