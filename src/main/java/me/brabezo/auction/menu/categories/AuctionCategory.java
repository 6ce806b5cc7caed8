/*
 * Groups auction listings under a display item. The category can nest sub-categories and rank them
 * by rarity tier. Reading the listings prunes invalid or expired ones from the list in place. The
 * cheapest listing is cached and recomputed lazily when it goes stale. `sortCategoryItems` orders
 * listings by experience per dollar for XP-bottle categories, or by price per item otherwise.
 */
package me.brabezo.auction.menu.categories;

import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;

import me.brabezo.auction.auction.Listing;
import me.brabezo.auction.data.AuctionItem;

import net.crankedpvp.crankedcore.utils.ExpBottleAPI;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class AuctionCategory implements Comparable<AuctionCategory>, AuctionItem {

    private String displayName;
    private String strippedName;
    private ItemStack displayItem;
    private List<Listing> categoryItems = Lists.newLinkedList();
    /**
     * This caches the cheapest listing. It is refreshed by `getLowestPricedItem` when it is null,
     * expired or invalid.
     */
    private Listing lowestPricedItem;
    private List<AuctionCategory> subCategories;
    private Integer rarityTier = 0;

    /**
     * On a refresh it scans the raw listing list with no pruning first. It returns 0 when there
     * are no listings.
     */
    public double getLowestPricedItem() {
        if (lowestPricedItem == null || lowestPricedItem.isExpired() || !lowestPricedItem.isValid()) {
            lowestPricedItem = (categoryItems.stream().min(Comparator.comparing(Listing::getPrice)).orElse(null));
        }
        return lowestPricedItem != null ? lowestPricedItem.getPrice() : 0;
    }

    public List<Listing> getCategoryItems() {
        // This mutates the stored list, so each caller gets the pruned list itself, not a copy.
        categoryItems.removeIf((item) -> !item.isValid() || item.isExpired());
        return categoryItems;
    }

    public void addSubCategoryItem(AuctionCategory subCategory) {
        subCategories.add(subCategory);
    }

    public void sortSubCategories() {
        // Sub-categories are sorted by rarity tier, lowest first.
        subCategories.sort(Comparator.comparingInt(AuctionCategory::getRarityTier));
    }

    public void sortCategoryItems() {
        // An XP-bottle category is sorted ascending by experience per dollar, but only when the
        // display bottle holds more than zero experience. Otherwise the listings are left
        // unsorted.
        if (displayItem != null && displayItem.getType() == Material.EXP_BOTTLE && ExpBottleAPI.isXpBottle(displayItem)) {
            int exp = ExpBottleAPI.getXpAmount(displayItem);
            if (exp > 0) {
                this.getCategoryItems().sort(Comparator.comparingDouble(Listing::getExpPerDollar));
            }
        } else {
            // Listings are sorted ascending by price per item. Equal prices fall back to the
            // listing's own ordering, so ties get a consistent order.
            this.getCategoryItems().sort((item1, item2) -> item1.getPricePerItem() == item2.getPricePerItem() ? item1.compareTo(item2) : Double.compare(item1.getPricePerItem(), item2.getPricePerItem()));
        }
    }

    @Override
    public int compareTo(AuctionCategory o) {
        // Categories are ordered by the material of their display item, following the enum order
        // of the materials.
        return this.getDisplayItem().getType().compareTo(o.getDisplayItem().getType());
    }

    @Override
    public ItemStack getDisplay() {
        return getDisplayItem();
    }

    public AuctionCategory(String displayName, String strippedName, ItemStack displayItem, List<Listing> categoryItems, Listing lowestPricedItem, List<AuctionCategory> subCategories, Integer rarityTier) {
        this.displayName = displayName;
        this.strippedName = strippedName;
        this.displayItem = displayItem;
        this.categoryItems = categoryItems;
        this.lowestPricedItem = lowestPricedItem;
        this.subCategories = subCategories;
        this.rarityTier = rarityTier;
    }


    public String getDisplayName() {
        return displayName;
    }

    public String getStrippedName() {
        return strippedName;
    }

    public ItemStack getDisplayItem() {
        return displayItem;
    }

    public List<AuctionCategory> getSubCategories() {
        return subCategories;
    }

    public Integer getRarityTier() {
        return rarityTier;
    }
}
