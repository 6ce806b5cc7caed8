// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagLong, a numeric NBT tag.
package net.minecraft.server.v1_8_R3;

public class NBTTagLong extends NBTBase.NBTNumber {

    public NBTTagLong(long data) {
        super(4, data);
    }
}
