// Stand-in for the Minecraft 1.8.8 server (v1_8_R3): the NMS ItemStack, an item id, count, data and tag,
// saved to and created from NBT ("id", "Count", "Damage", "tag").
package net.minecraft.server.v1_8_R3;

public final class ItemStack {

    private final int id;
    private final int count;
    private final int data;
    private NBTTagCompound tag;

    public ItemStack(int id, int count, int data) {
        this.id = id;
        this.count = count;
        this.data = data;
    }

    public static ItemStack createStack(NBTTagCompound compound) {
        // Never null here; the 1.8 server returns null when the id names no item.
        ItemStack stack = new ItemStack(compound.getInt("id"), compound.getInt("Count"), compound.getInt("Damage"));
        if (compound.hasKey("tag")) {
            stack.tag = compound.getCompound("tag").clone();
        }
        return stack;
    }

    public NBTTagCompound save(NBTTagCompound compound) {
        // The 1.8 server writes "id" as the item's name string instead.
        compound.set("id", new NBTTagShort((short) id));
        compound.set("Count", new NBTTagByte((byte) count));
        compound.set("Damage", new NBTTagShort((short) data));
        if (tag != null) {
            compound.set("tag", tag.clone());
        }
        return compound;
    }

    public int getTypeId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public int getData() {
        return data;
    }

    public boolean hasTag() {
        return tag != null;
    }

    public NBTTagCompound getTag() {
        return tag;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag;
    }
}
