// Stand-in for the Bukkit 1.8.8 API: DyeColor with the wool data value (the damage of stained glass panes).
package org.bukkit;

public enum DyeColor {
    /**
     * Only three of Bukkit's sixteen dye colours exist in this stub.
     */
    LIME(5), GRAY(7), RED(14);

    private final byte woolData;

    DyeColor(int woolData) {
        this.woolData = (byte) woolData;
    }

    public byte getWoolData() {
        return woolData;
    }
}
