// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagInt, a numeric NBT tag.
package net.minecraft.server.v1_8_R3;

public class NBTTagInt extends NBTBase.NBTNumber {

    public NBTTagInt(int data) {
        super(3, data);
    }
}
