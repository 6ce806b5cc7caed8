/*
 * Builds a player's watchlist of auction bids and lets them act on each entry or remove it. The
 * constructor reads the player's set of watched bid IDs from BidManager and drops IDs whose bid is
 * missing or expired from that shared set. It also removes the player's entry when the set ends up
 * empty. The remaining bids are sorted by time left. `redraw` lays them out from slot 0, each with
 * its click handlers, and adds a return button at `size - 9`.
 */
package me.brabezo.auction.menu.bidmenus;

import io.netty.util.internal.ConcurrentSet;

import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

import me.brabezo.auction.Auction;
import me.brabezo.auction.data.AuctionBid;
import me.brabezo.auction.menu.BidManager;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.cosmicgui.InventoryItem;
import net.crankedpvp.crankedutils.utils.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public class WatchlistMenu extends BiddableMenu {

    /**
     * This list is built once in the constructor. After that it only shrinks when the player
     * shift-right-clicks an entry.
     */
    private LinkedList<AuctionBid> bidsWatching = new LinkedList<>();

    public WatchlistMenu(Player player) {
        super(player, "Bidding Watchlist", 54);

        BidManager bidManager = Auction.getPlugin().getBidManager();

        // The watchlist map is keyed by player UUID, and each value is the set of bid IDs that
        // player watches. A null result means the player has no watchlist.
        ConcurrentSet<UUID> bids = bidManager.getWatchlists().get(player.getUniqueId());

        if (bids != null) {
            bids.forEach((bidId) -> {
                AuctionBid bid = bidManager.getActiveAuctionBids().get(bidId);
                // Stale IDs are removed from the shared set while it is being iterated, which the
                // concurrent set allows. This prunes the stored watchlist as well as the displayed
                // one.
                if (bid == null || bid.isExpired()) {
                    bids.remove(bidId);
                    return;
                }
                // The contains check keeps a bid from being listed twice.
                if (!bidsWatching.contains(bid)) {
                    bidsWatching.add(bid);
                }
            });
            // An empty set is dropped from the map instead of being kept.
            if (bids.isEmpty()) {
                bidManager.getWatchlists().remove(player.getUniqueId());
            }
        }

        if (bidsWatching != null) {
            // The sort is descending by seconds left, so the bid with the most time remaining
            // comes first: 300 seconds sorts before 60.
            bidsWatching.sort((o1, o2) -> {
                int secondsLeft1 = o1.getSecondsLeftInAuction();
                int secondsLeft2 = o2.getSecondsLeftInAuction();
                if (secondsLeft1 > secondsLeft2) {
                    return -1;
                }
                if (secondsLeft2 == secondsLeft1) {
                    return 0;
                }
                return 1;
            });
        }
    }

    @Override
    public void redraw() {
        // Both the inventory and the registered click items are cleared, so an entry removed by
        // shift-right does not leave a stale slot behind.
        inventory.clear();
        getInventoryItems().clear();
        int slot = 0;

        for (AuctionBid bid : bidsWatching) {
            ItemBuilder builder = new ItemBuilder(bid.getAuctionDisplayItem(false));

            // Bids that expired after the menu was built are still listed here. They get an
            // EXPIRED line, plus the buyer's name when there is a highest bidder.
            if (bid.isExpired()) {
                builder.addLore("", CC.RedB + "EXPIRED", bid.getCurrentHighestBidder() != null ? CC.GreenB + "BUYER: " + CC.Green + bid.getCurrentBidderName() : "");
            }

            // The left, right, middle and shift-left handlers each refuse expired bids. Otherwise
            // they hand off to the bid's own click logic, passing this menu.
            this.setItem(slot++, new InventoryItem(builder.build()).click(ClickType.LEFT, () -> {
                if (bid.isExpired()) {
                    player.sendMessage(CC.RedB + "That auction has expired!");
                    player.sendMessage(CC.Gray + "Shift-RClick to remove this from your watchlist!");
                    return;
                }
                bid.getLeftClickLogic(this, player).run();
            }).click(ClickType.RIGHT, () -> {
                if (bid.isExpired()) {
                    player.sendMessage(CC.RedB + "That auction has expired!");
                    player.sendMessage(CC.Gray + "Shift-RClick to remove this from your watchlist!");
                    return;
                }
                bid.getRightClickLogic(this, player).run();
            }).click(ClickType.MIDDLE, () -> {
                if (bid.isExpired()) {
                    player.sendMessage(CC.RedB + "That auction has expired!");
                    player.sendMessage(CC.Gray + "Shift-RClick to remove this from your watchlist!");
                    return;
                }
                bid.getMiddleClickLogic(this, player).run();
            }).click(ClickType.SHIFT_LEFT, () -> {
                if (bid.isExpired()) {
                    player.sendMessage(CC.RedB + "That auction has expired!");
                    player.sendMessage(CC.Gray + "Shift-RClick to remove this from your watchlist!");
                    return;
                }
                bid.getShiftLeftClickLogic(this, player).run();
            }).click(ClickType.SHIFT_RIGHT, () -> {
                // Removal works even on expired bids. `computeIfAbsent` makes sure a set exists to
                // remove from, and an emptied set is then dropped from the map.
                Set<UUID> watching = Auction.getPlugin().getBidManager().getWatchlists().computeIfAbsent(player.getUniqueId(), (list) -> new ConcurrentSet<>());

                player.sendMessage(CC.RedB + "(!) " + CC.Red + "Item removed from watchlist!");

                watching.remove(bid.getBidID());
                bidsWatching.remove(bid);

                if (watching.isEmpty())
                    Auction.getPlugin().getBidManager().getWatchlists().remove(player.getUniqueId());

                // Redrawing shifts the remaining entries up into the freed slot.
                redraw();
            }));
        }

        // The return button sits at `size - 9`, which is slot 45 in this 54-slot menu. The bid
        // menu opens on a later tick through the scheduler.
        this.setItem(this.size - 9, new InventoryItem(new ItemBuilder(Material.CHEST, CC.YellowB + "Return to Bids", new String[]{CC.Gray + "Click here to return to the", CC.Gray + "bid auction main page."}).build()).click(() -> Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), () -> new BidMenu(player).openGUI(Auction.getPlugin()))));
    }
}
