/*
 * Handles the player-facing auction commands: it screens held items before they are listed, opens
 * the sale and bid menus, starts bid auctions and flips per-player toggles. onCommand is the
 * single entry point: it rejects non-players, blocks use during a reboot or while the player's
 * data loads, then routes on the command label and first argument to a handler. Direct sales go
 * through handleAuctionSell, which runs a chain of item and limit checks and then passes a parsed
 * price to Controller.attemptSell. Bid auctions go through handleStartBid, which validates prices
 * and registers the new bid only when the package menu reports success. The item-filter sets are
 * static and are filled by the constructor, so an instance must exist before canSellItem or
 * handleAuctionSell run.
 */
package me.brabezo.auction.command;

import com.google.common.collect.Lists;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.brabezo.auction.Auction;
import me.brabezo.auction.controller.Controller;
import me.brabezo.auction.controller.Events;
import me.brabezo.auction.data.AuctionBid;
import me.brabezo.auction.data.SafetyToggle;
import me.brabezo.auction.menu.BidManager;
import me.brabezo.auction.menu.MenuRenderer;
import me.brabezo.auction.menu.bidmenus.AuctionPackageMenu;
import me.brabezo.auction.menu.bidmenus.BidCollectionBinMenu;
import me.brabezo.auction.menu.bidmenus.BidMenu;
import me.brabezo.auction.util.AuctionUtil;
import me.brabezo.auction.util.Util;

import net.crankedpvp.crankedcore.CrankedCore;
import net.crankedpvp.crankedcore.utils.MoneyNotesAPI;
import net.crankedpvp.crankedutils.utils.CC;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Each handler returns true after it has messaged the player, so Bukkit never prints the
 * plugin.yml usage text for a handled case.
 */
public class CommandHandler implements CommandExecutor {

    private static Economy economy = Auction.economy;
    /**
     * Materials that may not be sold under a plain display name, meaning a name with no '§' colour
     * code in it; coloured names still pass. Static, but assigned in the constructor.
     */
    private static HashSet<Material> noCustomNamedMaterials;
    /**
     * Potion durability values that are refused for sale. Filled by the constructor alongside the
     * material set.
     */
    private static HashSet<Short> invisibilityEffectIds;

    /**
     * Building a second instance replaces both static sets with fresh copies of the same contents.
     * The duplicate PAPER entry has no effect because the set ignores it.
     */
    public CommandHandler() {
        noCustomNamedMaterials = new HashSet<>();
        noCustomNamedMaterials.add(Material.CHEST);
        noCustomNamedMaterials.add(Material.TRAPPED_CHEST);
        noCustomNamedMaterials.add(Material.MONSTER_EGG);
        noCustomNamedMaterials.add(Material.PAPER);
        noCustomNamedMaterials.add(Material.MOB_SPAWNER);
        noCustomNamedMaterials.add(Material.EXP_BOTTLE);
        noCustomNamedMaterials.add(Material.BOOK);
        noCustomNamedMaterials.add(Material.REDSTONE_TORCH_ON);
        noCustomNamedMaterials.add(Material.REDSTONE_TORCH_OFF);
        noCustomNamedMaterials.add(Material.EYE_OF_ENDER);
        noCustomNamedMaterials.add(Material.EMERALD);
        noCustomNamedMaterials.add(Material.EMPTY_MAP);
        noCustomNamedMaterials.add(Material.PAPER);
        noCustomNamedMaterials.add(Material.INK_SACK);
        noCustomNamedMaterials.add(Material.ENCHANTED_BOOK);
        noCustomNamedMaterials.add(Material.GLOWSTONE_DUST);
        noCustomNamedMaterials.add(Material.SUGAR);
        noCustomNamedMaterials.add(Material.SULPHUR);
        noCustomNamedMaterials.add(Material.MAGMA_CREAM);
        noCustomNamedMaterials.add(Material.BONE);
        noCustomNamedMaterials.add(Material.getMaterial(99)); // Brown mushroom block
        noCustomNamedMaterials.add(Material.getMaterial(100)); // red mushroom block

        invisibilityEffectIds = new HashSet<>();
        invisibilityEffectIds.add((short) 8206);
        invisibilityEffectIds.add((short) 8238);
        invisibilityEffectIds.add((short) 16398);
        invisibilityEffectIds.add((short) 16430);
    }

