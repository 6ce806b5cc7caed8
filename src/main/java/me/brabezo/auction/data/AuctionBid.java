/*
 * Holds one auction listing: the seller, the items on offer with their Base64 form for storage,
 * the bid settings and the leading bid. Click handlers built here for the auction menus check the
 * clicking player, then either place a bid directly or open a confirm menu first. onTick counts
 * the timer down; at zero it either returns unsold items to the seller's collection bin or pays
 * the seller and moves the items to the winner's bin. Money moves through Auction.economy: each
 * new bid is withdrawn from the bidder and the previous leader is refunded, so only the leading
 * bid is held. The expired flag is checked first by the bid, buyout and tick paths.
 */
package me.brabezo.auction.data;

import com.google.common.collect.Lists;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.brabezo.auction.Auction;
import me.brabezo.auction.menu.BidManager;
import me.brabezo.auction.menu.bidmenus.BiddableMenu;
import me.brabezo.auction.menu.bidmenus.ConfirmItemMenu;
import me.brabezo.auction.menu.bidmenus.PackageViewMenu;
import me.brabezo.auction.util.ItemSerialization;
import me.brabezo.auction.util.Util;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.JSONMessage;
import net.crankedpvp.crankedutils.utils.TimeUtils;
import net.crankedpvp.crankedutils.utils.cosmicgui.CosmicGUI;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;

public class AuctionBid {

    /**
     * Marked transient, so a serializer that honours the keyword skips it; deserialize() rebuilds
     * it from serializedStringVersion after loading.
     */
    private transient List<ItemStack> sellingItems = Lists.newArrayList();
    /**
     * Persisted form of sellingItems, one Base64 string per item in the same order.
     */
    private List<String> serializedStringVersion = Lists.newArrayList();

    private UUID bidID;
    private UUID sellerUUID;
    private double startingBid;
    private double buyoutAmount;
    /**
     * Zero means no bid has been placed yet; the left-click handler then starts from startingBid
     * instead.
     */
    private long currentBid;
    private long bidIncrementAmount;
    private UUID currentHighestBidder;
    private String currentBidderName;
    private String sellerName;
    /**
     * Epoch millis at construction, used to report how long the auction ran when it sells.
     */
    private long auctionStart;
    /**
     * Epoch millis of the latest bid, compared with ANTI_SNIPE_TIME when the timer reaches zero.
     */
    private long lastBidTime;

    private static final long AUCTION_LENGTH_TIME = TimeUnit.SECONDS.toSeconds(60);
    /**
     * 2000 ms: a bid this close to the end extends the auction.
     */
    private static final long ANTI_SNIPE_TIME = TimeUnit.SECONDS.toMillis(2);
    /**
     * Countdown that onTick lowers by one per call; it starts at the constructor's duration.
     */
    private int secondsLeftInAuction = 0;

    /**
     * Everyone who has ever bid. It decides whether a first-time confirmation is shown and who
     * gets the "lost" message on sale.
     */
    private Set<UUID> bidders = new HashSet<>();

    private boolean expired = false;

    /**
     * Expects at least one item, because the display and naming code read element 0. Starting and
     * buyout amounts are stored as doubles, and the items are serialized straight away.
     */
    public AuctionBid(UUID bidID, Player seller, List<ItemStack> itemsToSell, long startingBid, long bidIncrementAmount, long buyoutAmount, int duration) {
        this.bidID = bidID;
        this.sellerUUID = seller.getUniqueId();
        this.sellerName = seller.getName();
        this.sellingItems = itemsToSell;
        this.startingBid = startingBid;
        this.bidIncrementAmount = bidIncrementAmount;
        this.secondsLeftInAuction = duration;
        this.auctionStart = System.currentTimeMillis();
        this.buyoutAmount = buyoutAmount;

        serializeItems();
    }

    /**
     * Appends rather than replaces, so the list must be empty beforehand, as it is on
     * construction.
     */
    public void serializeItems() {
        for (ItemStack selling : sellingItems) {
            serializedStringVersion.add(ItemSerialization.itemToStringBase64(selling));
        }
    }

    /**
     * A null string list, such as one missing from loaded data, leaves an empty item list instead
     * of failing.
     */
    public void deserialize() {
        sellingItems = Lists.newArrayList();
        if (serializedStringVersion != null) {
            for (String serialized : serializedStringVersion) {
                sellingItems.add(ItemSerialization.itemFromBase64(serialized));
            }
        }
    }

