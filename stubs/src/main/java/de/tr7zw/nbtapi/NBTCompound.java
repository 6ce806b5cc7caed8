// Stand-in for NBT-API's NBTCompound: read access to one NBT compound of an item.
package de.tr7zw.nbtapi;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

public class NBTCompound {

    private final NBTTagCompound tag;

    NBTCompound(NBTTagCompound tag) {
        this.tag = tag;
    }

    public boolean hasKey(String key) {
        return tag != null && tag.hasKey(key);
    }

    public Long getLong(String key) {
        return hasKey(key) ? tag.getLong(key) : null;
    }

    public String getString(String key) {
        return hasKey(key) ? tag.getString(key) : null;
    }

    public NBTCompound getCompound(String name) {
        if (!hasKey(name) || !(tag.get(name) instanceof NBTTagCompound)) {
            return null;
        }
        return new NBTCompound(tag.getCompound(name));
    }
}
