// Stand-in for the Bukkit 1.8.8 API: ItemStack, an item as a value: type, amount, durability and its meta,
// kept as the item's NBT tag compound (display name, lore, enchantments and any custom tags).
package org.bukkit.inventory;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private short durability;
    private NBTTagCompound tag;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        this.tag = stack.tag == null ? null : stack.tag.clone();
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
    }

    public int getTypeId() {
        return type.getId();
    }

    public void setTypeId(int id) {
        // An unknown id gives a null material here, and so an exception; Bukkit stores the id
        // unchecked.
        setType(Material.getMaterial(id));
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public MaterialData getData() {
        // Ignores durability; Bukkit builds the type's own MaterialData with the durability as its
        // data byte.
        return new MaterialData(type);
    }

    public boolean hasItemMeta() {
        return tag != null;
    }

    // A copy; null for air
    public ItemMeta getItemMeta() {
        return CraftMetaItem.of(type, tag);
    }

    public boolean setItemMeta(ItemMeta meta) {
        tag = CraftMetaItem.tagOf(meta);
        // Always true here; Bukkit returns false and keeps the old meta when the meta does not
        // suit the item's type.
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return tag == null ? Collections.<Enchantment, Integer>emptyMap() : getItemMeta().getEnchants();
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return getEnchantments().containsKey(enchantment);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        Integer level = getEnchantments().get(enchantment);
        return level == null ? 0 : level;
    }

    public void addEnchantment(Enchantment enchantment, int level) {
        if (level < 1 || level > enchantment.getMaxLevel()) {
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level
                    + ", bounds are 1 to " + enchantment.getMaxLevel() + ")");
        }
        // Bukkit also throws IllegalArgumentException when the enchantment cannot be applied to
        // this item; there is no such check here.
        addUnsafeEnchantment(enchantment, level);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta meta = getItemMeta();
        meta.addEnchant(enchantment, level, true);
        setItemMeta(meta);
    }

    public int removeEnchantment(Enchantment enchantment) {
        int level = getEnchantmentLevel(enchantment);
        if (level > 0) {
            ItemMeta meta = getItemMeta();
            meta.removeEnchant(enchantment);
            setItemMeta(meta);
        }
        return level;
    }

    // Same type, durability and meta; the amount may differ
    public boolean isSimilar(ItemStack stack) {
        return stack != null && (stack == this || (type == stack.type && durability == stack.durability
                && Objects.equals(tag, stack.tag)));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && ((ItemStack) o).amount == amount && isSimilar((ItemStack) o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, tag);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", damage " + durability : "")
                + (tag != null ? ", " + tag : "") + "}";
    }
}
