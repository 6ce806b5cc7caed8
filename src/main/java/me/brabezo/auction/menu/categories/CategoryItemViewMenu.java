/*
 * Pages through one category's live listings, 45 per page, in a 54-slot menu. The bottom row holds
 * the collection bin, previous and next arrows and a button back to the parent menu. Each redraw
 * clears the menu, re-reads the pruned listings and clamps the page to the current page count. It
 * then fills slots 0 to 44 with listing buttons from `AuctionMenu`.
 */
package me.brabezo.auction.menu.categories;

import java.util.List;

import me.brabezo.auction.Auction;
import me.brabezo.auction.auction.Listing;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.cosmicgui.InventoryItem;
import net.crankedpvp.crankedutils.utils.items.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class CategoryItemViewMenu extends AuctionMenu {

    private AuctionCategory category;
    /**
     * The page is 1-based and kept between redraws. It is clamped on each redraw because the
     * listing count can shrink.
     */
    private int page = 1;

    public CategoryItemViewMenu(Player player, AuctionCategory category) {
        super(player, "Category Items", 54);
        this.category = category;
    }

    @Override
    public void redraw() {
        clearItems();

        // The slots are derived from the inventory size. At 54 this gives 48 for previous, 50 for
        // next, 53 for the main menu button and 45 for the collection bin.
        int PREVIOUS_PAGE_SLOT = inventory.getSize() - 6;
        int NEXT_PAGE_SLOT = inventory.getSize() - 4;

        int MAIN_CATEGORY_SLOT = inventory.getSize() - 1;
        int COLLECTION_BIN_SLOT = inventory.getSize() - 9;

        // Reading the listings also prunes invalid and expired ones from the category.
        List<Listing> items = category.getCategoryItems();

        setItem(MAIN_CATEGORY_SLOT, new InventoryItem(new ItemBuilder(Material.PAPER,
                CC.RedB + "Main Category Menu",
                new String[]{CC.Gray + "Click to view all current", CC.Gray + "auction item categories."}).build())
                .click(() -> {
                    // Without a parent menu, this button does nothing.
                    if (getParentGUI() != null) {
                        getParentGUI().openGUI(Auction.getPlugin());
                        getParentGUI().redraw();
                    }
                }));
        setItem(COLLECTION_BIN_SLOT, getCollectionBinItem());

        // With no listings, only the main menu button and the collection bin are drawn.
        if (items.size() > 0) {

            int perPage = 45;
            // The page count rounds up: 46 listings give 2 pages and 45 give 1.
            int maxPages = (int) Math.ceil((double) items.size() / perPage);

            // If listings disappear and the page count drops below the current page, the view
            // moves to the last page that still exists.
            if (page > maxPages) {
                page = maxPages;
            }
            if (page < 1) {
                page = 1;
            }
            if (page > 1) {
                int previousPage = Math.max(1, page - 1);
                setItem(PREVIOUS_PAGE_SLOT, new InventoryItem(new ItemBuilder(Material.ARROW,
                        CC.RedB + "Previous Page (" + CC.Gray + previousPage + CC.Red + "/" + CC.Gray + maxPages + CC.RedB + ")",
                        new String[]{CC.Gray + "Click to view previous page."}).build())
                        .click(() -> {
                            if (!canClick()) {
                                return;
                            }
                            // The page changes only after the cooldown check passes. The redraw
                            // then re-clamps it.
                            page--;
                            nextClickExpiration = System.currentTimeMillis() + 100;
                            redraw();
                        }));
            }
            if (maxPages > 1 && page < maxPages) {
                int nextPage = Math.min(maxPages, page + 1);
                setItem(NEXT_PAGE_SLOT, new InventoryItem(new ItemBuilder(Material.ARROW,
                        CC.GreenB + "Next Page (" + CC.Gray + nextPage + CC.Green + "/" + CC.Gray + maxPages + CC.GreenB + ")",
                        new String[]{CC.Gray + "Click to view next page."}).build())
                        .click(() -> {
                            if (!canClick()) {
                                return;
                            }
                            page++;
                            nextClickExpiration = System.currentTimeMillis() + 100;
                            redraw();
                        }));
            }

            // Page 2 covers indices 45 to 89. The loop also stops at the list size, so a short
            // last page leaves its remaining slots empty.
            int startIndex = (page * perPage) - perPage;
            int endIndex = startIndex + perPage;

            int index = 0;

            for (int i = startIndex; i < endIndex && i < items.size(); i++) {
                Listing item = items.get(i);
                // Listings fill slots 0 to 44 in the category's current order, which comes from
                // `sortCategoryItems`.
                setItem(index++, getAuctionItem(item));
            }
        }
    }
}
