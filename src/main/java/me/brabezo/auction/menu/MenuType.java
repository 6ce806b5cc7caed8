/*
 * Identifies which of the four auction menus a player is viewing.
 */
package me.brabezo.auction.menu;

public enum MenuType {
    AUCTION, PURCHASE_CONFIRMATION, SELLING, EXPIRED;
}
