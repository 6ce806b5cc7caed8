/*
 * Builds and fills the auction plugin's chest menus: the 54-slot main listing board, a 9-slot
 * purchase confirmation, the player's own listings, and the collection bin of cancelled or expired
 * items. Button text comes from the plugin config, read once by loadMenuItems into static fields
 * and reused on every openAuction. The three large menus each create an inventory, fill slots 0 to
 * 44 through a matching render method, put control buttons in the bottom row (45 to 53), open it
 * and record the menu type through MenuHelper. The render methods are public so an open inventory
 * can be redrawn in place, and they store the listings shown so slot i holds entry i of that list.
 */
package me.brabezo.auction.menu;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.brabezo.auction.Auction;
import me.brabezo.auction.auction.Listing;
import me.brabezo.auction.auction.UnclaimedListing;
import me.brabezo.auction.controller.Controller;
import me.brabezo.auction.data.DataHolder;
import me.brabezo.auction.util.AuctionUtil;
import me.brabezo.auction.util.Item;
import me.brabezo.auction.util.Util;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.NumberUtils;
import net.crankedpvp.crankedutils.utils.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class MenuRenderer {

    /**
     * Read once when the class is first loaded, so Auction.plugin must already be set by then;
     * later changes to it are not seen here.
     */
    private static Plugin plugin = Auction.plugin;

    /**
     * Built by loadMenuItems; previousButton being null is also how openAuction tells that loading
     * has not happened yet.
     */
    private static MenuButton previousButton, refreshButton, nextButton, howToSellButton, bookButton;
    private static String auctionInventoryName, itemsSellingName, expiredItemName;

    /**
     * Kept as raw templates because the %selling% and %expired% placeholders are filled per player
     * each time the menu opens.
     */
    private static List<String> itemsSellingLore, expirationLore;

    //load all config items
    public static void loadMenuItems() {

        // Only the title is colour-translated here, since it goes straight to
        // Bukkit.createInventory instead of through MenuButton.
        auctionInventoryName = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("menuText.menuName"));

        itemsSellingName = plugin.getConfig().getString("menuText.itemsYoureSelling.name");
        itemsSellingLore = plugin.getConfig().getStringList("menuText.itemsYoureSelling.lore");

        expiredItemName = plugin.getConfig().getString("menuText.collectExpired.name");
        expirationLore = plugin.getConfig().getStringList("menuText.collectExpired.lore");

        {
            // Each block reads one button's name and lore from its config section and keeps the
            // finished button in a static field.
            String name = plugin.getConfig().getString("menuText.previous.name");

            List<String> lore = plugin.getConfig().getStringList("menuText.previous.lore");

            previousButton = new MenuButton().type(Material.PAPER).name(name);

            for (String string : lore)
                previousButton.lore(string);
        }

        {
            String name = plugin.getConfig().getString("menuText.refresh.name");

            List<String> lore = plugin.getConfig().getStringList("menuText.refresh.lore");

            refreshButton = new MenuButton().type(Material.CHEST).name(name);

            for (String string : lore)
                refreshButton.lore(string);
        }

        {
            String name = plugin.getConfig().getString("menuText.next.name");

            List<String> lore = plugin.getConfig().getStringList("menuText.next.lore");

            nextButton = new MenuButton().type(Material.PAPER).name(name);

            for (String string : lore)
                nextButton.lore(string);
        }

        {
            String name = plugin.getConfig().getString("menuText.howToSell.name");

            List<String> lore = plugin.getConfig().getStringList("menuText.howToSell.lore");

            howToSellButton = new MenuButton().type(Material.GOLD_INGOT).name(name);

            for (String string : lore)
                howToSellButton.lore(string);

            // These help lines are fixed in code and always appended after whatever lore the
            // config supplies.
            howToSellButton.lore(
                    "",
                    CC.Gray + "To list an item in a Bid Auction use",
                    CC.Yellow + "/ah startbid <startPrice> <bidIncrement>",
                    "",
                    CC.Gray + "To toggle alerts when you are outbid",
                    CC.Gray + "use " + CC.Yellow + "/ah aucnotify"

            );
        }

        {
            String name = plugin.getConfig().getString("menuText.bookButton.name");

            // Only the book's name comes from config; its lore is fixed here.
            ArrayList<String> lore = Lists.newArrayList(
                    "&7This is the auction house, here you can",
                    "&7list items for sale and purchase items",
                    "&7that others have listed for sale.",
                    "",
                    "&7The auction is also a great way to make",
                    "&7money by selling farmable items other",
                    "&7players may be interested in buying.",
                    "",
                    "&7All sell listings last for a max of &e15 minutes",
                    "&7unsold items are sent to your collection bin.",
                    "",
                    "&7You can also list items up for auction",
                    "&7where players can outbid each other to",
                    "&7be the highest bidder using &e/bids&7.",
                    "",
                    "&7For more help, use &e/ah help!"
            );

            bookButton = new MenuButton().type(Material.BOOK).name(name);

            // Every line has "15 minute" replaced with "60 minute", so the line ending "&e15
            // minutes" displays 60 minutes; lines without that text pass through unchanged.
            for (String string : lore)
                bookButton.lore(string.replace("15 minute", "60 minute"));

        }
    }

    public static void openAuction(Player player) {

        // Config is loaded lazily on the first open; config edits after that show only if
        // loadMenuItems is called again.
        if (previousButton == null)
            loadMenuItems();

        // Six rows: slots 0 to 44 hold listings and slots 45 to 53 hold the controls placed below.
        Inventory inventory = Bukkit.createInventory(null, 54, auctionInventoryName);

        // Page 1 is drawn into the new inventory before it is shown to the player.
        renderAuctionPage(1, inventory, player);

        MenuButton itemsSellingButton = new MenuButton().type(Material.DIAMOND).name(itemsSellingName);

        // The current listing count is substituted into every lore line that contains %selling%.
        for (String string : itemsSellingLore)
            itemsSellingButton.lore(string.replace("%selling%", String.valueOf(AuctionUtil.getCurrentlySellingAmount(player))));

        MenuButton expiredItemButton = new MenuButton().type(Material.ENDER_CHEST).name(expiredItemName);

        for (String lore : expirationLore)
            expiredItemButton.lore(lore.replace("%expired%", String.valueOf(AuctionUtil.getItemsToCollectAmount(player))));

        inventory.setItem(45, itemsSellingButton.get());
        inventory.setItem(46, expiredItemButton.get());

        BidManager bidManager = Auction.getPlugin().getBidManager();
        // Slot 47 shows the bid collection bin when the player has won or returned items waiting
        // there; a null or empty bin shows the count of active bid auctions instead.
        List<ItemStack> claimMenu = bidManager.getBidCollectionBin().get(player.getUniqueId());
        if (claimMenu != null && !claimMenu.isEmpty()) {
            inventory.setItem(47, new ItemBuilder(Material.ENDER_CHEST)
                    .setName(CC.YellowB + "Bid Collection Bin").addLore(
                            CC.Gray + "Click to view all items won from bid auctions",
                            CC.Gray + "or expired bids you attempted to sell.",
                            "",
                            CC.YellowB + claimMenu.size() + " Item(s)"
                    ).build());
        } else {
            inventory.setItem(47, new ItemBuilder(Material.BOOK_AND_QUILL)
                    .setName(CC.YellowB + "Auction Bids").addLore(
                            CC.Gray + "Click here to view all current Auction Biddings!",
                            "",
                            CC.YellowB + bidManager.getActiveAuctionBids().size() + " Auction(s)"
                    ).build());
        }

        inventory.setItem(48, previousButton.get());
        inventory.setItem(49, refreshButton.get());
        inventory.setItem(50, nextButton.get());

        inventory.setItem(51, new ItemBuilder(Material.STORAGE_MINECART, CC.YellowB + "Category View", CC.Gray + "Click to view all current", CC.Gray + "auction item categories!").build());
        inventory.setItem(52, howToSellButton.get());
        inventory.setItem(53, bookButton.get());

        player.openInventory(inventory);
        player.playSound(player.getLocation(), Sound.BAT_TAKEOFF, 1f, 2.4f);
        // Recorded after opening so later clicks can be matched to this menu.
        MenuHelper.setViewing(player, MenuType.AUCTION);
    }

    /**
     * Draws page `page` of all listings, 45 per page, into slots 0 to 44 and records the page and
     * shown listings for the player. A page below 1 means the last page: with 100 listings, page 0
     * becomes 100 / 45 = 2, plus 1 for the 10 left over, giving page 3, which shows indices 90 to
     * 99 in slots 0 to 9.
     */
    public static void renderAuctionPage(int page, Inventory inventory, Player player) {

        List<Listing> listings = DataHolder.getListings();

        if (page < 1) {
            int listingCount = listings.size();
            page = listingCount / 45;
            //determine if listing has another page to display
            if (listingCount % 45 > 0) {
                page += 1;
            }
        }

        int startIndex = (page - 1) * 45;

        int listingCount = listings.size();

        // The end index stops at the list's last index when the page runs past it; for page 2 of
        // 100, 45 + 44 = 89 is under 100, so the end is 2 * 45 - 1 = 89.
        int endIndex = (startIndex + 44 >= listingCount) ? listingCount - 1 : page * 45 - 1;

        int displaying = endIndex - startIndex + 1;

        // Pages with nothing to show fall back to page 1; page 5 of 100 gives start 180, end 99,
        // displaying -80. With no listings, page 0 gives start -45 and is also redirected; on page
        // 1 the end is -1, so the loop never runs and all 45 slots stay cleared. The page != 1
        // test stops the recursion.
        if ((displaying < 1 || startIndex < 0) && page != 1) {
            renderAuctionPage(1, inventory, player);
            return;
        }

        int slot = 0;

        // Cleared first so a shorter page leaves no items from the previous render.
        for (int i = 0; i < 45; i++) {
            inventory.setItem(i, null);
        }

        ArrayList<Listing> viewingListings = new ArrayList<>();

        for (int i = startIndex; i <= endIndex; i++) {
            Listing listing = listings.get(i);

            inventory.setItem(slot, listing.getMenuDisplayItem());
            slot += 1;

            // Added in slot order, so slot i matches index i of the stored list.
            viewingListings.add(listing);
        }
        MenuHelper.setViewingPage(player, page);
        MenuHelper.setViewingListings(player, viewingListings);
    }

    public static void purchaseConfirmation(Player player, Listing listing) {
        // Defaults to not coming from the category view.
        purchaseConfirmation(player, listing, false);
    }

    /**
     * Shows the listing's item in the middle slot 4, with four confirm panes in slots 0 to 3 and
     * four cancel panes in slots 5 to 8, then stores the listing being bought.
     */
    public static void purchaseConfirmation(Player player, Listing listing, boolean categoryViewing) {
        Inventory inventory = Bukkit.createInventory(null, 9, "Purchase Item: Are You Sure?");

        // Stained glass durability picks the pane colour: 5 is green for confirm, 14 is red for
        // cancel.
        ItemStack yes = new MenuButton().type(Material.STAINED_GLASS_PANE).durability(5).name("&a&lConfirm Purchase").lore("&7Click to confirm purchase.").get();

        for (int i = 0; i < 4; i++) {
            inventory.setItem(i, yes);
        }

        ItemStack no = new MenuButton().type(Material.STAINED_GLASS_PANE).durability(14).name("&c&lCancel Purchase").lore("&7Click to cancel purchase.").get();

        for (int i = 5; i < 9; i++) {
            inventory.setItem(i, no);
        }

        // The listing's item is copied into a new ItemStack so the added price and seller lore
        // does not change the listing's own stack.
        ItemStack item = new Item(new ItemStack(listing.getItem())).addLore(
                "",
                "&6Price: &e$" + listing.getPrettyPrice(),
                "&6Seller: &e" + Bukkit.getOfflinePlayer(listing.getWhoListed()).getName())
                .get();

        inventory.setItem(4, item);

        player.openInventory(inventory);

        // Stored so the confirm click knows which listing to buy.
        MenuHelper.setPurchasing(player, listing);
        MenuHelper.setViewing(player, MenuType.PURCHASE_CONFIRMATION);

        // The category_view metadata is set only when categoryViewing is true; nothing in this
        // method removes it.
        if (categoryViewing)
            player.setMetadata("category_view", new FixedMetadataValue(Auction.getPlugin(), ""));

    }

    /**
     * Opens the player's active listings with a return button in slot 45 and a tutorial book in
     * slot 53.
     */
    public static void selling(Player player) {
        Inventory inventory = Bukkit.createInventory(null, 54, "Your Current Listings");

        renderSelling(player, inventory);

        MenuButton back = new MenuButton().type(Material.CHEST).name("&e&lReturn to Auction House").lore("&7Click here to return to the", "&7auction house main menu.");
        MenuButton tutorialButton = new MenuButton().type(Material.BOOK).name("&e&lTutorial").lore("&7These are your current listings, all of", "&7the items you currently have listed on", "&7the auction house are displayed here.", "", "&7You can cancel and view your listing's", "&7expire time here.");

        inventory.setItem(45, back.get());
        inventory.setItem(53, tutorialButton.get());
        player.openInventory(inventory);
        MenuHelper.setViewing(player, MenuType.SELLING);
    }

    /**
     * Clears slots 0 to 44 and fills them with the player's listings, soonest to expire first,
     * each showing its price and time left.
     */
    public static void renderSelling(Player player, Inventory inventory) {
        for (int i = 0; i < 45; i++)
            inventory.setItem(i, null);

        List<Listing> playerListings = DataHolder.getPlayerListings().get(player.getUniqueId());

        // With no listings, this returns after clearing, leaving the previously stored viewing
        // list as it was.
        if(playerListings ==  null || playerListings.isEmpty())
            return;

        // Sorted in place by end time ascending, so the listing that ends soonest takes slot 0.
        if(playerListings.size() > 1)
            Collections.sort(playerListings, new Comparator<Listing>() {
                @Override
                public int compare(Listing l1, Listing l2) {
                    return Long.valueOf(l1.getEndTime()).compareTo(l2.getEndTime());
                }
            });

        ArrayList<Listing> viewingListings = new ArrayList<>();

        int slot = 0;
        for (Listing listing : playerListings) {
            // The suffix starts as the xp rate when the listing holds bottled exp, and is replaced
            // by the per-item rate when that rate is positive and differs from the total price; a
            // stack of 4 at $100 with per-item 25 gets the per-item suffix, while a single item
            // whose per-item price equals its price keeps the xp suffix or none.
            String perData = (listing.getExpInBottle() > 0) ? CC.Gray + " ($" + NumberUtils.formatMoney(listing.getExpPerDollar()) + " / xp)" : "";

            double perItem = listing.getPricePerItem();
            if(perItem != listing.getPrice() && perItem > 0)
                perData = " ($" + NumberUtils.formatMoney(perItem) + " / item)";

            ItemStack item = new Item(new ItemStack(listing.getItem())).addLore(
                    "&7-------------------------",
                    "&c&lClick item to cancel auction.",
                    "",
                    "&6Price: &e$" + listing.getPrettyPrice() + perData,
                    "&6Expire: &e" + Util.getRemainingTimeString(System.currentTimeMillis(), listing.getEndTime() - System.currentTimeMillis()),
                    "&7-------------------------")
                    .get();

            viewingListings.add(listing);
            inventory.setItem(slot, item);

            slot += 1;
        }

        MenuHelper.setViewingListings(player, viewingListings);
    }

    /**
     * Opens the collection bin of cancelled or expired listings at page 1, with back, previous,
     * claim all, next and tutorial buttons in the bottom row.
     */
    public static void expired(Player player) {
        Inventory inventory = Bukkit.createInventory(null, 54, "Cancelled / Expired Listings");

        renderExpired(1, inventory, player);

        MenuButton back = new MenuButton().type(Material.CHEST).name("&e&lReturn to Auction House").lore("&7Click here to return to the", "&7auction house main menu.");
        MenuButton previous = new MenuButton().type(Material.PAPER).name("&e&l<- Previous Page");
        MenuButton all = new MenuButton().type(Material.ENDER_CHEST).name("&e&lClaim All").lore("&7Click here to claim all", "&7your Collection Bin items.");
        MenuButton next = new MenuButton().type(Material.PAPER).name("&e&lNext Page ->");
        MenuButton tutorialButton = new MenuButton().type(Material.BOOK).name("&e&lTutorial").lore("&7This page houses all of your cancelled and", "&7expired items, when a listings is cancelled", "&7or expires you will be able to return that", "&7item back to you from this menu.", "", "&7Just click on the item and if you have enough", "&7inventory space you will recieve the item.");

        inventory.setItem(45, back.get());
        inventory.setItem(48, previous.get());
        inventory.setItem(49, all.get());
        inventory.setItem(50, next.get());
        inventory.setItem(53, tutorialButton.get());
        player.openInventory(inventory);
        MenuHelper.setViewing(player, MenuType.EXPIRED);

    }

    /**
     * Draws one 45-entry page of the player's unclaimed items, newest deletion time first, and
     * records the page and the items shown.
     */
    public static void renderExpired(int page, Inventory inventory, Player player) {
        List<UnclaimedListing> listings = DataHolder.getUnclaimedListings().get(player.getUniqueId());

        // A player with no entry is treated as having an empty list, so the page is still
        // recorded.
        if(listings == null)
            listings = new ArrayList<>();

        for (int i = 0; i < 45; i++)
            inventory.setItem(i, null);

        // Same last-page rule as renderAuctionPage: 50 items at page 0 become 50 / 45 = 1, plus 1
        // for the 5 left over, giving page 2.
        if (page < 1) {
            int listingCount = listings.size();
            page = listingCount / 45;
            //determine if listing has another page to display
            if (listingCount % 45 > 0) {
                page += 1;
            }
        }

        // Stored before the empty check, so it is recorded even when nothing is drawn.
        MenuHelper.setViewingPage(player, page);

        if(listings.isEmpty())
            return;

        // Sorted by deletion time ascending, then reversed, so the item with the latest deletion
        // time comes first.
        if(listings.size() > 1) {
            Collections.sort(listings, new Comparator<UnclaimedListing>() {
                @Override
                public int compare(UnclaimedListing l1, UnclaimedListing l2) {
                    return Long.valueOf(l1.getExpireTime()).compareTo(l2.getExpireTime());
                }
            });
            Collections.reverse(listings);
        }

        int startIndex = (page - 1) * 45;

        int listingCount = listings.size();

        int endIndex = (startIndex + 44 >= listingCount) ? listingCount - 1 : page * 45 - 1;

        int displaying = endIndex - startIndex + 1;

        // Only the displaying count is checked here, since a page below 1 has already been turned
        // into 1 or more for a non-empty list.
        if(displaying < 1 && page != 1) {
            renderExpired(1, inventory, player);
            return;
        }

        ArrayList<UnclaimedListing> viewingListings = new ArrayList<>();

        int slot = 0;

        ArrayList<UnclaimedListing> expiredListings = new ArrayList<>();

        for (int i = startIndex; i <= endIndex; i++) {
            UnclaimedListing listing = listings.get(i);

            // Items past their deletion time get no slot, so the remaining items pack into lower
            // slots and a page can show fewer than its range.
            if (listing.getExpireTime() < System.currentTimeMillis()) {
                expiredListings.add(listing);
                continue;
            }

            ItemStack item = new Item(new ItemStack(listing.getItem())).addLore(
                    "&7-------------------------",
                    "&e&lClick here to claim item.",
                    "",
                    "&6Item Deletion: &e" + Util.getRemainingTimeString(System.currentTimeMillis(), listing.getExpireTime() - System.currentTimeMillis()),
                    "&7-------------------------")
                    .get();

            inventory.setItem(slot, item);
            slot += 1;
            viewingListings.add(listing);
        }

        // Items past their deletion time are passed to Controller.expireUnclaimed only after the
        // loop has finished reading the list.
        for (UnclaimedListing l : expiredListings)
            Controller.expireUnclaimed(l);

        // Skipped items are not added, so slot i still matches index i of the stored list.
        MenuHelper.setViewingUnclaimed(player, viewingListings);
    }

}
