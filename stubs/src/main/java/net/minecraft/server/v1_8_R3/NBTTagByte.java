// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagByte, a numeric NBT tag.
package net.minecraft.server.v1_8_R3;

public class NBTTagByte extends NBTBase.NBTNumber {

    public NBTTagByte(byte data) {
        super(1, data);
    }
}
