/*
 * Handles auction-house player input: it blocks item movement in the auction menus, turns
 * right-clicks on an "Auctioneer" NPC into the /ah command, turns auction processing on when a
 * player joins, and reads typed bid amounts from chat. A chat bid is captured only while the
 * player carries the "auctionBidding" metadata, whose value is the auction's UUID string. The bid
 * is checked against the auction held by BidManager and then passed to a ConfirmItemMenu. The
 * metadata is removed when the auction is gone, the player types cancel, a buyout is no longer
 * available, or the bid is accepted.
 */
package me.brabezo.auction.menu;

import java.util.UUID;

import me.brabezo.auction.Auction;
import me.brabezo.auction.data.AuctionBid;
import me.brabezo.auction.menu.bidmenus.BidMenu;
import me.brabezo.auction.menu.bidmenus.ConfirmItemMenu;
import me.brabezo.auction.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;

import static me.brabezo.auction.Auction.economy;
import static me.brabezo.auction.util.Util.formatMoney;
import static me.brabezo.auction.util.Util.getMoneyValue;
import static me.brabezo.auction.util.Util.parseLongOrNull;
import static net.crankedpvp.crankedutils.utils.CC.Gray;
import static net.crankedpvp.crankedutils.utils.CC.Red;
import static net.crankedpvp.crankedutils.utils.CC.RedB;

public class BidListener implements Listener {

    /**
     * Metadata key whose value is the UUID of the auction the player is typing a bid for; the chat
     * handler reads it and removes it.
     */
    private static String auctionBiddingMetadata = "auctionBidding";

