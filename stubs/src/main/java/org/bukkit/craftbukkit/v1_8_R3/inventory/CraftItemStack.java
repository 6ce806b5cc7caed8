// Stand-in for CraftBukkit 1.8.8 (v1_8_R3) CraftItemStack: a Bukkit item to an NMS item and back, tag and all.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class CraftItemStack extends ItemStack {

    private CraftItemStack(ItemStack item) {
        super(item);
    }

    // Null for air, as in CraftBukkit
    public static net.minecraft.server.v1_8_R3.ItemStack asNMSCopy(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return null;
        }
        net.minecraft.server.v1_8_R3.ItemStack stack = new net.minecraft.server.v1_8_R3.ItemStack(item.getTypeId(),
                item.getAmount(), item.getDurability());
        stack.setTag(CraftMetaItem.tagOf(item.getItemMeta()));
        return stack;
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_8_R3.ItemStack stack) {
        if (stack == null) {
            return new ItemStack(Material.AIR);
        }
        Material type = Material.getMaterial(stack.getTypeId());
        ItemStack item = new ItemStack(type, stack.getCount(), (short) stack.getData());
        if (stack.hasTag()) {
            item.setItemMeta(new CraftMetaItem(stack.getTag().clone()));
        }
        return item;
    }

    public static CraftItemStack asCraftMirror(net.minecraft.server.v1_8_R3.ItemStack stack) {
        // Unlike CraftBukkit's mirror, which wraps the NMS stack so that edits write through, this
        // is a detached copy.
        return new CraftItemStack(asBukkitCopy(stack));
    }
}
