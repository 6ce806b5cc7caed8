/*
 * Shows a paged 54-slot browser where the top 45 slots hold categories or listings and the bottom
 * row holds navigation buttons. The list starts as DataHandler's top-level categories. Clicking a
 * category with subcategories swaps the list for its subcategories plus its direct listings, and
 * mainPage records which view is showing. Every button changes page, categories or mainPage and
 * then calls redraw, which clears the inventory and rebuilds it from that state.
 */
package me.brabezo.auction.menu.categories;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import me.brabezo.auction.Auction;
import me.brabezo.auction.auction.Listing;
import me.brabezo.auction.data.AuctionItem;
import me.brabezo.auction.data.DataHandler;
import me.brabezo.auction.menu.MenuRenderer;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.NumberUtils;
import net.crankedpvp.crankedutils.utils.cosmicgui.InventoryItem;
import net.crankedpvp.crankedutils.utils.items.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CategoryMainMenu extends AuctionMenu {

	/**
	 * Entries being browsed: either the top-level categories, or one category's subcategories
	 * followed by its listings. getCategories refills it when it is null or empty.
	 */
	private List<AuctionItem> categories;
	/**
	 * One-based page number, clamped into 1..maxPages on every redraw.
	 */
	private int page = 1;
	private boolean mainPage = true;

	public CategoryMainMenu(Player player) {
		super(player, "Auction Categories", 6 * 9);
	}

	/**
	 * A null or empty list set here is later replaced by the top-level categories in
	 * getCategories.
	 */
	public void setCategories(List<AuctionItem> categories, boolean main) {
		this.categories = categories;
		this.mainPage = main;
	}
	
	/**
	 * Lazily loads a LinkedList copy of the top-level categories when nothing is set, and marks
	 * the menu as on the main page.
	 */
	private List<AuctionItem> getCategories() {
		if (categories == null || categories.isEmpty()) {
			this.categories = Lists.newLinkedList(DataHandler.getAuctionCategories());
			mainPage = true;
		}
		return this.categories;
	}

	@Override
	public void redraw() {
		clearItems();
		// Slots are offsets into the last row. With 54 slots that row starts at 45, giving bin 45,
		// main categories 47, previous 48, refresh 49, next 50 and main auction 53.
		int PREVIOUS_PAGE_SLOT = (inventory.getSize() - 9) + 3;
		int NEXT_PAGE_SLOT = (inventory.getSize() - 9) + 5;
		int MAIN_AUCTION_SLOT = inventory.getSize() - 1;
		int BIN_SLOT = (inventory.getSize() - 9) + 0;
		int REFRESH_SLOT = (inventory.getSize() - 9) + 4;
		int MAIN_CATEGORIES = (inventory.getSize() - 9) + 2;

		// Get Categories to see
		List<AuctionItem> categories = getCategories();

		// Get Pages
		int perPage = 45;
		// For example, 100 entries give ceil(100/45) = 3 pages. With no entries maxPages is 0, so
		// the first clamp sets page to 0 and the second lifts it back to 1.
		int maxPages = (int) Math.ceil(categories.size() / (double) perPage);
		if (page > maxPages)
			page = maxPages;
		if (page < 1)
			page = 1;

		if (page > 1) {
			int previousPage = Math.max(1, page - 1);
			setItem(PREVIOUS_PAGE_SLOT,
					new ItemBuilder(Material.ARROW,
							CC.RedB + "Previous Page (" + CC.Gray + previousPage + CC.Red + "/" + CC.Gray + maxPages
									+ CC.RedB + ")",
							new String[] { CC.Gray + "Click to view previous category page." }).build(),
					() -> {
						if (!canClick())
							return;
						--this.page;
						this.nextClickExpiration = System.currentTimeMillis() + 100L;
						redraw();
					});
		}

		// Next page button if needed
		if (maxPages > 1 && page < maxPages) {
			int nextPage = Math.min(maxPages, page + 1);
			setItem(NEXT_PAGE_SLOT,
					new ItemBuilder(Material.ARROW,
							CC.GreenB + "Next Page (" + CC.Gray + nextPage + CC.Green + "/" + CC.Gray + maxPages
									+ CC.GreenB + ")",
							new String[] { CC.Gray + "Click to view next category page." }).build(),
					() -> {
						if (!canClick())
							return;
						++this.page;
						this.nextClickExpiration = System.currentTimeMillis() + 100L;
						redraw();
					});
		}

		// Back to main auction menu button
		setItem(MAIN_AUCTION_SLOT,
				new ItemBuilder(Material.PAPER, CC.YellowB + "Main Auction Menu",
						new String[] { CC.Gray + "Click to view the main auction menu." }).build(),
				() -> closeWithDelay(pl -> MenuRenderer.openAuction(this.player)));

		// Collection bin button
		setItem(BIN_SLOT, getCollectionBinItem());

		// Refresh button
		setItem(REFRESH_SLOT,
				new ItemBuilder(Material.WATCH, CC.GreenB + "Refresh",
						new String[] { CC.Gray + "Click to refresh the auction page!" }).build(),
				() -> {
					if (!canClick())
						return;
					this.nextClickExpiration = System.currentTimeMillis() + 100L;
					redraw();
				});

		// If not main page, add button to view main page
		if (!mainPage) {
			setItem(MAIN_CATEGORIES,
					new ItemBuilder(Material.CHEST, CC.RedB + "Main Categories",
							new String[] { CC.Gray + "Click to view main category page." }).build(),
					() -> {
						if (!canClick())
							return;
						this.page = 1;
						this.nextClickExpiration = System.currentTimeMillis() + 100L;
						// Restores the top-level view from a fresh copy of DataHandler's
						// categories, starting again at page 1.
						this.categories = Lists.newLinkedList(DataHandler.getAuctionCategories());
						mainPage = true;
						redraw();
					});
		}
		
		// Page 1 covers indices 0..44 and page 2 covers 45..89. The loop also stops at the list
		// size, so a partial last page leaves later slots empty.
		int startIndex = (page * perPage) - perPage;
		int endIndex = startIndex + perPage;
		// Slot counter kept apart from i, so entries of any other AuctionItem type are skipped
		// without leaving a gap.
		int index = 0;
		for (int i = startIndex; i < endIndex && i < categories.size(); i++) {
			AuctionItem item = categories.get(i);
			ItemStack display = item.getDisplay();
			ItemMeta im = display.getItemMeta();

			if (item instanceof AuctionCategory) {
				AuctionCategory category = (AuctionCategory) item;
				// A category holding exactly one listing and no subcategories is shown as that
				// listing itself.
				if (category.getCategoryItems().size() == 1 && category.getSubCategories().isEmpty()) {
					setItem(index++, getAuctionItem(category.getCategoryItems().get(0)));
				} else {

					ArrayList<String> lore = Lists.newArrayList();
					lore.add("");

					if (category.getSubCategories() != null && !category.getSubCategories().isEmpty()) {
						lore.add(CC.Gold + "Sub Categories: " + CC.Yellow + category.getSubCategories().size());
					}

					lore.add(CC.GoldB + "Listings: " + CC.Yellow + category.getCategoryItems().size());
					lore.add(CC.Gold + " Lowest Price: " + CC.YellowB + "$" + CC.Yellow
							+ NumberUtils.formatMoney(category.getLowestPricedItem()));

					if (category.getSubCategories() != null && !category.getSubCategories().isEmpty()) {
						lore.add(CC.Gray + "Click to view sub categories!");
					}

					// The meta is written back because getItemMeta returns a copy.
					im.setLore(lore);
					display.setItemMeta(im);

					setItem(index++, new InventoryItem(display).click(() -> {
						// A category with subcategories drills down in place and shows its entries
						// from page 1. Any other category opens a CategoryItemViewMenu with this
						// menu as its parent.
						if (category.getSubCategories() != null && category.getSubCategories().size() > 0) {
							this.categories = Lists.newLinkedList(category.getSubCategories());
							if (category.getCategoryItems() != null && !category.getCategoryItems().isEmpty())
								this.categories.addAll(category.getCategoryItems());
							mainPage = false;
							this.page = 1;
							redraw();
						} else {
							new CategoryItemViewMenu(player, category).setParentGUI(this).openGUI(Auction.getPlugin());
						}
					}));
				}
			} else if (item instanceof Listing) {
				setItem(index++, getAuctionItem((Listing) item));
			}
		}
	}

	/**
	 * Unlike the two-argument overload, this leaves mainPage unchanged.
	 */
	public void setCategories(List<AuctionItem> categories) {
		this.categories = categories;
	}
}