    /**
     * Two fixed account names never count as the seller, so they pass the "own items" checks;
     * everyone else is matched by UUID.
     */
    public boolean isSeller(Player player) {
        if (player.getName().equals("ExampleStaff") || player.getName().equals("Merchant")) {
            return false;
        }
        return player.getUniqueId().equals(this.sellerUUID);
    }

    public boolean isPackageDeal() {
        return this.sellingItems.size() > 1;
    }

    /**
     * Does no amount or funds check itself; the left-click handler and its confirm callback check
     * before calling. The previous leader gets their full currentBid back before the new amount is
     * withdrawn. For example, leader A at 1100 outbid by B at 1200 gets 1100 refunded and B pays
     * 1200.
     */
    public void placePlayerBid(Player bidder, long bidAmount) {
        if (this.expired) {
            bidder.sendMessage(ChatColor.RED + "Item Auction no longer valid!");
            return;
        }

        // The refund is made whether or not the previous leader is online; only the outbid message
        // needs them online, and it is skipped if they have toggled bid messages.
        if (currentHighestBidder != null) {
            OfflinePlayer player = Bukkit.getOfflinePlayer(currentHighestBidder);
            Auction.economy.depositPlayer(player, this.currentBid);
            if (player instanceof Player) {
                if (!Auction.getPlugin().getToggles().isBidMessageToggled((Player) player)) {
                    ((Player) player).sendMessage(ChatColor.RED + "" + ChatColor.BOLD.toString() + "(AH) " + CC.Red + bidder.getName() + CC.RedB + " OUTBID " + CC.Red + "you on " + CC.White + "'" + getBidSellDisplayName() + CC.White + "'" + CC.Red + " - " + CC.RedB + "$" + Util.formatMoney(bidAmount) + "!");
                }
            }

        }
        bidder.playSound(bidder.getLocation(), Sound.ORB_PICKUP, 0.4F, 1.1F);
        bidder.sendMessage(CC.GreenB + "(AH) " + CC.Gray + "You have placed the highest bid for " + CC.GreenB + "$" + CC.Green + Util.formatMoney(bidAmount) + "!");
        Auction.economy.withdrawPlayer(bidder, bidAmount);

        this.currentBid = bidAmount;
        this.currentBidderName = bidder.getName();
        this.currentHighestBidder = bidder.getUniqueId();
        this.lastBidTime = System.currentTimeMillis();

        // Recorded so that later bids from this player skip the first-time confirmation.
        this.bidders.add(bidder.getUniqueId());
    }

    /**
     * Does nothing if the buyer lacks the buyout amount. Expired is set before anything else, so a
     * second buyNow or a later tick on this object returns early.
     */
    public void buyNow(Player buyer) {
        if (this.expired) return;
        if (!Auction.economy.has(buyer, buyoutAmount)) {
            return;
        }
        this.expired = true;
        Auction.getPlugin().getBidManager().removeAuctionBid(this);
        if (currentHighestBidder != null) {
            OfflinePlayer originalBuyer = Bukkit.getOfflinePlayer(currentHighestBidder);
            if (originalBuyer != null && originalBuyer instanceof Player) {
                ((Player) originalBuyer).sendMessage(CC.RedB + "(AH) " + CC.GreenB + buyer.getName() + CC.Gray + " purchased " +
                        CC.GreenU + this.sellerName + "'s" + CC.Gray + " auction of '" + getBidSellDisplayName() + CC.Gray + "' for " + CC.GreenB + "$" + CC.Green + Util.formatMoney(buyoutAmount) + CC.Gray + "!");
            }
            // The leading bidder's held money is returned in full, because the buyer pays the
            // whole buyout to the seller.
            if (originalBuyer != null) {
                Bukkit.getLogger().info("Returning $" + currentBid + " to " + originalBuyer.getName() + "  due to " + buyer.getName() + " buying out item!");
                Auction.economy.depositPlayer(originalBuyer, this.currentBid);
            }
        }
        Auction.economy.withdrawPlayer(buyer, buyoutAmount);
        OfflinePlayer seller = Bukkit.getOfflinePlayer(sellerUUID);
        // The seller receives the full buyoutAmount, however far the bidding had got.
        Auction.economy.depositPlayer(seller, buyoutAmount);
        if (seller instanceof Player) {
            Player onlinePlayer = ((Player) seller);
            onlinePlayer.sendMessage(CC.GreenB + "(AH) " + CC.GreenB + buyer.getName() + CC.Gray + " has purchased your '" + getBidSellDisplayName() + CC.Gray + "' for " + CC.GreenB + "$" + CC.Green + Util.formatMoney(buyoutAmount) + "!");
        }

        transferItemsToOwner(buyer.getUniqueId());
    }

