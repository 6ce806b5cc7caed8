/*
 * Fluent wrapper around one Bukkit ItemStack, where each setter returns this so calls can be
 * chained. Name, lore, amount, type, durability, enchantment and skull setters edit the current
 * stack in place. hideFlag, setUnbreakable and addAttribute instead replace the wrapped stack with
 * a new one, so a stack obtained earlier from get may miss later changes. Read the result through
 * get after the last call.
 */
package me.brabezo.auction.util;

import java.util.ArrayList;
import java.util.UUID;

import me.brabezo.globalutils.attribute.Attributes;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Item {
    private ItemStack item;

    public Item() {
        this.item = new ItemStack(Material.AIR, 1);
    }

    public Item(ItemStack item) {
        this.item = item;
    }

    /**
     * Shares the other wrapper's ItemStack reference, so in-place edits show through both
     * wrappers. A null argument leaves item null.
     */
    public Item(Item item) {
        if (item != null) {
            this.item = item.item;
        }
    }

    public Item setAmount(int amount) {
        this.item.setAmount(amount);
        return this;
    }

    public Item setType(Material mat) {
        this.item.setType(mat);
        return this;
    }

    public Item setType(int id) {
        this.item.setTypeId(id);
        return this;
    }

    public Item setDurability(short d) {
        this.item.setDurability(d);
        return this;
    }

    public Item setDurability(int d) {
        this.item.setDurability((short) d);
        return this;
    }

    /**
     * Translates '&' colour codes, then writes the meta back because getItemMeta returns a copy.
     */
    public Item setName(String name) {
        name = ChatColor.translateAlternateColorCodes('&', name);
        ItemMeta meta = this.item.getItemMeta();
        meta.setDisplayName(name);
        this.item.setItemMeta(meta);
        return this;
    }

    /**
     * Appends after any existing lore rather than replacing it.
     */
    public Item addLore(String... lore) {
        ItemMeta meta = this.item.getItemMeta();
        ArrayList<String> loreList = new ArrayList<>();
        if (meta.hasLore()) {
            loreList.addAll(meta.getLore());
        }
        for (String line : lore) {
            loreList.add(ChatColor.translateAlternateColorCodes('&', line));
        }
        meta.setLore(loreList);
        this.item.setItemMeta(meta);
        return this;
    }

    public boolean isEnchanted() {
        return this.item.hasItemMeta() && this.item.getItemMeta().hasEnchants();
    }

    public Item addEnchant(int eId, int level) {
        return this.addEnchant(Enchantment.getById(eId), level);
    }

    public Item addEnchant(Enchantment enchant, int level) {
        this.item.addUnsafeEnchantment(enchant, level);
        return this;
    }

    public Item incrementEnchant(int eId, int amount) {
        return this.incrementEnchant(Enchantment.getById(eId), amount);
    }

    /**
     * Adds amount to the current level, or uses amount as the level when the enchantment is
     * absent. The unsafe call leaves the result uncapped; for example, level 5 plus 3 gives 8.
     */
    public Item incrementEnchant(Enchantment enchant, int amount) {
        int inc;
        if (!this.item.containsEnchantment(enchant)) {
            inc = amount;
            this.item.addUnsafeEnchantment(enchant, inc);
        } else {
            int cEL = this.item.getEnchantmentLevel(enchant);
            inc = cEL + amount;
            this.item.removeEnchantment(enchant);
            this.item.addUnsafeEnchantment(enchant, inc);
        }
        return this;
    }

    public Item incrementSafeEnchant(int eId, int amount) {
        return this.incrementSafeEnchant(Enchantment.getById(eId), amount);
    }

    /**
     * Capped at the enchantment's max level; for example, max 5, current 4 and amount 3 gives 5.
     * addEnchantment throws IllegalArgumentException if the enchantment cannot apply to this item.
     */
    public Item incrementSafeEnchant(Enchantment enchant, int amount) {
        int mEL = enchant.getMaxLevel();
        int inc;
        if (!this.item.containsEnchantment(enchant)) {
            inc = amount > mEL ? mEL : amount;
            this.item.addEnchantment(enchant, inc);
        } else {
            int cEL = this.item.getEnchantmentLevel(enchant);
            inc = cEL + amount > mEL ? mEL : cEL + amount;
            this.item.removeEnchantment(enchant);
            this.item.addEnchantment(enchant, inc);
        }
        return this;
    }

    public Item skull(UUID uuid) {
        return this.skull(Bukkit.getOfflinePlayer(uuid).getName());
    }

    /**
     * The wrapped stack must carry SkullMeta, or the cast throws ClassCastException.
     */
    public Item skull(String name) {
        SkullMeta meta = (SkullMeta) this.item.getItemMeta();
        meta.setOwner(name);
        this.item.setItemMeta(meta);
        return this;
    }

    /**
     * Edits an NMS copy, creating a tag compound if there is none, and ORs the bit into HideFlags
     * so earlier flags stay set (ENCHANTMENTS then ATTRIBUTES gives 3). It then mirrors the copy
     * back as the new wrapped stack.
     */
    public Item hideFlag(FlagType flagType) {
        int type = flagType.getFlag();
        net.minecraft.server.v1_8_R3.ItemStack stack = CraftItemStack.asNMSCopy(this.item);
        NBTTagCompound compound = stack.getTag();
        if (compound == null) {
            compound = new NBTTagCompound();
            stack.setTag(compound);
            compound = stack.getTag();
        }
        compound.setInt("HideFlags", compound.getInt("HideFlags") | type);
        stack.setTag(compound);
        this.item = CraftItemStack.asCraftMirror(stack);
        return this;
    }

    /**
     * Writes 1 or 0 into the Unbreakable tag through the same copy-and-mirror path as hideFlag.
     */
    public Item setUnbreakable(boolean isUnbreakable) {
        int type = isUnbreakable ? FlagType.UNBREAKABLE_TRUE.getFlag() : FlagType.UNBREAKABLE_FALSE.getFlag();
        net.minecraft.server.v1_8_R3.ItemStack stack = CraftItemStack.asNMSCopy(this.item);
        NBTTagCompound compound = stack.getTag();
        if (compound == null) {
            compound = new NBTTagCompound();
            stack.setTag(compound);
            compound = stack.getTag();
        }
        compound.setInt("Unbreakable", type);
        stack.setTag(compound);
        this.item = CraftItemStack.asCraftMirror(stack);
        return this;
    }

    public Item addAttribute(String name, Attributes.AttributeType type, double amount) {
        Attributes a = new Attributes(this.item);
        a.add(Attributes.Attribute.newBuilder().name(name).type(type).amount(amount).build());
        this.item = a.getStack();
        return this;
    }

    public ItemStack get() {
        return this.item;
    }

    public enum FlagType {
        /**
         * The first seven values are HideFlags bits, with ALL combining all six (63).
         * UNBREAKABLE_TRUE and UNBREAKABLE_FALSE are values for setUnbreakable's tag, not bits.
         */
        ENCHANTMENTS(1), ATTRIBUTES(2), UNBREAKABLE(4), CAN_DESTROY(8), CAN_PLACE_ON(16), OTHERS(32), ALL(63),
        UNBREAKABLE_TRUE(1), UNBREAKABLE_FALSE(0);

        private int flag;

        FlagType(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }
}
