// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTBase, one NBT tag, written and read in the binary NBT form.
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {

    public abstract byte getTypeId();

    abstract void write(DataOutput out) throws IOException;

    abstract void load(DataInput in) throws IOException;

    @Override
    public abstract NBTBase clone();

    static NBTBase createTag(byte type) {
        switch (type) {
            case 1: return new NBTTagByte((byte) 0);
            case 2: return new NBTTagShort((short) 0);
            case 3: return new NBTTagInt(0);
            case 4: return new NBTTagLong(0);
            case 6: return new NBTTagDouble(0);
            case 8: return new NBTTagString("");
            case 9: return new NBTTagList();
            case 10: return new NBTTagCompound();
            default: throw new IllegalArgumentException("Unknown NBT tag type " + type);
        }
    }

    // A numeric tag, read as any number type
    public abstract static class NBTNumber extends NBTBase {

        public abstract long c();

        public abstract double g();

        @Override
        public boolean equals(Object o) {
            return o instanceof NBTNumber && ((NBTNumber) o).getTypeId() == getTypeId() && ((NBTNumber) o).g() == g();
        }

        @Override
        public int hashCode() {
            return Double.hashCode(g()) + getTypeId();
        }

        @Override
        public String toString() {
            return getTypeId() == 6 ? String.valueOf(g()) : String.valueOf(c());
        }
    }
}