    /**
     * Sends every item to the seller's collection bin, creating the bin if absent, and takes the
     * listing off the bid manager.
     */
    public void expire() {
        this.expired = true;
        List<ItemStack> sellerBin = Auction.getPlugin().getBidManager().getBidCollectionBin().computeIfAbsent(this.sellerUUID, newBin -> Lists.newArrayList());

        //return the items to the sellerBin since the auction expired
        for (ItemStack item : sellingItems) {
            sellerBin.add(item);
        }

        Auction.getPlugin().getBidManager().removeAuctionBid(this);
    }

    /**
     * Builds the menu icon. A package lists each item and shows the first one, and a single item
     * keeps its own lore. Price, time and click-help lines are then appended to either. The
     * watchlist flag picks the watchlist hint and forces the ending-time line even at zero
     * seconds, where it reads "1s".
     */
    public ItemStack getAuctionDisplayItem(boolean watchlist) {
        ItemStack toShow = null;
        List<String> lore = Lists.newArrayList();

        if (this.isPackageDeal()) {
            lore.add("");
            lore.add(ChatColor.GOLD + "Bundle of " + CC.GoldB + this.getSellingItems().size() + "x " + CC.Gold + "Items:");
            for (ItemStack item : this.getSellingItems()) {
                lore.add(" " + CC.GoldB + "* " + (item.getAmount() > 1 ? item.getAmount() + "x " : "") + CC.White + Util.getItemName(item));
            }
            //select the first item for display
            toShow = this.getSellingItems().get(0);
        } else {
            ItemStack item = this.getSellingItems().get(0);
            if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
                lore = item.getItemMeta().getLore();
            }
            if (item != null) {
                toShow = item;
            }
        }
        //fall back to a dirt block when there is no item to show
        if (toShow == null) {
            toShow = new ItemStack(Material.DIRT);
        }

        lore.add("");
        lore.add(ChatColor.GRAY + "--------------------------");
        lore.add("");
        lore.add(CC.Gold + "Starting Bid: " + CC.YellowB + "$" + CC.Yellow + Util.formatMoney(this.getStartingBid()));
        // Increments of 100,000 or more are shown in red as a warning; 99,999 stays yellow.
        String color = (this.getBidIncrementAmount() >= 100_000) ? CC.Red : CC.Yellow;
        lore.add(CC.Gold + "Bid Increment: " + color + CC.Bold + "$" + color + Util.formatMoney(this.getBidIncrementAmount()));
        lore.add(CC.Gold + "Current Bid: " + CC.YellowB + "$" + CC.Yellow + Util.formatMoney(this.getCurrentBid()));
        if (this.getCurrentBidderName() != null) {
            lore.add(CC.Gold + "Highest Bidder: " + CC.Yellow + this.getCurrentBidderName());

        }
        boolean canBuyout = false;
        // Buy Now is offered only when a real buyout exists (above 1) and bidding has not reached
        // it. For example, buyout 5000 with a current bid of 5000 hides it.
        if (this.getBuyoutAmount() > 1 && this.getCurrentBid() < this.getBuyoutAmount()) {
            lore.add(CC.Gold + "Buy Now for " + CC.YellowB + "$" + Util.formatMoney(this.getBuyoutAmount()));
            canBuyout = true;
        }
        lore.add(CC.Gold + "Seller: " + CC.Yellow + this.getSellerName());
        if (watchlist || this.getSecondsLeftInAuction() > 0) {
            lore.add(CC.Gold + "Auction Ending in " + CC.GoldB +
                    (this.getSecondsLeftInAuction() <= 0 ? "1s" : TimeUtils.formatSeconds(this.getSecondsLeftInAuction())));
        }
        lore.add("");
        lore.add(CC.Yellow + "Left-Click" + CC.Gray + " to bid on this item");
        lore.add(CC.Yellow + "Middle-Click " + CC.Gray + "to enter custom bid");

        if (canBuyout) {
            lore.add(CC.Yellow + "Shift-LClick " + CC.Gray + "to buy it now");
        }
        if (watchlist) {
            lore.add(CC.Yellow + "Shift-RClick " + CC.Gray + "to add to watchlist");
        } else {
            lore.add(CC.Yellow + "Shift-RClick " + CC.Gray + "to remove from watchlist");
        }
        if (this.isPackageDeal()) {
            lore.add(CC.Yellow + "Right-Click" + CC.Gray + " to view package contents");
        }
        lore.add(ChatColor.GRAY + "--------------------------");

