/*
 * Holds the auction house's actions: listing, buying, cancelling, expiring and claiming, plus the
 * help text and two repeating timers. Each action updates the in-memory stores in DataHolder and
 * then persists the change through DataHandler, and money moves through the Vault Economy. A
 * listing that is cancelled or expires becomes an UnclaimedListing that its owner later claims
 * back, and unclaimed entries can themselves expire. Listing runs through attemptSell, then either
 * straight to sell or through ConfirmMenu, which calls sell on accept.
 */
package me.brabezo.auction.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.brabezo.auction.Auction;
import me.brabezo.auction.auction.Listing;
import me.brabezo.auction.auction.UnclaimedListing;
import me.brabezo.auction.command.Command;
import me.brabezo.auction.data.DataHandler;
import me.brabezo.auction.data.DataHolder;
import me.brabezo.auction.util.AuctionUtil;
import me.brabezo.auction.util.Util;

import net.crankedpvp.crankedcore.CrankedCore;
import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.NumberUtils;
import net.crankedpvp.crankedutils.utils.PlayerUtils;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class Controller {

    /**
     * Copied from Auction.economy once, when this class is initialised. purchase uses this copy,
     * while the selling path reads Auction.economy directly.
     */
    private static Economy economy = Auction.economy;

    public static void purchase(Player player, Listing listing) {
        double price = listing.getPrice();
        ItemStack item = listing.getItem();

        // The buyer is charged and the seller paid the full price, with no fee taken from the
        // sale. The item is then given to or dropped for the buyer.
        economy.withdrawPlayer(Bukkit.getOfflinePlayer(player.getUniqueId()), price);
        economy.depositPlayer(Bukkit.getOfflinePlayer(listing.getWhoListed()), price);
        PlayerUtils.giveOrDropProtectedItem(player, item, 60);

        // Removed from both the global list and the seller's own list, before the persistent
        // delete at the end.
        DataHolder.removeListing(listing);
        DataHolder.removePlayerListing(listing.getWhoListed(), listing);

        Util.message(player,"&c&l- $" + price);

        player.playSound(player.getLocation(), Sound.VILLAGER_HAGGLE, 1, 3);

        Player seller = Bukkit.getPlayer(listing.getWhoListed());

        // Bukkit.getPlayer returns null for an offline seller, who is paid but not notified.
        if (seller != null) {
            Util.message(seller,"&e&6" + player.getName() + "&e has &6purchased &eyour listing of &6" + Util.getItemName(item) + "&r&e!");
            Util.message(seller,"&a&l+ $" + price);
            seller.playSound(seller.getLocation(), Sound.CHICKEN_EGG_POP, 1, .65f);
        }

        DataHandler.deleteListing(listing, true);
    }

    public static void attemptSell(Player player, ItemStack item, double price) {
        if (price > Double.MAX_VALUE) {
            player.sendMessage(ChatColor.RED + "You cannot list for this amount.");
            return;
        }

        // Negative prices are clamped to zero, which also makes the fee zero.
        if (price < 0)
            price = .0;

        // Pending confirmation metadata means a menu from an earlier call is still unresolved, so
        // a second listing is refused until it clears.
        if (player.hasMetadata("auctionConfirm") && player.getMetadata("auctionConfirm").size() > 0) {
            player.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD.toString() + "(!) " + ChatColor.RED + "You are creating auctions too quickly!");
            return;
        }

        double fee = getSellFee(player, price);

        if (!Auction.economy.has(player, fee)) {
            player.sendMessage(CC.Red + "(!) " + CC.Red + "You cannot afford the sell fee of " + CC.RedB + "$" + CC.Red + NumberUtils.formatMoney(fee));
            return;
        }

        // With the toggle set, the confirmation menu is skipped: a clone of the held item is
        // listed at once and sell clears the hand. In both branches the item listed is a clone of
        // the one in hand, not the item argument.
        if (Auction.getPlugin().hasToggle(player)) {
            item = player.getItemInHand().clone();
            sell(player, item, price, fee, true);
        }else{
            item = player.getItemInHand().clone();
            // Here the item leaves the hand now and lives only in metadata until the menu resolves
            // it by accept, decline or close.
            player.setItemInHand(null);
            player.setMetadata("auctionConfirm", new FixedMetadataValue(Auction.getPlugin(), item));
            player.setMetadata("auctionPrice", new FixedMetadataValue(Auction.getPlugin(), price));
            player.playSound(player.getLocation(), Sound.BAT_TAKEOFF, .8f, .8f);
            player.openInventory(ConfirmMenu.getConfirmMenu(item, price, fee, getSellFee(player)));
        }
    }

    /**
     * The fee is cost times the player's rate, capped at 1,000,000; e.g. 50,000 at 1.5% gives 750.
     * With auction.sellFee set to false (it defaults to true), the fee is zero.
     */
    public static double getSellFee(Player player, double cost) {
        if (Auction.getPlugin().getConfig().getBoolean("auction.sellFee", true)) {
            return Math.min(1000000, cost * getSellFee(player));
        }

        return 0;
    }

    /**
     * Tiers are checked from the best down, so a player holding several of these permissions gets
     * the lowest rate. Without any of them the rate is 1.5%.
     */
    public static double getSellFee(Player player) {
        if(player.hasPermission("enchantments.max.20"))
            return .005;

        if (player.hasPermission("enchantments.max.12"))
            return .0075;

        if (player.hasPermission("enchantments.max.9"))
            return .01;

        if (player.hasPermission("enchantments.max.6"))
            return .0125;

        return .015;
    }

    public static void sell(Player player, ItemStack item, double price, double fee, boolean removeItem) {
        // Each listing gets a fresh random id and an end time from AuctionUtil.
        Listing listing = new Listing(UUID.randomUUID(), AuctionUtil.getEndTime(), player.getUniqueId(), item, price);

        // removeItem is false when the item has already been taken from the hand, as on the
        // ConfirmMenu path.
        if (removeItem)
            player.setItemInHand(null);

        DataHolder.addListing(listing);
        DataHolder.addPlayerListing(player.getUniqueId(), listing);
        Util.message(player, "&e&l(!) &eYou have &6listed &eyour " + Util.getItemName(item) + "&e on the auction house for &6$" + price + "&e!");

        DataHandler.saveListing(listing, true);
        // The fee is charged after the listing is saved, and only when it is positive.
        if (fee > 0) {
            Auction.economy.withdrawPlayer(player, fee);
            player.sendMessage(CC.RedB + "(AH Fee) - $" + CC.Red + NumberUtils.formatMoney(fee));
        }
    }

    public static void cancel(Player player, Listing listing) {
        DataHolder.removeListing(listing);
        DataHolder.removePlayerListing(listing.getWhoListed(), listing);
        // The item goes back to its owner as an unclaimed entry with its own expiry, not into the
        // calling player's inventory.
        UnclaimedListing ucL = new UnclaimedListing(UUID.randomUUID(), listing.getWhoListed(), listing.getItem(), AuctionUtil.getUnclaimedEndTime());
        // Unlike adminCancel and expire, this caches the entry in memory without checking whether
        // the owner is online.
        DataHolder.addUnclaimedListing(listing.getWhoListed(), ucL);

        DataHandler.deleteListing(listing, true);
        DataHandler.saveUnclaimedListing(ucL, true);

        Util.message(player, "&e&l(!) &eYou have &6cancelled &ean auction &6listing&e. Return cancelled and expired listings at &6/ah expired&e.");
    }

    public static void adminCancel(Player player, Listing listing) {
        DataHolder.removeListing(listing);
        DataHolder.removePlayerListing(listing.getWhoListed(), listing);
        UnclaimedListing ucL = new UnclaimedListing(UUID.randomUUID(), listing.getWhoListed(), listing.getItem(), AuctionUtil.getUnclaimedEndTime());

        if (Bukkit.getPlayer(listing.getWhoListed()) != null) // Only cache in memory for online players
            DataHolder.addUnclaimedListing(listing.getWhoListed(), ucL);

        DataHandler.deleteListing(listing, true);
        DataHandler.saveUnclaimedListing(ucL, true);

        Util.message(player,"&c&l(!) &cListing removed.");
    }

    public static void expire(Listing listing) {
        DataHolder.removeListing(listing);
        DataHolder.removePlayerListing(listing.getWhoListed(), listing);
        UnclaimedListing ucL = new UnclaimedListing(UUID.randomUUID(), listing.getWhoListed(), listing.getItem(), AuctionUtil.getUnclaimedEndTime());

        if (Bukkit.getPlayer(listing.getWhoListed()) != null) // Only cache in memory for online players
            DataHolder.addUnclaimedListing(listing.getWhoListed(), ucL);

        DataHandler.deleteListing(listing, true);
        DataHandler.saveUnclaimedListing(ucL, true);
    }
    /**
     * Drops an unclaimed entry from memory and storage; the item is not given to anyone.
     */
    public static void expireUnclaimed(UnclaimedListing listing) {
        DataHolder.removeUnclaimedListing(listing.getListedBy(), listing);

        DataHandler.deleteUnclaimedListing(listing, true);
    }

    public static void claim(Player player, UnclaimedListing listing) {
        // The entry is removed from memory and storage before the item is handed out.
        DataHolder.getUnclaimedListings().get(player.getUniqueId()).remove(listing);
        DataHandler.deleteUnclaimedListing(listing, true);
        PlayerUtils.giveOrDropProtectedItem(player, listing.getItem(), 60);
    }

    public static void claimAll(Player player) {
        // space is counted once. After that many items, each further entry first re-checks for
        // room, and the loop stops once the inventory is full, leaving the remaining entries
        // unclaimed.
        int space = Util.getFreeInventorySpace(player);
        int i = 0;
        ArrayList<UnclaimedListing> claim = new ArrayList<>();
        for (UnclaimedListing listing : DataHolder.getUnclaimedListings().get(player.getUniqueId())) {
            if (i >= space) {
                if (!Util.hasInventorySpace(player)) {
                    Util.message(player, "&c&l(!) &cYou don't have enough inventory space.");
                    break;
                }
            }
            PlayerUtils.giveOrDropProtectedItem(player, listing.getItem(), 60);
            claim.add(listing);
            i++;
        }
        
        // Removal is deferred until after the loop so the list being iterated is not changed
        // during iteration. Only handed-out entries are removed.
        for (UnclaimedListing listing : claim) {
            DataHolder.removeUnclaimedListing(player.getUniqueId(), listing);
            DataHandler.deleteUnclaimedListing(listing, true);
        }

        // i counts the entries handed out, which equals the size of claim.
        Util.message(player, "&e&l(!) &eYou have claimed &6" + i + " &e expired listings.");
    }

    public static void help(Player player) {
        Util.message(player, "");
	    Util.message(player, "&e&l&nAuction House Commands");
        // Prints the second and third description lines of each Command, then the fixed lines for
        // the bid-auction commands.
        for (Command command : Command.values()) {
            Util.message(player, command.getDescription()[1]);
            Util.message(player, command.getDescription()[2]);
	        Util.message(player, "");
        }
        player.sendMessage(CC.Yellow + "/ah startbid <startingBid> <bidIncrement> [buyNowPrice]");
        player.sendMessage(CC.Gray + "Create an auction package for others to bid on!");
        player.sendMessage("");
        player.sendMessage(CC.Yellow + "/ah collect");
        player.sendMessage(CC.Gray + "Collect items from previous bid auctions!");
        player.sendMessage("");
        player.sendMessage(CC.Yellow + "/ah bids");
        player.sendMessage(CC.Gray + "View all active bid auctions!");
        player.sendMessage("");
        player.sendMessage(CC.Yellow + "/ah stfu");
        player.sendMessage(CC.Gray + "Turn off alerts when someone outbids you!");
        player.sendMessage("");
    }

    public static void expireListings() {
        new BukkitRunnable() {
            public void run() {
                // Nothing expires while the server is stopping or a reboot is pending.
                if (Auction.stoppingServer || CrankedCore.getInstance().getReboot() != null) return;

                List<Listing> listings = DataHolder.getListings();
                // Only the last listing in the list is examined, so at most one listing expires
                // per run. Runs come every 100 ticks, after a 100-tick delay.
                if (listings.size() > 0)
                    if (listings.get(listings.size() - 1).getEndTime() < System.currentTimeMillis()) {
                        Listing l = listings.get(listings.size() - 1);
                        Controller.expire(l);
                        Bukkit.getLogger().info("[Auction] Expiring auction " + l.getId() + " of " + l.getItem() + " for " + l.getWhoListed() + " for $" + l.getPrice());
                    }

            }
        }.runTaskTimer(Auction.plugin, 100L, 100L);
    }

    public static void expireOfflineUnclaimedListings() {
        new BukkitRunnable() {
            public void run() {
                // Starts immediately and repeats every 3600 ticks on the main thread.
                DataHandler.deleteOverExpiredUnclaimedListing(true);
            }
        }.runTaskTimer(Auction.plugin, 0L, 3600L);
    }
}
