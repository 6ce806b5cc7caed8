/*
 * Contract for anything the auction menus can show as an item.
 */
package me.brabezo.auction.data;

import org.bukkit.inventory.ItemStack;

public interface AuctionItem {

    ItemStack getDisplay();
}