    /**
     * Silent form of the sale checks, usable without a player: it refuses non-positive stacks,
     * glass panes, money notes, listed potions, plainly named restricted materials and expired
     * items, and otherwise accepts anything that is not AIR. It covers fewer cases than
     * handleAuctionSell, so an item passing here can still be refused there.
     */
    public static boolean canSellItem(ItemStack item) {
        if (item.getAmount() <= 0) {
            return false;
        }
        Material type = item.getType();

        if (type == Material.STAINED_GLASS_PANE) {
            return false;
        }

        if (MoneyNotesAPI.isMoneyNote(item)) {
            return false;
        }

        if (type == Material.POTION && invisibilityEffectIds.contains(item.getDurability())) {
            return false;
        }

        // A name such as "Chest" on a CHEST is refused, while "§6Chest" is allowed, because the
        // test only looks for the colour-code character.
        if (noCustomNamedMaterials.contains(type) && item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                && item.getItemMeta().getDisplayName() != null
                && !item.getItemMeta().getDisplayName().contains("§")) {
            return false;
        }

        // Passing null as the player makes the expiry check return its answer without sending any
        // chat message.
        if (isItemExpired(null, item))
            return false;

        if (noCustomNamedMaterials.contains(type) && item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                && item.getItemMeta().getDisplayName() != null
                && !item.getItemMeta().getDisplayName().contains("§")) {
            return false;
        }

        return type != Material.AIR;
    }

    public static boolean handleAuction(Player player) {
        MenuRenderer.openAuction(player);
        return true;
    }

    /**
     * Returns true when the item's "conaxData" NBT compound holds an "expiration" timestamp in
     * epoch milliseconds that is positive and already in the past. Items without the compound,
     * without the key, or with zero or a negative value never count as expired.
     */
    private static boolean isItemExpired(Player player, ItemStack item) {

        NBTItem wrapper = new NBTItem(item);
        NBTCompound compound;
        Long expires;

        if ((compound = wrapper.getCompound("conaxData")) != null
                && compound.hasKey("expiration")
                && (expires = compound.getLong("expiration")) != null
                && expires > 0 && expires < System.currentTimeMillis()) {

            // The elapsed time is converted from milliseconds to seconds before formatting; an
            // item that expired 90,061,000 ms ago is reported as "1 day 1 hour 1 minute" ago.
            if (player != null) {
                player.sendMessage(CC.RedB + "(!) " +
                        CC.Red + "You cannot sell expired items!");
                player.sendMessage(CC.Gray + "This item expired " +
                        CC.GrayU + formatDifference((System.currentTimeMillis() - expires) / 1000) + CC.GrayU
                        + " ago!");
            }
            return true;
        }
        return false;
    }

