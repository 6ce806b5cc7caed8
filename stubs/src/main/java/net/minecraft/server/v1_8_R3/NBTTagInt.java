// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagInt, a numeric NBT tag.
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagInt extends NBTBase.NBTNumber {

    private int data;

    public NBTTagInt(int data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 3;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(data);
    }

    @Override
    void load(DataInput in) throws IOException {
        data = in.readInt();
    }

    @Override
    public NBTBase clone() {
        return new NBTTagInt(data);
    }

    @Override
    public long c() {
        return (long) data;
    }

    @Override
    public double g() {
        return data;
    }
}
