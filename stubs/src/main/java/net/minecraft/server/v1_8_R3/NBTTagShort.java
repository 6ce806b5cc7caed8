// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagShort, a numeric NBT tag.
package net.minecraft.server.v1_8_R3;

public class NBTTagShort extends NBTBase.NBTNumber {

    public NBTTagShort(short data) {
        super(2, data);
    }
}
