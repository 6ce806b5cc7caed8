// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagByte, a numeric NBT tag.
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagByte extends NBTBase.NBTNumber {

    private byte data;

    public NBTTagByte(byte data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 1;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(data);
    }

    @Override
    void load(DataInput in) throws IOException {
        data = in.readByte();
    }

    @Override
    public NBTBase clone() {
        return new NBTTagByte(data);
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
