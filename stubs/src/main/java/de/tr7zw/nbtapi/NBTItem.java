// Stand-in for NBT-API's NBTItem: the custom NBT tag compound of an item, read through NBTCompound.
package de.tr7zw.nbtapi;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

public class NBTItem extends NBTCompound {

    public NBTItem(ItemStack item) {
        super(tagOf(item));
    }

    private static NBTTagCompound tagOf(ItemStack item) {
        if (item == null) {
            return null;
        }
        net.minecraft.server.v1_8_R3.ItemStack nms = CraftItemStack.asNMSCopy(item);
        return nms == null ? null : nms.getTag();
    }
}
