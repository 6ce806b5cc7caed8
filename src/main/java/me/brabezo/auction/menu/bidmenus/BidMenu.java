/*
 * Lists every active auction bid, sorted so the most time left comes first, 45 per page in the top
 * five rows. Left, right, middle and shift-left clicks use handlers built by each AuctionBid with
 * this menu and the player. Shift-right toggles the bid on the player's watchlist, and a number
 * key lets an operator force it to expire. redraw() is throttled to once per 500 ms unless the
 * inherited forceUpdate flag is set. The bottom row holds return, watchlist and page buttons.
 */
package me.brabezo.auction.menu.bidmenus;

import com.google.common.collect.Lists;

import io.netty.util.internal.ConcurrentSet;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import me.brabezo.auction.Auction;
import me.brabezo.auction.data.AuctionBid;
import me.brabezo.auction.menu.BidManager;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.cosmicgui.InventoryItem;
import net.crankedpvp.crankedutils.utils.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public class BidMenu extends BiddableMenu {

    /**
     * One-based page number. It is clamped into range on every full redraw.
     */
    int page = 1;
    /**
     * Time of the last full rebuild. It drives the 500 ms throttle.
     */
    private long lastUpdate = 0;

    public BidMenu(Player player) {
        super(player, "Active Bids", 54);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public void redraw() {

        if (System.currentTimeMillis() - lastUpdate <= 500L && !forceUpdate) {
            return;
        }
        // Reset here so only the redraw that set it skips the throttle. The page buttons set it so
        // their click always rebuilds.
        forceUpdate = false;

        final BidManager bidManager = Auction.getPlugin().getBidManager();
        final ArrayList<Map.Entry<UUID, AuctionBid>> bidEntries = Lists.newArrayList(bidManager.getActiveAuctionBids().entrySet());

        // Bids with the most time left come first
        bidEntries.sort((o1, o2) -> {
            int secondsLeft1 = o1.getValue().getSecondsLeftInAuction();
            int secondsLeft2 = o2.getValue().getSecondsLeftInAuction();
            if (secondsLeft1 > secondsLeft2) {
                return -1;
            } else if (secondsLeft2 == secondsLeft1) {
                return 0;
            }
            return 1;
        });

        final double perPage = 45;
        // For example, 46 bids give ceil(46 / 45) = 2 pages, and 0 bids still give 1 page.
        int maxPages = Math.max(1, (int) Math.ceil(bidEntries.size() / perPage));
        if (page < 1) {
            page = 1;
        }
        if (page > maxPages) {
            page = maxPages;
        }

        inventory.clear();
        getInventoryItems().clear();

        lastUpdate = System.currentTimeMillis();

        AtomicInteger slot = new AtomicInteger(0);
        // Page 2 starts at index 45 and covers entries 45 through 89.
        int startIndex = (int) (page * perPage - perPage);
        for (int i = startIndex; i < startIndex + perPage && i < bidEntries.size(); i++) {
            Map.Entry<UUID, AuctionBid> entry = bidEntries.get(i);
            AuctionBid auctionBid = entry.getValue();

            if (slot.get() >= size) {
                break;
            }

            // Expired bids still take a place in the paging, so a page can show fewer than 45
            // items.
            if (auctionBid.isExpired()) {
                continue;
            }

            this.setItem(
                    slot.getAndIncrement(), new InventoryItem(
                            new ItemBuilder(auctionBid.getAuctionDisplayItem(true)).build())

                            .click(ClickType.LEFT, auctionBid.getLeftClickLogic(this, player))

                            .click(ClickType.RIGHT, auctionBid.getRightClickLogic(this, player))

                            .click(ClickType.MIDDLE, auctionBid.getMiddleClickLogic(this, player))

                            .click(ClickType.SHIFT_LEFT, auctionBid.getShiftLeftClickLogic(this, player))

                            .click(ClickType.SHIFT_RIGHT, () -> {
                                // The watchlist set is created on demand and removed once empty,
                                // so the map holds only non-empty sets. Watching a bid already in
                                // the set takes it out instead.
                                Set<UUID> watching = Auction.getPlugin().getBidManager().getWatchlists().computeIfAbsent(player.getUniqueId(), key -> new ConcurrentSet<>());
                                if (watching.contains(auctionBid.getBidID())) {
                                    watching.remove(auctionBid.getBidID());
                                    player.sendMessage(CC.RedB + "(!) " + CC.Red + "Item removed from watchlist!");
                                    if (watching.isEmpty()) {
                                        Auction.getPlugin().getBidManager().getWatchlists().remove(player.getUniqueId());
                                    }
                                    return;
                                }

                                // A watchlist holds at most 40 bids. Once full, new bids are
                                // refused.
                                if (watching.size() >= 40) {
                                    player.sendMessage(CC.RedB + "Your watch list is currently full!");
                                    player.sendMessage(CC.Gray + "Visit the watchlist tab to remove expired bids!");
                                    return;
                                }

                                player.sendMessage(CC.GreenB + "(!) " + CC.Green + "Item added to your bidding watchlist!");
                                watching.add(auctionBid.getBidID());
                                player.playSound(player.getLocation(), Sound.LEVEL_UP, 1f, 1.4f);
                            })
                            .click(ClickType.NUMBER_KEY, () -> {
                                forceExpireAuction(auctionBid, player);
                            }));
        }

        this.setItem(size - 9, new InventoryItem(new ItemBuilder(Material.CHEST, CC.YellowB + "Return to Auction", CC.Gray + "Click here to return to the", CC.Gray + "auction house main menu.").build()).click(() -> {
            player.closeInventory();
            player.performCommand("ah");
        }));

        this.setItem(size - 8, new InventoryItem(new ItemBuilder(Material.DIAMOND, CC.AquaB + "View Watchlist").addLore(CC.Gray + "Click here to view all active", CC.Gray + "bids on your watchlist!").build()).click(() -> {
            // The watchlist menu opens through the scheduler, after the current click has been
            // handled.
            Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), () -> {
                new WatchlistMenu(player).openGUI(Auction.getPlugin());
            });
        }));

        this.setItem(size - 6, new InventoryItem(new ItemBuilder(Material.PAPER, CC.YellowB + "<- Previous Page", CC.Gray + "View previous page of auction biddings.").build()).click(() -> {
            // Out-of-range pages are clamped by the redraw, so Previous on page 1 stays on page 1.
            --page;
            forceUpdate = true;
            redraw();
        }));

        this.setItem(size - 4, new InventoryItem(new ItemBuilder(Material.PAPER, CC.YellowB + "Next Page ->", CC.Gray + "View next page of auction biddings.").build()).click(() -> {
            ++page;
            forceUpdate = true;
            redraw();
        }));
    }

    /**
     * Only operators can use this. It expires the bid, then pays the current bid back to the
     * highest bidder, if there is one, through the economy.
     */
    public void forceExpireAuction(AuctionBid auctionBid, Player player) {
        if (!player.isOp()) {
            return;
        }

        if (auctionBid.isExpired()) {
            player.sendMessage(ChatColor.RED + "Bid already expired!");
            return;
        }

        auctionBid.expire();

        if (auctionBid.getCurrentHighestBidder() != null) {
            OfflinePlayer offlineBuyer = Bukkit.getOfflinePlayer(auctionBid.getCurrentHighestBidder());
            if (offlineBuyer != null) {
                Auction.economy.depositPlayer(offlineBuyer, auctionBid.getCurrentBid());
            }
            player.sendMessage(CC.Red + "Returned " + auctionBid.getCurrentBidderName() + " $" + auctionBid.getCurrentBid());
        }

        player.sendMessage(CC.RedB + "Auction Bid force expired and items have been returned to seller!");
        redraw();
    }
}
