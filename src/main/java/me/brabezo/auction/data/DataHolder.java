/*
 * Static in-memory store shared by the whole plugin: a global list of live listings, listings
 * grouped by player UUID, and unclaimed items grouped by player UUID. The getters return the live
 * collections, so callers change the store directly. A listing is held in both the global list and
 * its owner's list, and each add or remove method touches only one of them, so callers update
 * both.
 */
package me.brabezo.auction.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.brabezo.auction.auction.Listing;
import me.brabezo.auction.auction.UnclaimedListing;

public class DataHolder {

    private static List<Listing> listings = new ArrayList<>();
    private static HashMap<UUID, List<Listing>> playerListings = new HashMap<>();
    private static HashMap<UUID, List<UnclaimedListing>> unclaimedListings = new HashMap<>();

    public static List<Listing> getListings() {
        return listings;
    }

    public static void setListings(List<Listing> list) {
        listings = list;
    }

    public static void addListing(Listing listing) {
        // Inserting at index 0 keeps the most recently added listing first but shifts every
        // element. loadListings sorts the list again after its bulk load.
        getListings().add(0, listing);
    }

    public static void removeListing(Listing listing) {
        // The listing is marked invalid before removal, so any category still holding it skips or
        // drops it.
        listing.setValid(false);
        listings.remove(listing);
    }

    public static HashMap<UUID, List<Listing>> getPlayerListings() {
        return playerListings;
    }

    public static void setPlayerListings(HashMap<UUID, List<Listing>> list) {
        playerListings = list;
    }

    /**
     * The first listing for a player creates that player's list.
     */
    public static void addPlayerListing(UUID playerId, Listing listing) {
        if (!getPlayerListings().containsKey(playerId)) {
            List<Listing> listings = new ArrayList<>();
            listings.add(listing);
            getPlayerListings().put(playerId, listings);
        } else playerListings.get(playerId).add(listing);
    }

    public static void removePlayerListing(UUID playerId, Listing listing) {
        // An unknown player is ignored. An emptied list stays in the map.
        if (!getPlayerListings().containsKey(playerId)) return;
        getPlayerListings().get(playerId).remove(listing);
    }

    public static HashMap<UUID, List<UnclaimedListing>> getUnclaimedListings() {
        return unclaimedListings;
    }

    public static void setUnclaimedListings(HashMap<UUID, List<UnclaimedListing>> uList) {
        unclaimedListings = uList;
    }

    /**
     * This works the same way as addPlayerListing, but on the unclaimed-item map.
     */
    public static void addUnclaimedListing(UUID playerId, UnclaimedListing listing) {
        if (!getUnclaimedListings().containsKey(playerId)) {
            List<UnclaimedListing> listings = new ArrayList<>();
            listings.add(listing);
            getUnclaimedListings().put(playerId, listings);
        } else getUnclaimedListings().get(playerId).add(listing);
    }

    public static void removeUnclaimedListing(UUID playerId, UnclaimedListing listing) {
        if (!getUnclaimedListings().containsKey(playerId)) return ;
        getUnclaimedListings().get(playerId).remove(listing);
    }

    /**
     * Drops the player's whole unclaimed list, unlike removeUnclaimedListing, which removes a
     * single entry.
     */
    public static void removeUnclaimedListingStore(UUID playerId) {
        getUnclaimedListings().remove(playerId);
    }
}
