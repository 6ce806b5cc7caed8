/*
 * Shows every item in one auction package, followed by an arrow that reopens the parent biddable
 * menu. The menu size is fitted to the item count plus one, which leaves room for the arrow in the
 * last slot. If the auction has expired, `redraw` closes the inventory and sends a message instead
 * of drawing.
 */
package me.brabezo.auction.menu.bidmenus;

import me.brabezo.auction.Auction;
import me.brabezo.auction.data.AuctionBid;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.InventoryUtils;
import net.crankedpvp.crankedutils.utils.cosmicgui.CosmicGUI;
import net.crankedpvp.crankedutils.utils.cosmicgui.InventoryItem;
import net.crankedpvp.crankedutils.utils.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PackageViewMenu extends CosmicGUI {

    private AuctionBid toView;
    private BiddableMenu menu;

    public PackageViewMenu(Player player, AuctionBid toView, BiddableMenu parent) {
        // The extra slot in the size is for the return arrow, so the items never reach the last
        // slot.
        super(player, toView.getSellerName() + "'s Package Items", InventoryUtils.fitSize(toView.getSellingItems().size() + 1));
        this.toView = toView;
        this.menu = parent;
    }

    @Override
    public void redraw() {
        if (toView.isExpired()) {
            player.closeInventory();
            player.sendMessage(CC.Red + "That Auction item is no longer available!");
            return;
        }
        int slot = 0;
        for (ItemStack item : toView.getSellingItems()) {
            // The items fill slots from 0 with a null action, so clicking them does nothing.
            setItem(slot++, item, null);
        }

        // The parent menu is reopened one tick after the click, through the scheduler.
        setItem(this.size - 1, new InventoryItem(new ItemBuilder(Material.ARROW).setName(CC.GreenB + "Return to Auctions").addLore("", CC.Gray + "Click to return to auction bids!").build()).click(() -> Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), () -> {
            menu.openGUI(Auction.getPlugin());
        }, 1)));
    }
}
