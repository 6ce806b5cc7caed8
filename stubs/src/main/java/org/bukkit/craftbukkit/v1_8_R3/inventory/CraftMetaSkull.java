// Stand-in for CraftBukkit 1.8.8 (v1_8_R3) CraftMetaSkull: the meta of a player head, its owner in "SkullOwner".
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.bukkit.inventory.meta.SkullMeta;

class CraftMetaSkull extends CraftMetaItem implements SkullMeta {

    CraftMetaSkull(NBTTagCompound tag) {
        super(tag);
    }

    @Override
    public boolean setOwner(String owner) {
        if (owner == null) {
            tag.remove("SkullOwner");
        } else {
            tag.setString("SkullOwner", owner);
        }
        return true;
    }
}
