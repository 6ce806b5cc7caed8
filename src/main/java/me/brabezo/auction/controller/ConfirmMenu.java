/*
 * Drives the confirmation step of listing an item. getConfirmMenu builds a nine-slot chest titled
 * "Confirm Auction" with four accept panes, the item itself and four decline panes, and the
 * listeners resolve the player's choice. The pending item and price are kept in the player's
 * "auctionConfirm" and "auctionPrice" metadata, set before the menu opens. Whichever path runs
 * first (accept, decline or close) removes that metadata, so the close handler returns the item
 * only when no click has already settled it.
 */
package me.brabezo.auction.controller;

import java.text.DecimalFormat;

import me.brabezo.auction.Auction;
import me.brabezo.auction.util.ItemUtils;
import me.brabezo.auction.util.Util;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.NumberUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ConfirmMenu implements Listener {

    /**
     * Groups the price with thousands separators and no decimals, e.g. 1234567.8 shows as
     * "1,234,568".
     */
    private static final DecimalFormat formatter = new DecimalFormat("#,###");
    /**
     * Renders the fee rate as a percent with up to two decimals: a rate of 0.0075 times 100 prints
     * "0.75".
     */
    private static final DecimalFormat format = new DecimalFormat("#.##");
    /**
     * sellFee is the money amount shown, and fee is the rate it came from, used only for the
     * percentage text. The menu is later recognised only by its title, so this title string must
     * match the checks in both listeners.
     */
    public static Inventory getConfirmMenu(ItemStack item, double price, double sellFee, double fee) {
        Inventory inv = Bukkit.createInventory(null, 9, "Confirm Auction");

        String feeString = CC.RedB + "LISTING FEE: " + CC.RedB + "$" + CC.Red + NumberUtils.formatMoney(sellFee) + CC.Red + " (" + format.format(fee * 100) + "%)";

        ItemStack confirm = ItemUtils.buildItem(Material.STAINED_GLASS_PANE, (short) 5, ChatColor.GREEN + "" + ChatColor.BOLD + "Confirm Auction Price",
                ChatColor.GRAY + "Click to " + ChatColor.GREEN + ChatColor.BOLD.toString() + "accept" + ChatColor.GRAY + " the auction price for: ",
                ChatColor.WHITE + Util.getItemName(item),
                " ",
                ChatColor.YELLOW + ChatColor.BOLD.toString() + "PRICE: $" + ChatColor.YELLOW + formatter.format(price),
                feeString
        );

        ItemStack decline = ItemUtils.buildItem(Material.STAINED_GLASS_PANE, (short) 14, ChatColor.RED + "" + ChatColor.BOLD + "Decline Auction Price",
                ChatColor.GRAY + "Click to " + ChatColor.RED + ChatColor.BOLD.toString() + "decline" + ChatColor.GRAY + " the auction.",
                "",
                ChatColor.YELLOW + ChatColor.BOLD.toString() + "PRICE: $" + ChatColor.YELLOW + formatter.format(price),
                feeString);

        // Slots 0 to 3 accept, slot 4 shows the item and slots 5 to 8 decline; the click handler
        // relies on this layout by comparing the raw slot against 4.
        inv.setItem(0,confirm);
        inv.setItem(1,confirm);
        inv.setItem(2,confirm);
        inv.setItem(3,confirm);
        inv.setItem(4,item);
        inv.setItem(5,decline);
        inv.setItem(6,decline);
        inv.setItem(7,decline);
        inv.setItem(8,decline);
        return inv;
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = false)
    public void onInventoryClick(InventoryClickEvent e) {
        if (e.getInventory().getTitle().equals("Confirm Auction")) {
            // Every click is cancelled while this menu is the top inventory, including clicks in
            // the player's own inventory below it, so no item can be moved in or out.
            e.setCancelled(true);
            e.setResult(Event.Result.DENY);
            if (e.getClickedInventory() == null) return;
            if (e.getWhoClicked().getOpenInventory().getTopInventory() == null)
                return;
            // Only clicks in the menu itself act. Raw slot 4, the displayed item, matches neither
            // branch and does nothing.
            if (e.getClickedInventory().equals(e.getWhoClicked().getOpenInventory().getTopInventory())) {
                Player p = (Player) e.getWhoClicked();

                // Without pending metadata there is nothing to confirm or return, so the menu is
                // just closed.
                if (!p.hasMetadata("auctionConfirm")) {
                    closePlayerInventoryOnClick(p);
                    return;
                }

                int slot = e.getRawSlot();
                if (slot < 4) {
                    ItemStack i = (ItemStack) p.getMetadata("auctionConfirm").get(0).value();
                    double price = p.getMetadata("auctionPrice").get(0).asDouble();

                    // The fee is recomputed and the balance checked again, because it may have
                    // changed since attemptSell checked it. The metadata is kept on this path, so
                    // closing the menu returns the item.
                    double fee = Controller.getSellFee(p, price);
                    if (fee > 0 && !Auction.economy.has(p, fee)) {
                        p.sendMessage(CC.RedB + "(!) " + CC.Red + "You can no longer afford the fee of " + CC.RedB + "$" + CC.Red + NumberUtils.formatMoney(fee));
                        closePlayerInventoryOnClick(p);
                        return;
                    }

                    // Metadata is cleared before the scheduled close so that
                    // onPlayerCloseInventory finds nothing and does not hand back an item that has
                    // just been listed.
                    p.removeMetadata("auctionConfirm", Auction.getPlugin());
                    p.removeMetadata("auctionPrice", Auction.getPlugin());

                    Controller.sell(p, i, price, fee, false);
                    closePlayerInventoryOnClick(p);
                }  else if (slot > 4){
                    ItemStack i = (ItemStack) p.getMetadata("auctionConfirm").get(0).value();
                    // Cleared first for the same reason as on accept: the item is returned here,
                    // and the close handler must not return it a second time.
                    p.removeMetadata("auctionConfirm", Auction.getPlugin());
                    p.removeMetadata("auctionPrice", Auction.getPlugin());
                    // firstEmpty is -1 when no slot is free, in which case the item is dropped at
                    // the player's location instead.
                    if (p.getInventory().firstEmpty() != -1) {
                        p.getInventory().addItem(i);
                    }else{
                        p.getWorld().dropItem(p.getLocation(), i);
                    }
                    p.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD.toString() +  "(!) " + ChatColor.RED + "You have cancelled your auction.");
                    p.playSound(p.getLocation(), Sound.BLAZE_DEATH, 1, 1.2f);
                    closePlayerInventoryOnClick(p);
                }
            }
        }
    }

    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent e) {
        // Pickups and drops are blocked for as long as a confirmation is pending.
        if(e.getPlayer().hasMetadata("auctionConfirm")) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent e) {
        if(e.getPlayer().hasMetadata("auctionConfirm")) {
            e.setCancelled(true);
        }
    }
    @EventHandler
    public void onPlayerCloseInventory(InventoryCloseEvent e) {
        if (e.getInventory().getTitle().equals("Confirm Auction")) {
            // Metadata still present means the menu was closed without an accept or decline click,
            // so the listing is treated as declined.
            if (e.getPlayer().hasMetadata("auctionConfirm")) {
                Player p = (Player) e.getPlayer();
                ItemStack i = (ItemStack) p.getMetadata("auctionConfirm").get(0).value();
                p.removeMetadata("auctionConfirm", Auction.getPlugin());
                p.removeMetadata("auctionPrice", Auction.getPlugin());
                // A dead player, or one with no empty slot, gets the item dropped at their
                // location rather than added to the inventory.
                if (!p.isDead() && p.getInventory().firstEmpty() != -1) {
                    p.getInventory().addItem(i);
                } else {
                    p.getWorld().dropItem(p.getLocation(), i);
                }
                p.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD.toString() +  "(!) " + ChatColor.RED + "You have cancelled your auction.");
                p.playSound(p.getLocation(), Sound.BLAZE_DEATH, 1, 1.2f);
                // The client's view of the inventory is resynced one tick later, after the close
                // has finished.
                Bukkit.getScheduler().runTaskLater(Auction.getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        p.updateInventory();
                    }
                }, 1L);
            }
        }
    }

    /**
     * The close is deferred by one tick because Bukkit advises against closing an inventory from
     * inside its click event.
     */
    private void closePlayerInventoryOnClick(Player p) {
        Bukkit.getScheduler().runTaskLater(Auction.getPlugin(), new Runnable() {
            @Override
            public void run() {
                p.closeInventory();
            }
        }, 1);
    }
}
