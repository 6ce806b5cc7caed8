/*
 * Static helpers for per-player listing counts, read from DataHolder maps keyed by UUID, plus
 * listing expiry times and the sell limit.
 */
package me.brabezo.auction.util;

import java.util.List;

import me.brabezo.auction.Auction;
import me.brabezo.auction.data.DataHolder;

import org.bukkit.entity.Player;

public class AuctionUtil {

	public static int getCurrentlySellingAmount(Player player) {
		if (!DataHolder.getPlayerListings().containsKey(player.getUniqueId()))
			return 0;
		return DataHolder.getPlayerListings().get(player.getUniqueId()).size();
	}

	public static int getItemsToCollectAmount(Player player) {
		if (!DataHolder.getUnclaimedListings().containsKey(player.getUniqueId()))
			return 0;
		return DataHolder.getUnclaimedListings().get(player.getUniqueId()).size();
	}

	/**
	 * Listings last ten days: 86,400,000 ms per day times 10 is 864,000,000 ms from now.
	 */
	public static long getEndTime() {
		return System.currentTimeMillis() + (86400000L * 10L);
	}
	
    /**
     * Converts the configured unclaimedHours to milliseconds; for example, 24 gives 86,400,000 ms.
     */
    public static long getUnclaimedEndTime() {
        return System.currentTimeMillis() + (Auction.plugin.getConfig().getInt("auction.unclaimedHours") * 3600000L);
    }
    
	/**
	 * Operators are never limited. Anyone else may list one more item only if the new total stays
	 * within their limit; for example, 3 listings with auction.limit.4 allows a fourth.
	 */
	public static boolean canSellItemPermission(Player player) {
		int currentlySelling = getCurrentlySellingAmount(player);
		if (player.isOp())
			return true;
		else
			return currentlySelling + 1 <= getSellItemLimit(player);
	}

	/**
	 * Tiers are checked from highest down, so the largest granted limit wins. A player with none
	 * of these permissions may list one item.
	 */
	private static int getSellItemLimit(Player p) {
		if (p.hasPermission("auction.limit.8")) {
			return 8;
		}
		if (p.hasPermission("auction.limit.6")) {
			return 6;
		}
		if (p.hasPermission("auction.limit.5")) {
			return 5;
		}
		if (p.hasPermission("auction.limit.4")) {
			return 4;
		}
		if (p.hasPermission("auction.limit.3")) {
			return 3;
		}
		if (p.hasPermission("auction.limit.2")) {
			return 2;
		}
		return 1;
	}
}
