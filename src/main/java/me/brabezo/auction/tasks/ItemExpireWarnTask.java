/*
 * For each online player, sends one chat warning with a sound when any of their unclaimed listings
 * will expire within the next 15 minutes.
 */
package me.brabezo.auction.tasks;

import java.util.List;

import me.brabezo.auction.auction.UnclaimedListing;
import me.brabezo.auction.data.DataHolder;
import me.brabezo.auction.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ItemExpireWarnTask extends BukkitRunnable {
	@Override
	public void run() {
		for (Player p : Bukkit.getOnlinePlayers()) {
			List<UnclaimedListing> listings = DataHolder.getUnclaimedListings().get(p.getUniqueId());
			if (listings != null && listings.size() > 0) {
				for (UnclaimedListing ul : listings) {
					long timeLeft = ul.getExpireTime() - System.currentTimeMillis();
					// 15 minutes is 900,000 ms, so a listing with 600,000 ms left triggers the
					// warning, while one already past its expire time does not. The break limits
					// each player to one warning per run.
					if (timeLeft > 0 && timeLeft <= 1000 * 60 * 15) {
						p.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "(!) " + ChatColor.RED + "You have item(s) in your " + ChatColor.UNDERLINE
								+ "/ah expired" + ChatColor.RED + " that are going to be deleted in "
								+ ChatColor.BOLD + Util.timeToDHMSString(timeLeft));
						p.playSound(p.getLocation(), Sound.CHICKEN_EGG_POP, 1.2f, 1.25f);
						break;
					}
				}
			}
		}
	}
}
