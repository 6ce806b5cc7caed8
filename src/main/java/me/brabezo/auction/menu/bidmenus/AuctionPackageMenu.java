/*
 * Builds an auction package: sellable items are moved out of the player's own inventory into a
 * list the menu holds, and the player chooses a duration and then confirms or cancels. Confirming
 * passes the held list and the duration in seconds to the caller's callback. Closing without
 * confirming gives every held item back. redraw() rebuilds the whole screen from the held list,
 * the chosen duration and the player's permission, so every change to that state is followed by a
 * call to redraw(). The confirmed flag ties these paths together, so items go either to the
 * callback or back to the player, never to both.
 */
package me.brabezo.auction.menu.bidmenus;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import me.brabezo.auction.command.CommandHandler;
import me.brabezo.auction.util.ItemUtils;
import me.brabezo.auction.util.Util;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.PlayerUtils;
import net.crankedpvp.crankedutils.utils.cosmicgui.InventoryItem;
import net.crankedpvp.crankedutils.utils.items.ItemBuilder;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class AuctionPackageMenu extends AuctionGUI {

    /**
     * The four durations are in seconds (300, 600, 900 and 1800). redraw() compares bidLength with
     * them to decide which watch gets the fake enchantment glow.
     */
    public long bidLength5 = TimeUnit.MINUTES.toSeconds(5L);
    public long bidLength10 = TimeUnit.MINUTES.toSeconds(10L);
    public long bidLength15 = TimeUnit.MINUTES.toSeconds(15L);
    public long bidLength30 = TimeUnit.MINUTES.toSeconds(30L);

    /**
     * Starts at 900 seconds, the same as bidLength15, so the 15 minute watch is highlighted on
     * first open.
     */
    public int bidLength = (int) TimeUnit.MINUTES.toSeconds(15);

    /**
     * Holds the actual stacks taken from the player's inventory. They are either handed to the
     * callback on confirm or given back on close or on an item click. The item passed to the
     * constructor counts toward the five item cap.
     */
    private List<ItemStack> toReturn = Lists.newArrayList();
    private long startingBid;
    private long incrementAmount;
    private long buyoutPrice;
    private Consumer<Pair<List<ItemStack>, Integer>> callback;
    /**
     * Set on confirm, and also once a close has been handled. It blocks a second confirm and a
     * second refund.
     */
    private boolean confirmed = false;

    public AuctionPackageMenu(Player player, long startingBid, long incrementAmount, long buyoutPrice, ItemStack selling, Consumer<Pair<List<ItemStack>, Integer>> successCallback) {
        super(player, "Enter Auction Package Items", 54);
        this.startingBid = startingBid;
        this.incrementAmount = incrementAmount;
        this.buyoutPrice = buyoutPrice;
        this.callback = successCallback;
        // Only a non-null, non-air stack that CommandHandler allows is taken as the first package
        // item. Otherwise the package starts empty.
        if (selling != null && selling.getType() != Material.AIR && CommandHandler.canSellItem(selling)) {
            player.getInventory().removeItem(selling);
            toReturn.add(selling);
        }
    }

    @Override
    public void onInventoryClose() {
        super.onInventoryClose();
        // After a confirm the items belong to the callback, so nothing is given back here.
        if (confirmed) return;
        player.sendMessage(CC.Red + "Auction bid " + CC.RedB + "CANCELLED");
        // An empty package still marks itself confirmed, so a later close does nothing at all.
        if (toReturn.isEmpty()) {
            confirmed = true;
            return;
        }
        player.sendMessage(CC.Gray + "Your items have been returned to you.");

        confirmed = true;
        for (ItemStack stack : toReturn) {
            PlayerUtils.giveOrDropProtectedItem(player, stack, 60);
        }
        // Clearing the list after the refund means the same stacks cannot be handed out again.
        toReturn.clear();
    }

    @Override
    public void redraw() {
        inventory.clear();
        getInventoryItems().clear();

        int slot = 0;
        for (ItemStack itemStack : toReturn) {
            ItemStack clone = itemStack.clone();
            // Held items fill slots from 0 and show clones. A click removes the original stack
            // from the list and returns it to the player.
            setItem(slot++, new InventoryItem(new ItemBuilder(clone).build()).click(() -> {
                // A stale button whose stack is already gone only refreshes the screen, so the
                // item is not given twice.
                if (!toReturn.remove(itemStack)) {
                    redraw();
                    Bukkit.getLogger().info("Didnt find item in toReturn: " + itemStack + " for " + player.getName());
                    return;
                }
                PlayerUtils.giveOrDropProtectedItem(player, itemStack, 60);
                player.playSound(player.getLocation(), Sound.LAVA_POP, 1f, 1.4f);
                redraw();
            }));
        }


        ArrayList<String> lore = Lists.newArrayList("", CC.Gray + "Confirm to auction " + CC.GrayB + toReturn.size() + "x" + CC.Gray + " Items:");

        for (ItemStack item : toReturn) {
            lore.add(CC.GoldB + "* " + CC.White + Util.getItemName(item));
        }

        lore.add("");
        lore.add(CC.Gold + "Starting Bid: " + CC.GreenB + "$" + CC.Green + Util.formatMoney(startingBid));
        lore.add(CC.Gold + "Bid Increments: " + CC.GreenB + "$" + CC.Green + Util.formatMoney(incrementAmount));
        // A buyout of 1 or less is left out of the lore.
        if (buyoutPrice > 1) {
            lore.add(CC.Gold + "Buy Now Price: " + CC.GreenB + "$" + CC.Green + Util.formatMoney(buyoutPrice));
        }
        lore.add("");
        lore.add(CC.RedB + "NOTE: " + CC.Red + "You cannot cancel this");
        lore.add(CC.Red + "auction once it has started!");


        InventoryItem inventoryItem = new InventoryItem(new ItemBuilder(Material.STAINED_GLASS_PANE)
                .setDurability((short) DyeColor.LIME.getWoolData())
                .setName(CC.GreenB + "Confirm Auction")
                .addLore(lore).build()).click(() -> {

            // The checks run in this order: empty package, already confirmed, then the click
            // throttle. confirmed is set before the callback runs, so a close that happens during
            // or after the callback does not refund the items.
            if (toReturn.isEmpty()) {
                player.sendMessage(CC.RedB + "(!) " + CC.Red + "You must provide at least 1 item to auction!");
                return;
            }

            if (confirmed) {
                player.sendMessage(CC.RedB + "(!) " + CC.Red + "Package already confirmed!");
                return;
            }

            if (!canClick()) return;
            click();
            confirmed = true;
            callback.accept(new ImmutablePair<>(this.toReturn, this.bidLength));
        });

        // Bottom row for a 54 slot menu: slots 45–48 confirm and slots 49–53 cancel. Slot 49 is
        // then replaced by the first package item when there is one.
        for (int index = size - 9; index < size; ++index) {
            if (index < size - 5) {
                setItem(index, inventoryItem);
            } else {
                setItem(index, new InventoryItem(new ItemBuilder(Material.STAINED_GLASS_PANE)
                        .setDurability((short) DyeColor.RED.getWoolData())
                        .setName(CC.RedB + "Cancel Auction")
                        .addLore("", CC.Gray + "Click to cancel this auction.")
                        .build()).click(() -> {
                    // Cancel does nothing after a confirm. Otherwise it closes the menu, and
                    // onInventoryClose() gives the items back.
                    if (confirmed) return;
                    Util.closePlayerInventoryOnClick(player);
                }));
            }
        }

        if (!toReturn.isEmpty()) {
            final ItemStack sellingItem = toReturn.get(0);
            setItem(size - 5, new InventoryItem(sellingItem));
        }

        // The second-to-last row (slots 36–44) is filled with blank gray panes. The duration
        // watches are drawn over it.
        for (int i = this.size - 18; i < this.size - 9; ++i) {
            setItem(i, new InventoryItem(new ItemBuilder(Material.STAINED_GLASS_PANE).setDurability((short) DyeColor.GRAY.getWoolData())
                    .setName(" ")
                    .build()));
        }

        boolean fiveSelected = this.bidLength == bidLength5;
        boolean tenSelected = this.bidLength == bidLength10;
        boolean fifteenSelected = this.bidLength == bidLength15;
        boolean thirtySelected = this.bidLength == bidLength30;
        boolean maxRank = player.hasPermission("enchantments.max.20");

        // Without the permission the watches land on 39, 40 and 41. With it they land on 38, 39,
        // 41 and 42, skipping 40. Either way the row stays centred on slot 40.
        int slots = this.size - (maxRank ? 16 : 15);

        setItem(slots, new InventoryItem(ItemUtils.setFakeEnchantment(new ItemBuilder(Material.WATCH)
                .setName(CC.GreenB + "5 Minute Duration")
                .addLore("", CC.Gray + "Click to set auction bid duration!")
                .build(), fiveSelected)).click(() -> {
            if (!canClick()) return;
            // Each watch only changes bidLength. The redraw that follows moves the highlight.
            bidLength = (int) bidLength5;
            click();
            redraw();
        }));
        ++slots;
        setItem(slots, new InventoryItem(ItemUtils.setFakeEnchantment(new ItemBuilder(Material.WATCH)
                .setName(CC.GreenB + "10 Minute Duration")
                .addLore("", CC.Gray + "Click to set auction bid duration!")
                .build(), tenSelected)).click(() -> {
            if (!canClick()) return;
            bidLength = (int) bidLength10;
            click();
            redraw();
        }));
        if (maxRank) {
            ++slots;
        }
        ++slots;
        setItem(slots, new InventoryItem(ItemUtils.setFakeEnchantment(new ItemBuilder(Material.WATCH)
                .setName(CC.GreenB + "15 Minute Duration")
                .addLore("", CC.Gray + "Click to set auction bid duration!")
                .build(), fifteenSelected)).click(() -> {
            if (!canClick()) return;
            bidLength = (int) bidLength15;
            click();
            redraw();
        }));

        if (maxRank) {
            ++slots;
            setItem(slots, new InventoryItem(ItemUtils.setFakeEnchantment(new ItemBuilder(Material.WATCH)
                    .setName(CC.GreenB + "30 Minute Duration")
                    .addLore("", CC.Gray + "Click to set auction bid duration!")
                    .build(), thirtySelected)).click(() -> {
                if (!canClick()) return;
                bidLength = (int) bidLength30;
                click();
                redraw();
            }));
        }
    }

    /**
     * Handles clicks that hit no menu button. It cancels them so nothing moves on its own, and
     * only plain left and right clicks go on. The throttle runs before the slot check, so clicks
     * in the top area also use it up.
     */
    public void onUnknownItemClick(InventoryClickEvent event) {
        event.setCancelled(true);

        if (event.getClick() != ClickType.LEFT && event.getClick() != ClickType.RIGHT) {
            return;
        }

        if (!canClick()) return;
        click();

        // A raw slot at or above the top inventory's size means the click was in the player's own
        // inventory.
        if (event.getRawSlot() >= event.getInventory().getSize()) {

            ItemStack item = event.getCurrentItem();
            if (item == null || event.getCurrentItem().getType() == Material.AIR){
                return;
            }
            if (!CommandHandler.canSellItem(item)) {
                player.sendMessage(CC.Red + "You cannot sell this item.");
                return;
            }
            if (toReturn.size() >= 5) {
                player.sendMessage(ChatColor.RED + "You can only sell up to 5 items in a single Auction Package!");
                return;
            }
            // The slot is emptied before the same stack object is added to the list, so the item
            // is moved, not copied.
            event.getClickedInventory().setItem(event.getSlot(), null);
            toReturn.add(item);
            player.sendMessage(CC.GreenB + "(!) " + CC.Green + "Item added into Auction Package!");
            player.playSound(player.getLocation(), Sound.ORB_PICKUP, 1.4f, 1.4f);
            redraw();
        }
    }
}
