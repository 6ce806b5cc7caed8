// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagList, a list of NBT tags of one type.
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {

    private List<NBTBase> list = new ArrayList<>();
    private byte type = 0;

    public void add(NBTBase tag) {
        // Any tag is added here and the list takes its type; the server refuses, with a warning, a
        // tag whose type differs from the list's.
        type = tag.getTypeId();
        list.add(tag);
    }

    public NBTTagCompound get(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NBTTagCompound ? (NBTTagCompound) list.get(i)
                : new NBTTagCompound();
    }

    public String getString(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NBTTagString ? ((NBTTagString) list.get(i)).a_() : "";
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    // The type of the list's elements
    public int f() {
        return type;
    }

    @Override
    public byte getTypeId() {
        return 9;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (NBTBase tag : list) {
            tag.write(out);
        }
    }

    @Override
    void load(DataInput in) throws IOException {
        type = in.readByte();
        int size = in.readInt();
        list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            NBTBase tag = createTag(type);
            tag.load(in);
            list.add(tag);
        }
    }

    @Override
    public NBTBase clone() {
        NBTTagList copy = new NBTTagList();
        copy.type = type;
        for (NBTBase tag : list) {
            copy.list.add(tag.clone());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagList && ((NBTTagList) o).list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
