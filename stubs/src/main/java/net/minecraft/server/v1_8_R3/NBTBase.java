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

    /**
     * Types 0, 5, 7 and 11 (end, float, byte array, int array) throw here; the server builds a tag
     * for each of those, and returns null for an unknown type rather than throwing.
     */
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

    // A numeric tag of one type, read as any number type
    public abstract static class NBTNumber extends NBTBase {

        private final byte type;
        private Number data;

        NBTNumber(int type, Number data) {
            this.type = (byte) type;
            this.data = data;
        }

        public long c() {
            return data.longValue();
        }

        @Override
        public byte getTypeId() {
            return type;
        }

        @Override
        void write(DataOutput out) throws IOException {
            switch (type) {
                case 1: out.writeByte(data.byteValue()); break;
                case 2: out.writeShort(data.shortValue()); break;
                case 3: out.writeInt(data.intValue()); break;
                case 4: out.writeLong(data.longValue()); break;
                default: out.writeDouble(data.doubleValue());
            }
        }

        @Override
        void load(DataInput in) throws IOException {
            switch (type) {
                case 1: data = in.readByte(); break;
                case 2: data = in.readShort(); break;
                case 3: data = in.readInt(); break;
                case 4: data = in.readLong(); break;
                default: data = in.readDouble();
            }
        }

        @Override
        public NBTBase clone() {
            NBTNumber copy = (NBTNumber) createTag(type);
            copy.data = data;
            return copy;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NBTNumber && ((NBTNumber) o).type == type && ((NBTNumber) o).data.equals(data);
        }

        @Override
        public int hashCode() {
            return data.hashCode() + type;
        }

        @Override
        public String toString() {
            return data.toString();
        }
    }
}
