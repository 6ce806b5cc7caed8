// Stand-in for CraftBukkit 1.8.8 (v1_8_R3) CraftMetaItem: an ItemMeta read from and written to a copy of the
// item's tag compound (display.Name, display.Lore, ench), so every other tag of the item is kept.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.NBTTagList;
import net.minecraft.server.v1_8_R3.NBTTagShort;
import net.minecraft.server.v1_8_R3.NBTTagString;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta {

    final NBTTagCompound tag;

    CraftMetaItem(NBTTagCompound tag) {
        this.tag = tag;
    }

    // The meta of an item of the type with the tag (copied); null for air
    public static ItemMeta of(Material type, NBTTagCompound tag) {
        if (type == Material.AIR) {
            return null;
        }
        NBTTagCompound copy = tag == null ? new NBTTagCompound() : tag.clone();
        return type == Material.SKULL_ITEM ? new CraftMetaSkull(copy) : new CraftMetaItem(copy);
    }

    // A copy of the meta's tag compound; null when the meta is null or holds nothing
    public static NBTTagCompound tagOf(ItemMeta meta) {
        if (meta == null || ((CraftMetaItem) meta).tag.isEmpty()) {
            return null;
        }
        return ((CraftMetaItem) meta).tag.clone();
    }

    private NBTTagCompound display() {
        return tag.getCompound("display");
    }

    private void setDisplay(String key, Object value) {
        NBTTagCompound display = display();
        if (value instanceof String) {
            display.setString(key, (String) value);
        } else if (value instanceof NBTTagList) {
            display.set(key, (NBTTagList) value);
        } else {
            display.remove(key);
        }
        if (display.isEmpty()) {
            tag.remove("display");
        } else {
            tag.set("display", display);
        }
    }

    @Override
    public boolean hasDisplayName() {
        return display().hasKey("Name");
    }

    @Override
    public String getDisplayName() {
        return hasDisplayName() ? display().getString("Name") : null;
    }

    @Override
    public void setDisplayName(String name) {
        setDisplay("Name", name);
    }

    @Override
    public boolean hasLore() {
        return !display().getList("Lore", 8).isEmpty();
    }

    @Override
    public List<String> getLore() {
        if (!hasLore()) {
            return null;
        }
        NBTTagList list = display().getList("Lore", 8);
        List<String> lore = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            lore.add(list.getString(i));
        }
        return lore;
    }

    @Override
    public void setLore(List<String> lore) {
        NBTTagList list = null;
        if (lore != null && !lore.isEmpty()) {
            list = new NBTTagList();
            for (String line : lore) {
                list.add(new NBTTagString(line == null ? "" : line));
            }
        }
        setDisplay("Lore", list);
    }

    @Override
    public boolean hasEnchants() {
        return !getEnchants().isEmpty();
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        // A fresh mutable map on each call; CraftBukkit returns an immutable copy.
        Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
        NBTTagList list = tag.getList("ench", 10);
        for (int i = 0; i < list.size(); i++) {
            Enchantment enchantment = Enchantment.getById(list.get(i).getInt("id"));
            if (enchantment != null) {
                enchants.put(enchantment, list.get(i).getInt("lvl"));
            }
        }
        return enchants;
    }

    // Sets (or, with a null level, removes) one entry of the "ench" list; the others, known or not, stay
    private void setEnchant(Enchantment enchantment, Integer level) {
        NBTTagList old = tag.getList("ench", 10);
        NBTTagList list = new NBTTagList();
        NBTTagCompound entry = new NBTTagCompound();
        entry.set("id", new NBTTagShort((short) enchantment.getId()));
        // The level is cut to a short, so getEnchants reads a level of 40000 back as -25536;
        // CraftBukkit's meta keeps the int level until the item is saved.
        entry.set("lvl", new NBTTagShort(level == null ? 0 : level.shortValue()));
        boolean found = false;
        for (int i = 0; i < old.size(); i++) {
            if (old.get(i).getInt("id") != enchantment.getId()) {
                list.add(old.get(i));
            } else if (level != null && !found) {
                list.add(entry);
                found = true;
            }
        }
        if (level != null && !found) {
            list.add(entry);
        }
        if (list.isEmpty()) {
            tag.remove("ench");
        } else {
            tag.set("ench", list);
        }
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // With the restriction on, only the maximum is checked; CraftBukkit also rejects levels
        // below the enchantment's start level.
        if ((!ignoreLevelRestriction && level > enchantment.getMaxLevel())
                || Integer.valueOf(level).equals(getEnchants().get(enchantment))) {
            return false;
        }
        setEnchant(enchantment, level);
        return true;
    }

    @Override
    public boolean removeEnchant(Enchantment enchantment) {
        if (!getEnchants().containsKey(enchantment)) {
            return false;
        }
        setEnchant(enchantment, null);
        return true;
    }
}