    /**
     * Checks the held item and the player's limits in order and stops at the first failure with a
     * chat message. Only when every check passes is the price parsed and the sale passed to
     * Controller.attemptSell. The price string is validated before its length, so a non-numeric
     * string gets the invalid-price message rather than the length message.
     */
    public static boolean handleAuctionSell(Player player, String price) {
        ItemStack item = player.getItemInHand();
        if (item == null || item.getType() == Material.AIR) {
            Util.message(player, "&c&l(!) &cEquip the item you want to sell in your hand.");
            return true;
        }

        if (item.getType() == Material.STAINED_GLASS_PANE) {
            Util.message(player, "&cYou cannot sell this item.");
            return true;
        }

        // A tripwire hook is sellable only when it has lore and either its second lore line
        // contains the warchest phrase or its first line contains the grey "Consumed upon entering
        // a" text. With a single lore line, the size test makes the first clause true, so that one
        // line must carry the second phrase.
        if (item.getType() == Material.TRIPWIRE_HOOK && (!item.hasItemMeta() || !item.getItemMeta().hasLore()
                || ((item.getItemMeta().getLore().size() < 2 || !item.getItemMeta().getLore().get(1).contains("by right-clicking the warchest"))
                        && !item.getItemMeta().getLore().get(0).contains(CC.Gray + "Consumed upon entering a")))) {
            Util.message(player, "&cYou cannot sell this item.");
            return true;
        }

        // A chest whose display name contains "???" is refused whether or not the name is
        // coloured, unlike the colour-code rule below.
        if (item.getType() == Material.CHEST && item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                && item.getItemMeta().getDisplayName().contains("???")) {
            Util.message(player, "&cYou cannot sell this item.");
            return true;
        }

        if (MoneyNotesAPI.isMoneyNote(item)) {
            Util.message(player, "&cYou cannot sell this item.");
            return true;
        }

        if (item.getType() == Material.POTION && invisibilityEffectIds.contains(item.getDurability())) {
            Util.message(player, "&cYou cannot sell this item.");
            return true;
        }

        if (noCustomNamedMaterials.contains(item.getType()) && item.hasItemMeta()
                && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName() != null
                && !item.getItemMeta().getDisplayName().contains("§")) {
            Util.message(player, "&cYou cannot sell this item.");
            return true;
        }

        // When the item is expired, the player has already been told why inside isItemExpired, so
        // this only needs to stop.
        if (isItemExpired(player, item))
            return true;

        NBTItem wrapper = new NBTItem(item);
        NBTCompound compound;
        Long expires;
        if ((compound = wrapper.getCompound("conaxData")) != null
                && compound.hasKey("expiration")
                && (expires = compound.getLong("expiration")) != null
                && expires > 0 && expires < System.currentTimeMillis()) {
            player.sendMessage(CC.RedB + "(!) " +
                    CC.Red + "You cannot sell expired items!");
            player.sendMessage(CC.Gray + "This item expired " +
                    CC.GrayU + formatDifference((System.currentTimeMillis() - expires) / 1000) + CC.GrayU + " ago!");
            return false;
        }

        // These extra potion durabilities are refused only while a specific other plugin is
        // enabled; without it they can be listed.
        if (item.getType() == Material.POTION && Bukkit.getPluginManager().isPluginEnabled("CosmicFactionUtils")) {
            short durability = item.getDurability();
            if (durability == 8198 || durability == 8230
                    || durability == 8262
                    || durability == 16390
                    || durability == 16422
                    || durability == 16454) {
                Util.message(player, "&cYou cannot sell this item.");
                return true;
            }
        }

        // DIG_SPEED is Bukkit's Efficiency enchantment, so tools above level 5 cannot be listed,
        // while level 5 and below can.
        if (item.containsEnchantment(Enchantment.DIG_SPEED) && item.getEnchantmentLevel(Enchantment.DIG_SPEED) > 5) {
            Util.message(player, "&cYou cannot sell this item.");
            return true;
        }

        if (Auction.plugin.getConfig().getBoolean("auction.preventCreativeSale")
                && player.getGameMode() == GameMode.CREATIVE) {
            Util.message(player, "&cYou cannot sell items while in creative.");
            return true;
        }

        // The listing cap comes from the player's permissions in AuctionUtil; the message reports
        // how many items the player currently has listed.
        if (!AuctionUtil.canSellItemPermission(player)) {
            Util.message(player,
                    "&cYou cannot list more than " + AuctionUtil.getCurrentlySellingAmount(player) + " item(s) at once.");
            Util.message(player, "&7Purchase ranks with &c/buy&7 to list more items concurrently.");
            return true;
        }

        // Six or more unclaimed items in the collection bin block new listings until some are
        // claimed.
        if (AuctionUtil.getItemsToCollectAmount(player) >= 6) {
            Util.message(player, "&cYou have too many items in your Collection Bin.");
            Util.message(player, "&7Claim those items before they vanish, &c/ah expired");
            return true;
        }

        // A price is accepted either as a plain number or in whatever money format
        // Util.getMoneyValue understands.
        if (!Util.stringIsNumerical(price)
                && !isValidAlternatePrice(price)) {
            Util.message(player, "&cThat is not a valid price.");
            return true;
        }

        // The cap is on characters, not value: "99999999999" has 11 characters and passes, while
        // "100000000000" has 12 and is refused.
        if (price.length() > 11) {
            Util.message(player, "&cYou can only list something for a max of $99,999,999,999.");
            return true;
        }

        // When the money format parses, its long value is used; otherwise the string is read with
        // Double.parseDouble, which the numeric check above has already admitted.
        Controller.attemptSell(player, item, isValidAlternatePrice(price) ? Util.getMoneyValue(price) : Double.parseDouble(price));
        return true;
    }

