/*
 * Converts an ItemStack to a String and back by passing straight through to DataHandler's toString
 * and fromString.
 */
package me.brabezo.auction.util;

import me.brabezo.auction.data.DataHandler;

import org.bukkit.inventory.ItemStack;

public class ItemSerialization {

    public static String itemToStringBase64(ItemStack item) {
        return DataHandler.toString(item);
    }

    public static ItemStack itemFromBase64(String data) {
        return DataHandler.fromString(data);
    }
}
