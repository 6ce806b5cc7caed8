// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagLong, a numeric NBT tag.
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagLong extends NBTBase.NBTNumber {

    private long data;

    public NBTTagLong(long data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 4;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeLong(data);
    }

    @Override
    void load(DataInput in) throws IOException {
        data = in.readLong();
    }

    @Override
    public NBTBase clone() {
        return new NBTTagLong(data);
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
