// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): NBTCompressedStreamTools, a named root compound as
// gzip-compressed binary NBT.
package net.minecraft.server.v1_8_R3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NBTCompressedStreamTools {

    /**
     * Unlike the 1.8.8 server, which closes the stream after reading the compound, this stub
     * leaves the gzip stream, and with it the given stream, open.
     */
    public static NBTTagCompound a(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(new GZIPInputStream(in));
        if (data.readByte() != 10) {
            throw new IOException("Root tag must be a named compound tag");
        }
        data.readUTF();
        NBTTagCompound compound = new NBTTagCompound();
        compound.load(data);
        return compound;
    }

    public static void a(NBTTagCompound compound, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out));
        data.writeByte(10);
        data.writeUTF("");
        compound.write(data);
        data.close();
    }
}
