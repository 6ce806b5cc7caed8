/*
 * Holds the per-player menu state shared between MenuController and the menu code: the open menu
 * type, the page number, the listings on that page, the listing being confirmed, and the unclaimed
 * items shown. The menu type is keyed by UUID while the other maps are keyed by the Player object.
 * Each entry stays until its remove method runs, which MenuController.onClose does for each menu
 * type.
 */
package me.brabezo.auction.menu;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.brabezo.auction.Auction;
import me.brabezo.auction.auction.Listing;
import me.brabezo.auction.auction.UnclaimedListing;

import org.bukkit.entity.Player;

public class MenuHelper {

    /**
     * These maps are public, so code elsewhere can change them without going through the methods
     * below.
     */
    public static HashMap<Player, Integer> viewingPage = new HashMap<>();
    public static HashMap<Player, List<Listing>> viewingListings = new HashMap<>();
    public static HashMap<Player, Listing> purchasing = new HashMap<>();
    public static HashMap<Player, List<UnclaimedListing>> viewingUnclaimed = new HashMap<>();

    /**
     * It is private and keyed by UUID, so isViewing and getViewing are the only ways to read it.
     */
    private static final HashMap<UUID, MenuType> currentlyViewing = new HashMap<>();


    public static boolean isViewing(Player p) {
        return currentlyViewing.containsKey(p.getUniqueId());
    }

    public static MenuType getViewing(Player p) {
        return currentlyViewing.get(p.getUniqueId());
    }

    public static void setViewing(Player p, MenuType type) {
        currentlyViewing.put(p.getUniqueId(), type);
    }

    public static void removeViewing(Player p) {
        currentlyViewing.remove(p.getUniqueId());
    }

    /**
     * When no page is stored, this closes the player's inventory and returns -1, so a caller that
     * adds or subtracts one without checking gets 0 or -2.
     */
    public static int getViewingPage(Player p) {
        if (!viewingPage.containsKey(p)) {
            p.closeInventory();
            return -1;
        }
        return viewingPage.get(p);
    }

    public static void setViewingPage(Player p, int page) {
        viewingPage.put(p, page);
    }

    public static void removeViewingPage(Player p) {
        viewingPage.remove(p);
    }

    public static List<Listing> getViewingListings(Player p) {
        return viewingListings.get(p);
    }

    public static void setViewingListings(Player p, List<Listing> list) {
        viewingListings.put(p, list);
    }

    public static void removeViewingListings(Player p) {
        viewingListings.remove(p);
    }

    public static Listing getPurchasing(Player p) {
        return purchasing.get(p);
    }

    public static void setPurchasing(Player p, Listing listing) {
        purchasing.put(p, listing);
    }

    public static void removePurchasing(Player p) {
        purchasing.remove(p);
        // Removing the category flag here means a later confirmation counts as a category view
        // only if the flag is set again.
        p.removeMetadata("category_view", Auction.getPlugin());
    }

    public static List<UnclaimedListing> getUnclaimedViewing(Player p) {
        return viewingUnclaimed.get(p);
    }

    public static void setViewingUnclaimed(Player p, List<UnclaimedListing> list) {
        viewingUnclaimed.put(p, list);
    }

    public static void removeViewingUnclaimed(Player p) {
        viewingUnclaimed.remove(p);
    }

}