        // Cloned so that setting the display lore does not change the stored item that is later
        // handed to the winner or the seller.
        toShow = toShow.clone();

        ItemMeta im = toShow.getItemMeta();
        im.setLore(lore);
        toShow.setItemMeta(im);

        return toShow;
    }

    /**
     * Right-click only opens the package view, and only for multi-item listings; for a single item
     * a live auction does nothing.
     */
    public Runnable getRightClickLogic(BiddableMenu parent, Player player) {
        return () -> {
            if (this.isExpired()) {
                player.sendMessage(CC.Red + "That item is no longer available!");
                parent.redraw();
                return;
            }
            if (this.isPackageDeal()) {
                //show which items are included
                new PackageViewMenu(player, this, parent).openGUI(Auction.getPlugin());
            }
        };
    }

    /**
     * Checks run in order: expired, own item, already leading, funds, then a 1-second per-menu
     * cooldown. Only after all of them does a bid go through.
     */
    public Runnable getLeftClickLogic(BiddableMenu parent, Player player) {
        return () -> {
            if (this.isExpired()) {
                player.sendMessage(ChatColor.RED + "That item is no longer available!");

                parent.redraw();
                return;
            }
            if (this.isSeller(player)) {
                player.sendMessage(CC.RedB + "You cannot bid on your own items!");
                return;
            }
            if (this.getCurrentHighestBidder() != null && this.getCurrentHighestBidder().equals(player.getUniqueId())) {
                player.sendMessage(CC.Green + "You are already the highest bidder!");
                return;
            }
            // The next bid is one increment above the current bid, or above the starting bid if
            // none. For example, start 1000 and increment 100 gives 1100, and after that bid 1200.
            long nextBid = (long) ((this.getCurrentBid() == 0 ? this.getStartingBid() : this.getCurrentBid()) + this.getBidIncrementAmount());
            if (!Auction.economy.has(player, nextBid)) {
                player.sendMessage(CC.Gray + "You cannot afford a bid of " + CC.GreenB + "$" + CC.Green + Util.formatMoney(nextBid));
                return;
            }


            // parent.lastBid is stored on the menu, so the 1000 ms cooldown is shared by all
            // auctions clicked in that menu.
            if (parent.lastBid != 0 && System.currentTimeMillis() - parent.lastBid <= 1000) {
                player.sendMessage(CC.RedB + "(!) " + CC.Red + "Please wait at least 1 second before placing another bid!");
                return;
            }
            parent.lastBid = System.currentTimeMillis();

            // A first-time confirmation is shown only when the player's toggle is off and they
            // have never bid on this auction.
            if (!Auction.getPlugin().getToggles().isToggled(player)) {
                if (!bidders.contains(player.getUniqueId())) {
                    new ConfirmItemMenu(player, "Confirm First Time Bid", nextBid, this, (confirm) -> {
                        // Rechecked because the bid may have changed while the menu was open. If
                        // another player already bid 1200 while this player was confirming 1200,
                        // currentBid is not below nextBid and the bid is refused.
                        if (this.getCurrentBid() < nextBid && Auction.economy.has(player, nextBid)) {
                            placePlayerBid(player, nextBid);
                        } else {
                            player.sendMessage(CC.RedB + "(!) " + CC.Red + "You can no longer place a bid of " + CC.RedB + "$" + CC.Red + Util.formatMoney(nextBid) + "!");
                        }
                        parent.forceUpdate = true;
                        parent.openGUI(Auction.getPlugin());
                    }, (deny) -> {
                        parent.openGUI(Auction.getPlugin());
                    }).openGUI(Auction.getPlugin());
                } else {
                    placePlayerBid(player, nextBid);
                    parent.forceUpdate = true;
                    parent.redraw();
                }
            } else {
                placePlayerBid(player, nextBid);
                parent.forceUpdate = true;
                parent.redraw();
            }
        };
    }

    /**
     * The expired check comes after the buyout and seller checks, so those messages can appear for
     * an ended auction.
     */
    public Runnable getShiftLeftClickLogic(CosmicGUI parent, Player player) {
        return () -> {
            if (this.getBuyoutAmount() <= 0) {
                player.sendMessage(CC.RedB + "You can only bid on this item!");
                return;
            }
            if (this.isSeller(player)) {
                player.sendMessage(CC.RedB + "You cannot bid on your own items!");
                return;
            }
            if (isExpired()) {
                player.sendMessage(CC.RedB + "That item is no longer available!");
                parent.redraw();
                return;
            }
            if (!Auction.economy.has(player, this.getBuyoutAmount())) {
                player.sendMessage(CC.Gray + "You cannot afford a bid of " + CC.GreenB + "$" + CC.Green + Util.formatMoney(this.getBuyoutAmount()));
                return;
            }
            // A fractional buyout is truncated to whole units for the confirm menu.
            long buyout = (long) this.getBuyoutAmount();
            new ConfirmItemMenu(player, "Buy it Now?", buyout, this, ConfirmItemMenu.getConfirmCallback(this, player, buyout, true), (deny) -> {
                parent.openGUI(Auction.getPlugin());
            }).openGUI(Auction.getPlugin());
        };
    }


    public Runnable getMiddleClickLogic(CosmicGUI menuViewing, Player player) {
        return () -> {
            if (this.isSeller(player)) {
                player.sendMessage(CC.RedB + "You cannot bid on your own items!");
                return;
            }
            if (this.isExpired()) {
                player.sendMessage(CC.RedB + "That item is no longer available!");
                menuViewing.redraw();
                return;
            }
            // Tags the player with this auction's ID under "auctionBidding" before closing the
            // menu and prompting for a typed amount.
            player.setMetadata("auctionBidding", new FixedMetadataValue(Auction.getPlugin(), this.getBidID().toString()));
            player.closeInventory();
            player.sendMessage(CC.GreenB + "(!) " + CC.Green + "Please enter a " + CC.GreenU + "custom bid" +
                    CC.Green + " amount" + (this.getBuyoutAmount() > 1 && this.getCurrentBid() < this.getBuyoutAmount() ? " " +
                    CC.GreenB + CC.Underline + "OR" + CC.Green + " enter '" + Util.formatMoney(this.getBuyoutAmount()) + "' to Buy Now!" : "!"));
        };
    }

    /**
     * Each call either counts down by one or, at zero, settles the auction. Settlement is skipped
     * by the anti-snipe rule when the last bid is recent.
     */
    public void onTick() {
        if (this.expired) {
            Bukkit.getLogger().info("Called onTick for expired auctionBid: " + this.bidID + " Seller: " + sellerName);
            return;
        }
        if (secondsLeftInAuction <= 0) {
            this.expired = true;
            //auction expired
            Player seller = Bukkit.getPlayer(sellerUUID);
            // No one bid, so the items go back to the seller through expire(). currentBid of 0
            // alone is enough to treat the auction as unsold.
            if (currentBid <= 0 || currentHighestBidder == null) {
                Bukkit.getLogger().info("Expiring bid for " + this.getSellerUUID() + " due to noone placing a bid: " + this.getSellingItems());
                //no bid was placed on the item
                if (seller != null) {
                    seller.sendMessage(CC.RedB + "(AH) " + CC.Red + "Auction Bid expired for '" + this.getBidSellDisplayName() + CC.Red + "'!");
                    seller.sendMessage(CC.Gray + "You can access your expired bid auction items in " +
                            CC.GrayU + "/ah collect" + CC.Gray + "!");
                }
                this.expire();
                return;
            }


            // Anti-snipe: if the last bid came within 2000 ms of the timer reaching zero, the
            // timer is reset to 10 and expired is cleared. For example, a bid 1500 ms before zero
            // adds 10 ticks.
            if (System.currentTimeMillis() - this.lastBidTime <= ANTI_SNIPE_TIME) {
                this.secondsLeftInAuction = 10;
                if (seller != null) {
                    seller.sendMessage(CC.YellowB + "(AH) ANTI SNIPE ACTIVATED - " + CC.Yellow + "Adding 10s to bid...");
                }
                this.expired = false;
                return;
            }

            OfflinePlayer buyer = Bukkit.getOfflinePlayer(currentHighestBidder);
            // The winner's money was already withdrawn when they bid, so only the seller is
            // credited here, through an online Player if possible and otherwise through the
            // offline record.
            Auction.economy.depositPlayer((seller == null ? Bukkit.getOfflinePlayer(sellerUUID) : seller), currentBid);
            String displayName = getBidSellDisplayName();

            if (seller != null) {
                String finishedString = CC.GreenB + "SOLD: \n";
                for (ItemStack toSell : sellingItems) {
                    finishedString += CC.GoldB + " * " + CC.White + Util.getItemName(toSell) + "\n";
                }
                JSONMessage message = new JSONMessage(CC.GreenB + "(AH) " + CC.Gray + "Your auction for '", ChatColor.GRAY);
                message.addHoverData(displayName, finishedString);
                message.addText(null, CC.Gray + "' was purchased by " +
                        CC.GreenU + currentBidderName + CC.Gray + " for " +
                        CC.GreenB + "$" + CC.Green + Util.formatMoney(currentBid) + CC.Gray + " after " +
                        CC.GreenB + Util.timeToDHMSString(System.currentTimeMillis() - auctionStart) + "!", ChatColor.GRAY);

                message.sendToPlayer(seller);
            }
            if (buyer != null && buyer instanceof Player) {
                Player pl = (Player) buyer;
                pl.sendMessage("");
                pl.sendMessage(CC.GreenB + "(AH) " + CC.Gray + "You have purchased '" + displayName + CC.Gray + "' from " +
                        CC.GreenB + sellerName + CC.Gray + " for " +
                        CC.GreenB + "$" + CC.Green + Util.formatMoney(this.currentBid) + "!");
                pl.sendMessage(CC.Gray + "Collect your winning Auction Item(s) from your " + CC.GrayU + "/ah collect");
            }
            // Items go to the winner's collection bin, not their inventory, so they are delivered
            // whether the winner is online or not.
            transferItemsToOwner(currentHighestBidder);
            bidders.forEach((playerUUID) -> {
                if (playerUUID.equals(currentHighestBidder)) return;
                Player bidder = Bukkit.getPlayer(playerUUID);
                if (bidder != null) {
                    bidder.sendMessage(CC.RedB + "(AH) " + CC.GreenB + currentBidderName + CC.Gray + " has won " +
                            CC.GreenU + this.sellerName + "'s" + CC.Gray + " auction for '" + displayName + CC.Gray + "' bidding " + CC.GreenB + "$" + CC.Green + Util.formatMoney(currentBid) + CC.Gray +
                            " and outbidding " + CC.GreenB + CC.Underline + (bidders.size() - 1) + CC.Gray + " bidders!");
                }
            });
        } else {
            secondsLeftInAuction--;
        }
    }

    /**
     * Adds every listed item to the owner's bin, creating the bin if absent. The logged count is
     * the bin's total after adding, which includes any earlier items.
     */
    public void transferItemsToOwner(UUID owner) {
        BidManager manager = Auction.getPlugin().getBidManager();
        List<ItemStack> binItems = manager.getBidCollectionBin().computeIfAbsent(owner, (newBin) -> Lists.newArrayList());
        for (ItemStack sellingItem : this.sellingItems) {
            binItems.add(sellingItem);
        }
        Bukkit.getLogger().info("Transfering " + binItems.size() + " items to " + owner + "'s bid bin from " + this.sellerName + "'s Auction: " + this.sellingItems);
    }

    /**
     * For more than one item this gives "Nx Item Package", for example "3x Item Package";
     * otherwise it gives the first item's name.
     */
    public String getBidSellDisplayName() {
        if (sellingItems.size() > 1) {
            return CC.GreenB + sellingItems.size() + "x Item Package";
        } else {
            return Util.getItemName(sellingItems.get(0));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AuctionBid) {
            AuctionBid other = (AuctionBid) obj;
            // Two bids with the same bid ID and seller UUID are equal; any other case falls back
            // to identity.
            if (other.getBidID() != null && other.getBidID().equals(this.getBidID())) {
                if (this.getSellerUUID() != null && this.getSellerUUID().equals(other.getSellerUUID())) {
                    return true;
                }
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so bids that are equal by ID and seller hash
        // alike.
        return new HashCodeBuilder(17, 37).
                append(bidID).
                append(sellerUUID).
                toHashCode();
    }

    public List<ItemStack> getSellingItems() {
        return sellingItems;
    }

    public UUID getBidID() {
        return bidID;
    }

    public UUID getSellerUUID() {
        return sellerUUID;
    }

    public double getStartingBid() {
        return startingBid;
    }

    public double getBuyoutAmount() {
        return buyoutAmount;
    }

    public long getCurrentBid() {
        return currentBid;
    }

    public long getBidIncrementAmount() {
        return bidIncrementAmount;
    }

    public UUID getCurrentHighestBidder() {
        return currentHighestBidder;
    }

    public String getCurrentBidderName() {
        return currentBidderName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public int getSecondsLeftInAuction() {
        return secondsLeftInAuction;
    }

    public boolean isExpired() {
        return expired;
    }
}
