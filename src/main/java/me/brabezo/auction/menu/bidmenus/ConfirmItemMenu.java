/*
 * Shows a nine-slot menu that asks a player to confirm or cancel a bid or buyout on one
 * AuctionBid. The constructor stores the confirm and cancel callbacks, and `redraw` binds them to
 * the panes. `getConfirmCallback` builds the usual confirm action: it re-checks the bid, places
 * it, closes the inventory and reopens the bid menu a tick later. If the player's toggle is on,
 * confirm runs straight away during construction.
 */
package me.brabezo.auction.menu.bidmenus;

import java.util.function.Consumer;

import me.brabezo.auction.Auction;
import me.brabezo.auction.data.AuctionBid;
import me.brabezo.auction.util.Util;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.cosmicgui.CosmicGUI;
import net.crankedpvp.crankedutils.utils.cosmicgui.InventoryItem;
import net.crankedpvp.crankedutils.utils.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ConfirmItemMenu extends CosmicGUI {

    Consumer<Void> confirmCallback, denyCallback;
    private AuctionBid bid;
    private long bidding;

    public ConfirmItemMenu(Player player, String title, long bidding, AuctionBid bid, Consumer<Void> confirm, Consumer<Void> deny) {
        super(player, title, 9);
        this.confirmCallback = confirm;
        this.denyCallback = deny;
        this.bid = bid;
        this.bidding = bidding;

        // When the player's toggle is set, the confirm callback fires inside the constructor,
        // before the caller gets the menu back, so the purchase or bid happens with no click.
        if (Auction.getPlugin().getToggles().isToggled(player)) {
            Bukkit.getLogger().info("Automatically accepting confirm menu due to safetey toggles turned off: " + player.getName());
            confirm.accept(null);
        }
    }

    /**
     * The checks run in order: expired, amount not above the current bid, then funds. Each failure
     * sends a message and stops without changes. An equal amount is rejected: with a current bid
     * of 500, a final amount of 500 fails and 501 passes.
     */
    public static Consumer<Void> getConfirmCallback(AuctionBid bid, Player pl, long finalBidAmount, boolean buyout) {
        return (confirm) -> {
            if (bid.isExpired()) {
                pl.sendMessage(CC.RedB + "Item no longer available!");
                return;
            }
            if (bid.getCurrentBid() >= finalBidAmount) {
                pl.sendMessage(ChatColor.RED + "Your bid must be higher than the current bid!");
                pl.sendMessage(CC.RedB + "Current Bid: $" + CC.Red + Util.formatMoney(bid.getCurrentBid()));
                return;
            }
            if (!Auction.economy.has(pl, finalBidAmount)) {
                pl.sendMessage(CC.Red + "You do not have the funds to do that!");
                return;
            }
            // A buyout goes through `buyNow`, so `finalBidAmount` only takes part in the checks
            // above and is not passed on.
            if (buyout) {
                bid.buyNow(pl);
            } else {
                bid.placePlayerBid(pl, finalBidAmount);
            }
            pl.closeInventory();
            // The bid menu is reopened one tick after the inventory is closed, not in the same
            // click handler.
            Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), () -> new BidMenu(pl).openGUI(Auction.getPlugin()), 1);
        };
    }

    @Override
    public void redraw() {
        // It counts as a buyout only when a buyout price is set and the confirmed amount matches
        // it exactly. With a buyout of 1000, bidding 1000 shows "Buy" and bidding 900 shows "Bid".
        boolean buyout = bid.getBuyoutAmount() > 0 && bid.getBuyoutAmount() == bidding;

        InventoryItem item = new InventoryItem(new ItemBuilder(Material.STAINED_GLASS_PANE, CC.GreenB + "Confirm " + (buyout ? "Buy" : "Bid") + " Now", new String[]{ChatColor.GRAY + "Click to confirm " + (buyout ? "purchase of" : "bid on"),
                CC.Gray + "'" + CC.White + bid.getBidSellDisplayName() + CC.Gray + "' for " + CC.GreenB + "$" + CC.Green + Util.formatMoney(bidding)}).setDurability((short) DyeColor.LIME.getWoolData()).build()).click(() -> confirmCallback.accept(null));
        InventoryItem deny = new InventoryItem(new ItemBuilder(Material.STAINED_GLASS_PANE, CC.RedB + "Cancel", new String[]{ChatColor.GRAY + "Click to cancel this bid!"}).setDurability((short) DyeColor.RED.getWoolData()).build()).click(() -> denyCallback.accept(null));

        // Slots 0 to 3 confirm and every slot from 4 to the end cancels, before slot 4 is
        // overwritten below.
        for (int i = 0; i < 4; i++) {
            setItem(i, item);
        }

        for (int i = 4; i < this.size; i++) {
            setItem(i, deny);
        }

        // Slot 4 is replaced with a clone of the first selling item, so the cancel panes cover
        // slots 5 onward. The selling list must have at least one item.
        setItem(4, new InventoryItem(bid.getSellingItems().get(0).clone()));
    }
}