    @EventHandler
    public void onItemClick(final InventoryClickEvent event) {
        // Inventories are matched by title: most titles must match exactly, but any title ending
        // in "'s Package Items" or starting with "Buy It Now" also matches.
        if (event.getInventory().getName().equals("Active Bids") ||
                event.getInventory().getName().equals("Enter Auction Package Items") ||
                event.getInventory().getName().endsWith("'s Package Items") ||
                event.getInventory().getName().equals("Auction Bid Collection") ||
                event.getInventory().getName().equals("Confirm Purchase Now") ||
                event.getInventory().getName().equals("Confirm Bid Now") ||
                event.getInventory().getName().startsWith("Buy It Now") ||
                event.getInventory().getName().equals("Confirm First Time Bid") ||
                event.getInventory().getName().equals("Bidding Watchlist")) {
            // Both the cancel flag and the DENY result are set, so the click can't move or take
            // items in these menus.
            event.setCancelled(true);
            event.setResult(Event.Result.DENY);
        }
    }
    /**
     * HIGHEST priority together with ignoreCancelled means the handler runs after other listeners
     * and is skipped if one of them already cancelled the interaction.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerInteract (PlayerInteractEntityEvent event) {
        if (event.getRightClicked() instanceof Player) {
            Player clicked = (Player) event.getRightClicked();
            // A target counts as the auctioneer only when its name ends in "Auctioneer" and it
            // carries "NPC" metadata, so a real player with such a name does not open the menu.
            if (clicked.getName().endsWith("Auctioneer")) {
                if (clicked.hasMetadata("NPC")) {
                    event.setCancelled(true);
                    event.getPlayer().chat("/ah");
                }
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent event) {
        // Sets the flag that startBidTimer checks each second, so auctions start ticking once a
        // player joins.
        Auction.getPlugin().getBidManager().setProccessAuctionHouse(true);
    }

    /**
     * LOWEST priority lets this handler cancel the message before the other chat listeners see it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onAsyncPLayerChatEvent(final AsyncPlayerChatEvent event) {
        Player pl = event.getPlayer();

        if(pl.hasMetadata(auctionBiddingMetadata)) {
            event.setCancelled(true);
            // The chat event arrives off the main thread, so all bid handling is moved onto a
            // main-thread task.
            Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), () -> {
                // The metadata is checked again because it may have been removed between the chat
                // message and the task running.
                if (!pl.hasMetadata(auctionBiddingMetadata)) return;
                UUID uuid = UUID.fromString(pl.getMetadata(auctionBiddingMetadata).get(0).asString());
                if (uuid == null) {
                    pl.removeMetadata(auctionBiddingMetadata, Auction.getPlugin());
                    pl.sendMessage(RedB + "Auction no longer valid!");
                    return;
                }

                String msg = ChatColor.stripColor(event.getMessage());

                BidManager bidManager = Auction.getPlugin().getBidManager();

                AuctionBid bid = bidManager.getActiveAuctionBids().get(uuid);

                if(bid == null || bid.isExpired()) {
                    pl.sendMessage(ChatColor.RED + "Auction no longer valid!");
                    pl.removeMetadata(auctionBiddingMetadata, Auction.getPlugin());
                    return;
                }

                if(msg.equalsIgnoreCase("cancel")) {
                    pl.sendMessage(ChatColor.RED + "Auction bid cancelled!");
                    pl.removeMetadata(auctionBiddingMetadata, Auction.getPlugin());
                    return;
                }

                // A plain whole number is tried first, and the money-format parser is tried only
                // if that fails; any exception from the parser leaves the amount null.
                Long bidAmount = parseLongOrNull(msg);

                try {
                    if(bidAmount == null)
                        bidAmount = getMoneyValue(msg);
                } catch (Exception ignored) {}
                // An invalid amount keeps the metadata, so the player's next chat line is read as
                // another bid attempt.
                if(bidAmount == null || bidAmount <= 0) {
                    pl.sendMessage(Red + "You must enter a valid bid!");
                    return;
                }
                if(bid.getCurrentBid() >= bidAmount) {
                    pl.sendMessage(ChatColor.RED + "Your bid must be higher than the current bid!");
                    pl.sendMessage(RedB + "Current Bid: $" + Red + formatMoney(bid.getCurrentBid()));
                    pl.sendMessage(ChatColor.GRAY + "Type '" + Red + "cancel" + Gray + "' to cancel this auction bid!");
                    return;
                } else if(bid.getCurrentBid() < bid.getStartingBid() && bidAmount < bid.getStartingBid()) {
                    pl.sendMessage(Red + "You must bid atleast the starting bid amount!");
                    pl.sendMessage(RedB + "Starting Bid: $" + Red + Util.formatMoney(bid.getStartingBid()));
                    return;
                } else if (!Auction.economy.has(pl, bidAmount)) {
                    pl.sendMessage(Red + "You cannot afford that bid!");
                    pl.sendMessage(Red + "Current Balance: " + RedB + "$" + Red + formatMoney(economy.getBalance(pl)));
                    return;
                } else if (bid.getCurrentBid() + bid.getBidIncrementAmount() > bidAmount) {
                    pl.sendMessage(ChatColor.RED + "Your bid must be higher than the current bid with the bid increment!");
                    pl.sendMessage(RedB + "Required Bid: $" + Red + formatMoney((long) (bid.getCurrentBid() + bid.getBidIncrementAmount())));
                    return;
                }

                // A bid counts as a buyout only when a buyout price is set (above zero) and the
                // typed amount equals it exactly.
                boolean buyout = bid.getBuyoutAmount() > 0 && bidAmount == bid.getBuyoutAmount();

                if(buyout && bid.getCurrentBid() >= bid.getBuyoutAmount()) {
                    pl.sendMessage(RedB + "Buyout no longer available for that item!");
                    pl.removeMetadata(auctionBiddingMetadata, Auction.getPlugin());
                    return;
                }
                // The metadata is cleared before the confirmation opens, so later chat is no
                // longer taken as a bid.
                pl.removeMetadata(auctionBiddingMetadata, Auction.getPlugin());
                long finalBidAmount = bidAmount;
                // Both possible titles, "Confirm Purchase Now" and "Confirm Bid Now", are on
                // onItemClick's list, so clicks in this menu are cancelled. Denying reopens the
                // player's BidMenu.
                new ConfirmItemMenu(pl, "Confirm " + (buyout ? "Purchase" : "Bid") + " Now", bidAmount, bid, ConfirmItemMenu.getConfirmCallback(bid, pl, finalBidAmount, buyout), deny -> new BidMenu(pl).openGUI(Auction.getPlugin())).openGUI(Auction.getPlugin());
            });
        }
    }
}
