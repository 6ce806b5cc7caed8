// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagCompound, named NBT tags; a missing key reads as
// 0, "" or an empty compound or list, as in the server.
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound extends NBTBase {

    private Map<String, NBTBase> map = new LinkedHashMap<>();

    // The keys
    public Set<String> c() {
        return map.keySet();
    }

    public void set(String key, NBTBase tag) {
        map.put(key, tag);
    }

    public void setString(String key, String value) {
        set(key, new NBTTagString(value));
    }

    public void setInt(String key, int value) {
        set(key, new NBTTagInt(value));
    }

    public void setLong(String key, long value) {
        set(key, new NBTTagLong(value));
    }

    public void setDouble(String key, double value) {
        set(key, new NBTTagDouble(value));
    }

    public NBTBase get(String key) {
        return map.get(key);
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    public void remove(String key) {
        map.remove(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public int getInt(String key) {
        return (int) getLong(key);
    }

    /**
     * A double tag truncates toward zero here, so -1.5 reads as -1; the server floors it to -2.
     */
    public long getLong(String key) {
        return map.get(key) instanceof NBTNumber ? ((NBTNumber) map.get(key)).c() : 0;
    }

    public String getString(String key) {
        return map.get(key) instanceof NBTTagString ? ((NBTTagString) map.get(key)).a_() : "";
    }

    public NBTTagCompound getCompound(String key) {
        return map.get(key) instanceof NBTTagCompound ? (NBTTagCompound) map.get(key) : new NBTTagCompound();
    }

    // The list under the key when its elements are of the type, else an empty list
    public NBTTagList getList(String key, int type) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagList && (((NBTTagList) tag).f() == type || ((NBTTagList) tag).isEmpty())
                ? (NBTTagList) tag : new NBTTagList();
    }

    @Override
    public byte getTypeId() {
        return 10;
    }

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> entry : map.entrySet()) {
            out.writeByte(entry.getValue().getTypeId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * No depth or size limit while reading here; the server refuses nesting deeper than 512.
     */
    @Override
    void load(DataInput in) throws IOException {
        map = new LinkedHashMap<>();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            NBTBase tag = createTag(type);
            tag.load(in);
            map.put(key, tag);
        }
    }

    @Override
    public NBTTagCompound clone() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> entry : map.entrySet()) {
            copy.map.put(entry.getKey(), entry.getValue().clone());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && ((NBTTagCompound) o).map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    /**
     * Prints {key=value}; the server prints {key:value} with type suffixes, such as 1s for a
     * short.
     */
    @Override
    public String toString() {
        return map.toString();
    }
}
