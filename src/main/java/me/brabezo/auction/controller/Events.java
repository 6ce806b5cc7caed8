/*
 * Keeps each online player's unclaimed listings in memory. They are loaded on an async task when
 * the player joins and dropped when they quit. A concurrent set of UUIDs marks loads in progress,
 * so a quick rejoin does not start a second load, and isLoading lets other code see that a
 * player's data is not ready yet.
 */
package me.brabezo.auction.controller;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.brabezo.auction.Auction;
import me.brabezo.auction.auction.UnclaimedListing;
import me.brabezo.auction.data.DataHandler;
import me.brabezo.auction.data.DataHolder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Events implements Listener {

    /**
     * Concurrent because the async load task removes entries while the main thread adds and reads
     * them.
     */
    public static Set<UUID> loadingUUIDs = ConcurrentHashMap.newKeySet();

    public static boolean isLoading(final Player player) {
        return loadingUUIDs.contains(player.getUniqueId());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerJoinEvent(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        List<UnclaimedListing> found = DataHolder.getUnclaimedListings().get(uuid);
        // An existing entry means the data is still cached, so no load is started and any leftover
        // loading mark is cleared.
        if (found != null) {
            Bukkit.getLogger().info("[AuctionHouse] Skipping loadUnclaimedListings for " + uuid.toString() + " due to already having keys (" + found + ") in unclaimedListings map.");
            loadingUUIDs.remove(uuid);
            return;
        }
        if (loadingUUIDs.contains(player.getUniqueId())) {
            Bukkit.getLogger().info("[AuctionHouse] Skipping loading of data for " + player.getUniqueId() + " since there is a pending thread already handling it.");
            return;
        }
        // Marked before the task is scheduled, so a join arriving meanwhile sees the mark and
        // skips.
        loadingUUIDs.add(player.getUniqueId());
        Bukkit.getScheduler().runTaskAsynchronously(Auction.getPlugin(), () -> {
            DataHandler.loadUnclaimedListings(uuid);
            loadingUUIDs.remove(player.getUniqueId());
        });
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent event) {
        // Dropping the store makes the next join load the data from storage again.
        DataHolder.removeUnclaimedListingStore(event.getPlayer().getUniqueId());
    }
}
