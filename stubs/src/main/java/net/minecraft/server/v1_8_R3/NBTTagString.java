// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTTagString, a text NBT tag.
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {

    private String data;

    public NBTTagString(String data) {
        this.data = data;
    }

    public String a_() {
        return data;
    }

    @Override
    public byte getTypeId() {
        return 8;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeUTF(data);
    }

    @Override
    void load(DataInput in) throws IOException {
        data = in.readUTF();
    }

    @Override
    public NBTBase clone() {
        return new NBTTagString(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagString && ((NBTTagString) o).data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    /**
     * Quotes inside the text stay unescaped here; the server escapes them with a backslash.
     */
    @Override
    public String toString() {
        return "\"" + data + "\"";
    }
}
