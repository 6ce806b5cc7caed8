/*
 * Handles Bukkit inventory clicks, closes and drags for the auction menus, using the menu type
 * that MenuHelper records for each player. A click first passes a just-closed guard, a 350 ms
 * per-player cooldown, a block on clicking items in the player's own inventory, and MenuUtil's
 * cancel rule. It is then dispatched by raw slot to AUCTION, PURCHASE_CONFIRMATION, SELLING or
 * EXPIRED handling, which rechecks each listing against DataHolder before calling Controller or
 * MenuRenderer. On close, the menu's state in MenuHelper is cleared and the closed inventory stays
 * blocked for two ticks. Every handler runs at LOWEST priority, so cancellation is set before
 * later listeners see the event.
 */
package me.brabezo.auction.menu;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.brabezo.auction.Auction;
import me.brabezo.auction.auction.Listing;
import me.brabezo.auction.auction.UnclaimedListing;
import me.brabezo.auction.controller.Controller;
import me.brabezo.auction.data.DataHolder;
import me.brabezo.auction.menu.bidmenus.BidMenu;
import me.brabezo.auction.menu.categories.CategoryMainMenu;
import me.brabezo.auction.util.Util;

import net.crankedpvp.crankedutils.utils.CC;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * All state is static, so it is shared by every instance registered as a listener.
 */
public class MenuController implements Listener {

