// Stand-in for CrankedUtils' InventoryUtils: the chest size (9 to 54) that holds a number of slots.
package net.crankedpvp.crankedutils.utils;

public class InventoryUtils {

    public static int fitSize(int slots) {
        return Math.max(9, Math.min(54, (slots + 8) / 9 * 9));
    }
}