    /**
     * Returns true when Util.getMoneyValue parses the string to a non-negative value. Any
     * exception thrown while parsing is treated as an invalid price instead of being passed on.
     */
    private static boolean isValidAlternatePrice(String priceString) {
        try {
            long money = Util.getMoneyValue(priceString);

            return money >= 0 && money <= Double.MAX_VALUE;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean handleExpired(Player player) {
        MenuRenderer.expired(player);
        return true;
    }

    public static boolean handleSelling(Player player) {
        MenuRenderer.selling(player);
        return true;
    }

    public static boolean handleHelp(Player player) {
        Controller.help(player);
        return true;
    }

    /**
     * Only SELL has a specific usage hint; every other command gets the generic help pointer.
     */
    public static boolean sendNonArg(Player player, Command command) {
        if (command == Command.SELL) {
            Util.message(player, "&e/ah sell <price>");
            Util.message(player, "&7List the item you are holding on the auction house.");
        } else {
            Util.message(player, "&cUse /ah help for help.");
        }
        return true;
    }

    /**
     * The switch is keyed on the alias the player typed, so "/ah" gets subcommands, while "/bid",
     * "/bids", "/auction" and "/auc" go straight to the bid menu. Any other label returns false.
     */
    @Override
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command cmd, String commandLabel,
            String[] argument) {
        // Returning false for consoles and command blocks lets Bukkit show its usage message,
        // since every handler below needs a Player.
        if (!(sender instanceof Player)) {
            return false;
        }

        Player player = (Player) sender;

        // The reboot check comes before the loading check so that neither menus nor sales open
        // while the server is shutting down.
        if (Auction.stoppingServer || CrankedCore.getInstance().getReboot() != null) {
            Util.message(player, "&cYou cannot use the Auction House while the server is rebooting.");
            return true;
        }

        // Player auction data must finish loading before any handler runs, because the handlers
        // read the player's bids, bins and toggles.
        if (Events.isLoading(player)) {
            player.sendMessage(CC.RedB + "(!) " + CC.Red + "Please wait while your Auction data loads before using /ah!");
            return true;
        }

        switch (commandLabel.toLowerCase()) {
            case "ah":
                int length = argument.length;
                if (length < 1) {
                    return handleAuction(player);
                } else {
                    switch (argument[0].toLowerCase()) {
                        case "sell":
                            // "/ah sell" needs exactly the subcommand and one price, so "/ah sell
                            // 100 extra" shows the usage text instead of listing anything.
                            if(length != 2) {
                                return sendNonArg(player, Command.SELL);
                            }

                            return handleAuctionSell(player, argument[1]);
                        case "ex":
                        case "expired":
                            if(length != 1) {
                                return sendNonArg(player, Command.EXPIRED);
                            }

                            return handleExpired(player);
                        case "selling":
                        case "listed":
                            if(length != 1) {
                                return sendNonArg(player, Command.SELLING);
                            }

                            return handleSelling(player);
                        case "help":
                        case "commands":
                            if(length != 1) {
                                return sendNonArg(player, Command.HELP);
                            }

                            return handleHelp(player);
                        case "start":
                            return handleAuction(player);
                        case "togglesafety":
                        case "toggleconfirm":
                            // The toggle and start-bid subcommands take no length check here;
                            // handleStartBid checks its own argument count.
                            this.handleToggle(player);
                            return true;
                        case "startbid":
                        case "hand":
                        case "auction":
                        case "auc":
                            this.handleStartBid(player, argument);
                            return true;
                        case "collect":
                            // Opens the collection menu with this player's bin list taken straight
                            // from the bid manager map.
                            new BidCollectionBinMenu(player, Auction.getPlugin().getBidManager().getBidCollectionBin().get(player.getUniqueId())).openGUI(Auction.getPlugin());
                            return true;
                        case "bids":
                            this.handleOpenBids(player);
                            return true;
                        case "stfu":
                        case "aucnotify":
                            this.handleAuctionMute(player);
                            return true;
                        // Operator-only: it inserts 60 dirt bids owned by the caller directly into
                        // the active bid map. Non-operators get no message, just a handled result.
                        case "test":
                            if (!player.isOp()) {
                                return true;
                            }

                            for (int i = 0; i < 60; i++) {
                                AuctionBid newBid = new AuctionBid(UUID.randomUUID(), player, Lists.newArrayList(new ItemStack(Material.DIRT)), 1000, 10, -1, 60);
                                Auction.getPlugin().getBidManager().getActiveAuctionBids().put(newBid.getBidID(), newBid);
                            }
                            return true;
                    }

                    Util.message(player, "&cType /ah help to list auction commands.");
                    return true;
                }
            // On these labels, only "stfu" or "aucnotify" as the first argument mutes
            // notifications; any other argument is ignored and the bid menu opens.
            case "bid":
            case "bids":
            case "auction":
            case "auc":
                if (argument.length > 0) {
                    String arg = argument[0];
                    if (arg.equalsIgnoreCase("stfu")
                            || arg.equalsIgnoreCase("aucnotify")) {
                        handleAuctionMute(player);
                        return true;
                    }
                }
                this.handleOpenBids(player);
                return true;
        }

        return false;
    }

    /**
     * The notify set holds UUID strings, and a player in the set has notifications turned off.
     * Calling this removes or adds the entry and reports the new state.
     */
    public void handleAuctionMute(Player player) {
        if (Auction.getPlugin().getToggles().isBidMessageToggled(player)) {
            Auction.getPlugin().getToggles().getNotifytoggles().remove(player.getUniqueId().toString());
            player.sendMessage(ChatColor.GREEN + ChatColor.BOLD.toString()
                    + "(!) " + ChatColor.GREEN + "You have toggled Auction Bid Notifications: "
                    + ChatColor.GREEN + ChatColor.BOLD.toString() + "ON");
        } else {
            Auction.getPlugin().getToggles().getNotifytoggles().add(player.getUniqueId().toString());
            player.sendMessage(ChatColor.GREEN + ChatColor.BOLD.toString() + "(!) "
                    + ChatColor.GREEN + "You have toggled Auction Bid Notifications: "
                    + ChatColor.RED + ChatColor.BOLD.toString() + "OFF");
        }
    }

    /**
     * The bid menu stays closed while the player has items waiting in the collection bin, which
     * sends them to /ah collect first.
     */
    public void handleOpenBids(Player player) {
        List<ItemStack> toCollect = Auction.getPlugin().getBidManager().getBidCollectionBin().get(player.getUniqueId());
        if (toCollect != null && !toCollect.isEmpty()) {
            player.sendMessage(ChatColor.GRAY + "You have items awaiting collection in your " + CC.Green + "/ah collect!");
            return;
        }
        new BidMenu(player).openGUI(Auction.getPlugin());

    }

    /**
     * Arguments are the subcommand, start price, increment and an optional buyout price. Counts
     * are checked before prices, and the bid is registered only inside the callback that
     * AuctionPackageMenu runs once items are packaged.
     */
    public void handleStartBid(Player player, String[] arguments) {
        if (arguments.length < 3) {
            player.sendMessage(CC.Red + "Invalid usage: /ah startbid <startPrice> <incrementPrice> [buyoutPrice]");
            return;
        }

        List<ItemStack> toCollect = Auction.getPlugin().getBidManager().getBidCollectionBin().get(player.getUniqueId());
        if (toCollect != null && !toCollect.isEmpty()) {
            player.sendMessage(ChatColor.GRAY + "You have items awaiting collection in your " + CC.Green + "/ah collect!");
            return;
        }

        // The three-auction limit is checked here, when the command runs, and is not checked again
        // inside the callback.
        Set<AuctionBid> currentBids = Auction.getPlugin().getBidManager().getCurrentBids().get(player.getUniqueId());
        if (currentBids != null && currentBids.size() >= 3) {
            player.sendMessage(CC.RedB + "You can only have 3 Bid Auctions running at a time!");
            return;
        }

        // Each price may be a plain integer or a money-format string; input that cannot be parsed
        // becomes null and is rejected below.
        Long startPrice = parseLongOrNull(arguments[1]);
        Long incrementPrice = parseLongOrNull(arguments[2]);
        Long buyoutPrice = arguments.length > 3 ? parseLongOrNull(arguments[3]) : null;
        if (startPrice == null || startPrice < 1) {
            player.sendMessage(CC.RedB + "(!) " + CC.Red + "You must enter a valid starting bid price!");
            return;
        }
        if (incrementPrice == null || incrementPrice < 5) {
            player.sendMessage(ChatColor.RED + "You must enter a valid bid increment amount!");
            return;
        }
        // A buyout that was supplied but could not be parsed is refused, as is one that does not
        // exceed the start. "/ah startbid 1000 50 1000" fails, while "/ah startbid 1000 50 1001"
        // passes.
        if ((buyoutPrice == null && arguments.length > 3) || (buyoutPrice != null && buyoutPrice <= startPrice)) {
            player.sendMessage(ChatColor.RED + "You must enter a valid buyout price greater than the starting bid!");
            return;
        }
        if (incrementPrice > 250000) {
            player.sendMessage(CC.RedB + "You cannot have an increment price more than $250,000");
            return;
        }

        BidManager bidManager = Auction.getPlugin().getBidManager();
        // A missing buyout is passed as -1. The callback's pair gives the packaged items on the
        // left and the value for the bid's last constructor argument on the right.
        AuctionPackageMenu packageMenu = new AuctionPackageMenu(player, startPrice, incrementPrice, buyoutPrice == null ? -1 : buyoutPrice, player.getItemInHand(), (successItems) -> {
            AuctionBid bid = new AuctionBid(UUID.randomUUID(), player, successItems.getLeft(), startPrice, incrementPrice, buyoutPrice == null ? -1 : buyoutPrice, successItems.getRight());
            bidManager.getActiveAuctionBids().put(bid.getBidID(), bid);
            // The bid is stored twice: in the global active map by bid ID and in the owner's
            // per-player set, which is the set read by the three-auction limit above.
            bidManager.getCurrentBids().computeIfAbsent(player.getUniqueId(), aucs -> new HashSet<>()).add(bid);
            new BidMenu(player).openGUI(Auction.getPlugin());
            player.sendMessage(CC.GreenB + "(AH) " + CC.Gray + "You have started a bid for '" + CC.White + bid.getBidSellDisplayName() + CC.Gray + "' starting at " + CC.GreenB + "$" + CC.Green + Util.formatMoney(startPrice) + "!");
            Bukkit.getLogger().info("[AuctionHouse] " + player.getName() + " has started a bid for " + bid.getSellingItems() + " for $" + bid.getStartingBid() + "  Inc=" + bid.getBidIncrementAmount() + " buyNow=" + bid.getBuyoutAmount());
        });
        packageMenu.openGUI(Auction.getPlugin());
    }

    /**
     * Tries Util.parseLongOrNull first, then the money format; any exception from the second
     * attempt leaves the result null.
     */
    private Long parseLongOrNull(String val) {
        Long originalParse = Util.parseLongOrNull(val);
        if (originalParse == null) {
            try {
                originalParse = Util.getMoneyValue(val);
            } catch (Exception e) {
                // no-op
            }
        }

        return originalParse;
    }

    /**
     * The safety set holds UUID strings, and presence in it means sell confirmation is off.
     * Calling this flips membership and reports the new state.
     */
    private void handleToggle(Player pl) {
        SafetyToggle toggle = Auction.getPlugin().getToggles();
        if (toggle.isToggled(pl)) {
            toggle.getToggles().remove(pl.getUniqueId().toString());
            pl.sendMessage(ChatColor.GREEN + ChatColor.BOLD.toString() + "(!) " + ChatColor.GREEN + "You have toggled Auction Item Sell Confirmation: "
                    + ChatColor.GREEN
                    + ChatColor.BOLD.toString() + "ON");
        } else {
            toggle.getToggles().add(pl.getUniqueId().toString());
            pl.sendMessage(ChatColor.RED + ChatColor.BOLD.toString() + "(!) " + ChatColor.RED + "You have toggled Auction Item Sell Confirmation: "
                    + ChatColor.RED
                    + ChatColor.BOLD.toString() + "OFF");

        }
    }


    /**
     * Takes a duration in seconds. Zero returns "Never", and any value whose parts are not
     * positive, such as a negative number, returns "Now".
     */
    public static String formatDifference(long time) {
        if (time == 0) {
            return "Never";
        }
        long day = TimeUnit.SECONDS.toDays(time);
        long hours = TimeUnit.SECONDS.toHours(time) - (day * 24);
        // Minutes and seconds are taken as remainders of the whole-unit conversions, so 90,061
        // seconds gives 1 day, 1 hour, 1 minute and 1 second.
        long minutes = TimeUnit.SECONDS.toMinutes(time) - (TimeUnit.SECONDS.toHours(time) * 60);
        long seconds = TimeUnit.SECONDS.toSeconds(time) - (TimeUnit.SECONDS.toMinutes(time) * 60);

        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append(" ").append(day == 1 ? "day" : "days").append(" ");
        }
        if (hours > 0) {
            sb.append(hours).append(" ").append(hours == 1 ? "hour" : "hours").append(" ");
        }
        if (minutes > 0) {
            sb.append(minutes).append(" ").append(minutes == 1 ? "minute" : "minutes").append(" ");
        }
        // Seconds are shown only when no larger unit was written, so 45 gives "45 seconds" but
        // 90,061 gives "1 day 1 hour 1 minute " with a trailing space.
        if (seconds > 0 && sb.length() <= 0) {
            sb.append(seconds).append(" ").append(seconds == 1 ? "second" : "seconds");
        }
        String diff = sb.toString();
        return diff.isEmpty() ? "Now" : diff;
    }
}
