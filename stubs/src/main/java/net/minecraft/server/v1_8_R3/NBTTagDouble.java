// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagDouble, a numeric NBT tag.
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagDouble extends NBTBase.NBTNumber {

    private double data;

    public NBTTagDouble(double data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 6;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeDouble(data);
    }

    @Override
    void load(DataInput in) throws IOException {
        data = in.readDouble();
    }

    @Override
    public NBTBase clone() {
        return new NBTTagDouble(data);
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