    //inventories that were just closed; clicks in them are blocked for a short moment
    private static HashMap<UUID, Inventory> closeSecurity = new HashMap<>();
    //time of the last accepted click, used as a click cooldown
    private static HashMap<UUID, Long> timer = new HashMap<>();
    /**
     * Read once when the class is first initialized; a later change to Auction.economy is not seen
     * here.
     */
    private static Economy economy = Auction.economy;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onClick(InventoryClickEvent e) {
        // The cast assumes only players trigger these events.
        Player p = (Player) e.getWhoClicked();
        Inventory inv = e.getInventory();
        // This compares by identity, so only the exact Inventory object recorded by onClose is
        // blocked; onClose removes that entry two ticks after the close.
        if (closeSecurity.containsKey(p.getUniqueId())) {
            if (closeSecurity.get(p.getUniqueId()) == inv) {
                e.setCancelled(true);
                return;
            }
        }
        // Players not in an auction menu return here untouched, so the cooldown and every check
        // below apply only to menu clicks.
        if (!MenuHelper.isViewing(p)) return;

        // Cancelled clicks return before the timestamp is rewritten, so the 350 ms window counts
        // from the last accepted click: accepted at 1000, a click at 1200 is cancelled, a click at
        // 1360 is accepted.
        if (!timer.containsKey(p.getUniqueId())) {
            timer.put(p.getUniqueId(), System.currentTimeMillis());
        } else if (System.currentTimeMillis() - timer.get(p.getUniqueId()) < 350) {
            e.setCancelled(true);
            return;
        }
        timer.put(p.getUniqueId(), System.currentTimeMillis());

        if (e.getCurrentItem() != null) {
            // Clicking an item in the player's own inventory while a menu is open is denied. The
            // menu is then closed one tick later, outside the click event, and the player is told
            // how to list items instead.
            if (!e.getClickedInventory().equals(p.getOpenInventory().getTopInventory())) {
                e.setCancelled(true);
                e.setResult(Event.Result.DENY);

                Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), p::closeInventory, 1L);
                Util.message(p, "&e&l(!) &eTo list an item for sale on the &6/ah&e use &6/ah sell <price>&e, to list an item up for auction use &6/ah startbid&e.");
                return;
            }
        }

        // Raw slots number the top menu from 0, and the player's inventory continues after the
        // menu's size, so the slot checks below refer to menu positions.
        int slot = e.getRawSlot();

        // MenuUtil decides, per inventory, slot and click type, whether the click may move items;
        // updateInventory resyncs the client so a denied pickup is not left showing.
        if (MenuUtil.isCancellableClick(inv, slot, e.getClick())) {
            e.setCancelled(true);
            e.setResult(Event.Result.DENY);
            p.updateInventory();
        }

        ItemStack item = e.getCurrentItem();
        // Empty or air slots do nothing, so every button below only reacts when an item is
        // displayed in it.
        if (item == null || item.getType() == Material.AIR) return;

        switch (MenuHelper.getViewing(p)) {

            case AUCTION: {

                //slots 0 - 44 will be for items
                if (slot < 45 && slot >= 0) {

                    final List<Listing> vL = MenuHelper.getViewingListings(p);
                    if (vL == null) {
                        Bukkit.getLogger().info("[AuctionHouse] Player " + p.getName() + " has a null vL object, closing inventory.");
                        p.closeInventory();
                        return;
                    }

                    final Listing listing = vL.get(slot);
                    // With the auction.admin.expire permission, shift-right-click cancels the
                    // listing as an admin and redraws the same page, skipping the purchase checks.
                    if (e.getClick() == ClickType.SHIFT_RIGHT && p.hasPermission("auction.admin.expire")) {
                        Controller.adminCancel(p, listing);
                        MenuRenderer.renderAuctionPage(MenuHelper.getViewingPage(p), inv, p);
                        break;
                    }

                    // The listing may have been bought or removed since the page was drawn, so it
                    // is rechecked here. The checks run in order (own listing, free inventory
                    // space, enough money), and the first one that fails shows its message on the
                    // clicked slot.
                    if (DataHolder.getListings().contains(listing)) {

                        if (listing.getWhoListed().equals(p.getUniqueId())) {
                            MenuUtil.displayMenuInvalidity(slot, inv, item, "To cancel your auction, click the diamond.");
                        } else if (!Util.hasInventorySpace(p)) {
                            MenuUtil.displayMenuInvalidity(slot, inv, item, "You do not have enough inventory space!");
                        } else if (!economy.has(Bukkit.getOfflinePlayer(p.getUniqueId()), listing.getPrice())) {
                            MenuUtil.displayMenuInvalidity(slot, inv, item, "You cannot afford this item.");
                        } else {
                            // The inventory is closed first and the confirmation opens one tick
                            // later, after the close has been handled.
                            p.closeInventory();
                            Bukkit.getScheduler().runTaskLater(Auction.getPlugin(), () -> MenuRenderer.purchaseConfirmation(p, listing), 1);
                        }
                    } else {
                        MenuUtil.displayMenuInvalidity(slot, inv, item, "This item is no longer available.");
                    }

                }

                //bottom row buttons
                else if (slot == 45) {

                    //player wants to view their selling menu
                    p.closeInventory();
                    MenuRenderer.selling(p);
                } else if (slot == 46) {

                    //player wants to collect the expired items.
                    p.closeInventory();
                    MenuRenderer.expired(p);
                } else if (slot == 47) {

                    //player wants to collect all items that they have won.
                    if (item.getType() == Material.ENDER_CHEST) {
                        // The item in slot 47 decides the action: an ender chest runs the collect
                        // command, and a book and quill opens the bid menu.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), () -> {
                            p.closeInventory();
                            p.performCommand("ah collect");
                        }, 1);

                    } else if (item.getType() == Material.BOOK_AND_QUILL) {
                        //open bid menu
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), () -> {
                            p.closeInventory();
                            // The close runs one tick after the click, and BidMenu opens a further
                            // tick later, after onClose has cleared this menu's state.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), () -> new BidMenu(p).openGUI(Auction.getPlugin()), 1);
                        }, 1);
                    }

                } else if (slot == 48 && MenuHelper.getViewingListings(p) != null && MenuHelper.getViewingListings(p).size() != 0) {
                    //we want to go to the previous page

                    MenuRenderer.renderAuctionPage(MenuHelper.getViewingPage(p) - 1, inv, p);

                } else if (slot == 49) {
                    //we want to refresh the page

                    int page = MenuHelper.getViewingPage(p);
                    // getViewingPage returns -1 and has already closed the inventory when no page
                    // is stored, so the refresh stops.
                    if (page == -1) {
                        return;
                    }

                    MenuRenderer.renderAuctionPage(page, inv, p);
                    MenuUtil.displayMenuInfo(slot, inv, item, "All auctions have been refreshed.");

                } else if (slot == 50) {
                    //we want to go to the next page

                    MenuRenderer.renderAuctionPage(MenuHelper.getViewingPage(p) + 1, inv, p);

                } else if (slot == 51) {
                    //player wants to view categories menu
                    Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), () -> {
                        p.closeInventory();
                        // The category menu uses the same two-step delay as the bid menu: close on
                        // the next tick, then open a tick after that.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), () -> new CategoryMainMenu(p).openGUI(Auction.getPlugin()), 1);
                    }, 1);
                }

                break;
            }

            case PURCHASE_CONFIRMATION: {

                // The category_view metadata marks a confirmation reached from the category menus.
                // When it is set, failures close the menu and reopen CategoryMainMenu instead of
                // marking the slot. removePurchasing clears it when this menu closes.
                boolean isCategory = p.hasMetadata("category_view");

                // Slots 0 to 3 confirm and slots 5 to 8 cancel; slot 4 has no action.
                if (slot < 4) {

                    final Listing listing = MenuHelper.getPurchasing(p);
                    // The listing is rechecked because it may have sold or been removed while the
                    // confirmation was open.
                    if (DataHolder.getListings().contains(listing)) {
                        if (listing.getWhoListed().equals(p.getUniqueId())) {
                            MenuUtil.displayMenuInvalidity(slot, inv, item, "To cancel your auction, click the diamond.");
                        } else if (!Util.hasInventorySpace(p)) {
                            if (isCategory) {

                                p.closeInventory();
                                p.sendMessage(CC.RedB + "(!) " + CC.Red + "You dont have enough inventory space to purchase that item!");
                                Bukkit.getScheduler().runTaskLater(Auction.getPlugin(), () -> new CategoryMainMenu(p).openGUI(Auction.getPlugin()), 1);

                            } else {
                                MenuUtil.displayMenuInvalidity(slot, inv, item, "You do not have enough inventory space!");
                            }
                        } else if (!economy.has(Bukkit.getOfflinePlayer(p.getUniqueId()), listing.getPrice())) {
                            if (isCategory) {

                                p.closeInventory();
                                p.sendMessage(CC.RedB + "(!) " + CC.Red + "You cannot afford this item.");
                                Bukkit.getScheduler().runTaskLater(Auction.getPlugin(), () -> new CategoryMainMenu(p).openGUI(Auction.getPlugin()), 1);

                            } else {
                                MenuUtil.displayMenuInvalidity(slot, inv, item, "You cannot afford this item.");
                            }
                        } else {
                            //all checks passed, buy the item
                            Controller.purchase(p, listing);

                            // Closing runs onClose, which clears the purchasing entry and the
                            // category flag before the auction menu is reopened.
                            p.closeInventory();
                            MenuRenderer.openAuction(p);
                        }
                    } else {
                        if (isCategory) {

                            p.closeInventory();
                            p.sendMessage(CC.RedB + "(!) " + CC.Red + "Item is no longer available!");
                            Bukkit.getScheduler().runTaskLater(Auction.getPlugin(), () -> new CategoryMainMenu(p).openGUI(Auction.getPlugin()), 1);

                        } else {
                            MenuUtil.displayMenuInvalidity(slot, inv, item, "This item is no longer available.");
                        }
                    }
                }
                //Cancel
                else if (slot > 4 && slot < 9) {
                    // Cancelling returns the player to whichever menu they came from, the category
                    // menu or the main auction page.
                    p.closeInventory();

                    if (isCategory) {

                        Bukkit.getScheduler().runTaskLater(Auction.getPlugin(), () -> new CategoryMainMenu(p).openGUI(Auction.getPlugin()), 1);
                    } else {
                        MenuRenderer.openAuction(p);
                    }
                }

                break;
            }

            case SELLING: {

                // Clicking one of the player's own listed items cancels that listing and redraws
                // the selling view.
                if (slot < 45) {

                    final List<Listing> listings = MenuHelper.getViewingListings(p);
                    final Listing listing = listings.get(slot);
                    if (DataHolder.getListings().contains(listing)) {

                        Controller.cancel(p, listing);
                        MenuRenderer.renderSelling(p, inv);

                    } else {
                        MenuUtil.displayMenuInvalidity(slot, inv, item, "This item is no longer available.");
                    }

                } else if (slot == 45) {
                    //Player clicked back button
                    p.closeInventory();
                    MenuRenderer.openAuction(p);
                }
                break;
            }

            case EXPIRED: {

                // A single unclaimed item is claimed only if it is still in the player's
                // collection bin in DataHolder and there is inventory space.
                if (slot < 45) {
                    //Player has requested that an item be claimed

                    List<UnclaimedListing> listings = MenuHelper.getUnclaimedViewing(p);
                    UnclaimedListing listing = listings.get(slot);
                    if (DataHolder.getUnclaimedListings().containsKey(p.getUniqueId()) && DataHolder.getUnclaimedListings().get(p.getUniqueId()).contains(listing)) {

                        if (!Util.hasInventorySpace(p)) {
                            MenuUtil.displayMenuInvalidity(slot, inv, item, "You do not have enough inventory space!");
                        } else {
                            Controller.claim(p, listing);
                            // After a claim the view redraws from page 1, not from the page that
                            // was open.
                            MenuRenderer.renderExpired(1, inv, p);
                        }
                    } else {
                        MenuUtil.displayMenuInvalidity(slot, inv, item, "This Item No Longer Exists");
                    }

                } else if (slot == 45) {
                    //Player clicked back button
                    p.closeInventory();
                    MenuRenderer.openAuction(p);

                } else if (slot == 48) {
                    //we want to go to the previous page
                    MenuRenderer.renderExpired(MenuHelper.getViewingPage(p) - 1, inv, p);

                } else if (slot == 49) {
                    //we want to collect all items in this menu
                    if (!DataHolder.getUnclaimedListings().containsKey(p.getUniqueId())) {
                        // A player with no entry in the unclaimed map is treated as having an
                        // empty bin.
                        MenuUtil.displayMenuInvalidity(slot, inv, item, "Your Collection Bin is empty!");
                    } else {
                        if (!Util.hasInventorySpace(p)) {
                            MenuUtil.displayMenuInvalidity(slot, inv, item, "You do not have enough inventory space!");
                        } else {
                            // Only the free-space check is made here; everything else about
                            // collecting all items is left to Controller.claimAll.
                            Controller.claimAll(p);
                            MenuRenderer.renderExpired(1, inv, p);
                        }
                    }

                } else if (slot == 50) {
                    //we want to go to the next page
                    MenuRenderer.renderExpired(MenuHelper.getViewingPage(p) + 1, inv, p);

                }


                break;
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onClose(InventoryCloseEvent e) {

        Player p = (Player) e.getPlayer();

        // Closes of non-menu inventories are ignored.
        if (MenuHelper.isViewing(p)) {

            switch (MenuHelper.getViewing(p)) {

                case AUCTION: {
                    // Each menu type drops only the state it uses: pages and listings for AUCTION,
                    // the purchase target for PURCHASE_CONFIRMATION, listings for SELLING, and
                    // page and unclaimed items for EXPIRED.
                    MenuHelper.removeViewingListings(p);
                    MenuHelper.removeViewingPage(p);
                    break;
                }

                case PURCHASE_CONFIRMATION: {
                    MenuHelper.removePurchasing(p);
                    break;
                }

                case SELLING: {
                    MenuHelper.removeViewingListings(p);
                    break;
                }

                case EXPIRED: {
                    MenuHelper.removeViewingPage(p);
                    MenuHelper.removeViewingUnclaimed(p);
                    break;
                }
            }

            // Without a recorded menu type, onClick ignores this player until another menu records
            // one.
            MenuHelper.removeViewing(p);

            // After removeViewing, onClick would let clicks in this inventory through uncancelled,
            // so any that still arrive within the next two ticks are blocked by this entry
            // instead.
            closeSecurity.put(p.getUniqueId(), e.getInventory());

            new BukkitRunnable() {
                @Override
                public void run() {
                    closeSecurity.remove(p.getUniqueId());
                }
            }.runTaskLater(Auction.plugin, 2);
        }

    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDrag(InventoryDragEvent e) {
        Player p = (Player) e.getWhoClicked();
        if (!MenuHelper.isViewing(p)) return;
        Inventory inv = e.getInventory();
        for (int slot : e.getRawSlots()) {
            // A drag is cancelled if any raw slot lies in the menu, meaning it is below the menu's
            // size; drags that stay within the player's own inventory are allowed.
            if (slot < inv.getSize()) {
                e.setCancelled(true);
                break;
            }
        }
    }
}
