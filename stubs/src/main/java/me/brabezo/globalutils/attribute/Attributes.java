// Stand-in for globalutils' Attributes: adds attribute modifiers to an item's NBT ("AttributeModifiers").
package me.brabezo.globalutils.attribute;

import java.util.UUID;

import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.NBTTagList;

import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

public class Attributes {

    public enum AttributeType {
        MAX_HEALTH("generic.maxHealth"),
        FOLLOW_RANGE("generic.followRange"),
        KNOCKBACK_RESISTANCE("generic.knockbackResistance"),
        MOVEMENT_SPEED("generic.movementSpeed"),
        ATTACK_DAMAGE("generic.attackDamage");

        private final String key;

        AttributeType(String key) {
            this.key = key;
        }
    }

    public static class Attribute {

        private String name;
        private AttributeType type;
        private double amount;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {

            private final Attribute attribute = new Attribute();

            public Builder name(String name) {
                attribute.name = name;
                return this;
            }

            public Builder type(AttributeType type) {
                attribute.type = type;
                return this;
            }

            public Builder amount(double amount) {
                attribute.amount = amount;
                return this;
            }

            public Attribute build() {
                return attribute;
            }
        }
    }

    private final net.minecraft.server.v1_8_R3.ItemStack stack;

    public Attributes(ItemStack stack) {
        this.stack = CraftItemStack.asNMSCopy(stack);
    }

    // An added modifier (operation 0) with a new UUID
    public void add(Attribute attribute) {
        NBTTagCompound tag = stack.hasTag() ? stack.getTag() : new NBTTagCompound();
        NBTTagList modifiers = tag.getList("AttributeModifiers", 10);
        NBTTagCompound modifier = new NBTTagCompound();
        UUID id = UUID.randomUUID();
        modifier.setString("AttributeName", attribute.type.key);
        modifier.setString("Name", attribute.name);
        modifier.setDouble("Amount", attribute.amount);
        modifier.setInt("Operation", 0);
        modifier.setLong("UUIDMost", id.getMostSignificantBits());
        modifier.setLong("UUIDLeast", id.getLeastSignificantBits());
        modifiers.add(modifier);
        tag.set("AttributeModifiers", modifiers);
        stack.setTag(tag);
    }

    public ItemStack getStack() {
        return CraftItemStack.asCraftMirror(stack);
    }
}
