/*
 * Base class for auction menus. It provides a per-menu click cooldown, the shared listing button
 * and the collection bin button. `canClick` compares the current time with `nextClickExpiration`,
 * and the handlers push that timestamp forward after they act. The listing button opens a purchase
 * confirmation on left click. On shift-right it cancels the player's own listing, or behaves like
 * a left click for anyone else.
 */
package me.brabezo.auction.menu.categories;

import java.util.List;

import me.brabezo.auction.auction.Listing;
import me.brabezo.auction.auction.UnclaimedListing;
import me.brabezo.auction.controller.Controller;
import me.brabezo.auction.data.DataHolder;
import me.brabezo.auction.menu.MenuRenderer;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.cosmicgui.CosmicGUI;
import net.crankedpvp.crankedutils.utils.cosmicgui.InventoryItem;
import net.crankedpvp.crankedutils.utils.items.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public abstract class AuctionMenu extends CosmicGUI {

    /**
     * While this timestamp is in the future, clicks are refused. That includes the first second
     * after the menu is built, unless the player has the bypass permission.
     */
    public long nextClickExpiration = System.currentTimeMillis() + 1000;

    public AuctionMenu(Player player, String title, int size) {
        super(player, title, size);

    }

    public void clearItems() {
        inventory.clear();
        getInventoryItems().clear();
    }

    public InventoryItem getAuctionItem(Listing item) {
        // The checks run in order: cooldown, listing still valid and unexpired, then not the
        // player's own listing. A stale listing triggers a redraw so it drops out of view.
        Runnable leftClick = () -> {
            if (!canClick()) {
                return;
            }
            if (!item.isValid() || item.isExpired()) {
                player.sendMessage(CC.Red + "Item no longer available!");
                redraw();
                return;
            }
            if (item.getWhoListed().equals(player.getUniqueId())) {
                player.sendMessage(CC.RedB + "(!) " + CC.Red + "You cannot purchase your own item!");
                player.sendMessage(CC.Gray + "Shift Right-Click to stop selling this item!");
                return;
            }
            // A 100 ms cooldown is set before the menu closes into the purchase confirmation.
            nextClickExpiration = System.currentTimeMillis() + 100;
            closeWithDelay(pl -> MenuRenderer.purchaseConfirmation(player, item, true));
        };
        return new InventoryItem(new ItemBuilder(item.getMenuDisplayItem()).build())
                .click(ClickType.LEFT, leftClick)
                .click(ClickType.SHIFT_RIGHT, () -> {
                    if (!canClick()) {
                        return;
                    }
                    if (!item.isValid() || item.isExpired()) {
                        player.sendMessage(CC.Red + "Item no longer valid!");
                        redraw();
                        return;
                    }
                    if (item.getWhoListed().equals(player.getUniqueId())) {
                        // The owner path sets the cooldown and re-checks validity before
                        // cancelling the listing, then redraws the menu without it.
                        nextClickExpiration = System.currentTimeMillis() + 100;
                        if (!item.isValid() || item.isExpired()) {
                            return;
                        }
                        Controller.cancel(player, item);
                        redraw();
                    } else {
                        // For a non-owner, shift-right runs the left-click path, which applies its
                        // own cooldown and validity checks again.
                        leftClick.run();
                    }
                });
    }

    public InventoryItem getCollectionBinItem() {
        List<UnclaimedListing> unclaimedListings = DataHolder.getUnclaimedListings().get(player.getUniqueId());
        // Only unexpired unclaimed listings are counted, and the count is 0 when the player has no
        // entry. The label reads "1 Item", but "0 Items" or "2 Items".
        int itemsToCollect = unclaimedListings != null ? (int) unclaimedListings.stream().filter(item -> !item.isExpired()).count() : 0;
        return new InventoryItem(new ItemBuilder(Material.ENDER_CHEST, CC.YellowB + "Collection Bin",
                new String[]{CC.Gray + "Click to view and collect", CC.Gray + "all of your active, cancelled", CC.Gray + "or expired Auction items.",
                        "", CC.YellowB + itemsToCollect + " Item" + (itemsToCollect != 1 ? "s" : "")}).build())
                .click(() -> closeWithDelay(pl -> MenuRenderer.expired(player)));

    }

    public boolean canClick() {
        // Players with the bypass permission skip the cooldown completely.
        if (nextClickExpiration > System.currentTimeMillis() && !player.hasPermission("cosmicsky.auction.vip")) {
            player.sendMessage(CC.RedB + "(!) " + CC.Red + "Please slow down in between clicks!");
            return false;
        }
        return true;
    }
}
