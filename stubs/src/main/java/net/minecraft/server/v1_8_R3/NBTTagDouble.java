// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagDouble, a numeric NBT tag.
package net.minecraft.server.v1_8_R3;

public class NBTTagDouble extends NBTBase.NBTNumber {

    public NBTTagDouble(double data) {
        super(6, data);
    }
}
