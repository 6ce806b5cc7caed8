// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagShort, a numeric NBT tag.
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagShort extends NBTBase.NBTNumber {

    private short data;

    public NBTTagShort(short data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 2;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeShort(data);
    }

    @Override
    void load(DataInput in) throws IOException {
        data = in.readShort();
    }

    @Override
    public NBTBase clone() {
        return new NBTTagShort(data);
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
