/*
 * Represents one auction house listing: its seller, item, total price and end time. Per-item
 * price, experience per price and enchant book tier details are each computed on first request
 * from the item through external APIs, then cached. setPrice clears the caches that depend on
 * price. getMenuDisplayItem combines these values into a copy of the item with price and seller
 * lore, which also serves as the AuctionItem display. The natural ordering puts listings with
 * later end times first.
 */
package me.brabezo.auction.auction;

import java.text.DecimalFormat;
import java.util.UUID;

import me.brabezo.auction.data.AuctionItem;
import me.brabezo.auction.util.Item;

import net.crankedpvp.crankedcore.utils.ExpBottleAPI;
import net.crankedpvp.crankedenchants.CrankedEnchantsAPI;
import net.crankedpvp.crankedenchants.struct.enchantstruct.Enchantment;
import net.crankedpvp.crankedenchants.struct.items.BookBuilder;
import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.NumberUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

public class Listing implements Comparable<Listing>, AuctionItem {

    private UUID id;
    private long endTime;
    private UUID listedBy;
    private String listedByName;
    private ItemStack item;
    private double price;

    /**
     * Groups thousands and drops decimals, e.g. 1234567.8 formats as "1,234,568".
     */
    private DecimalFormat formatter = new DecimalFormat("#,###");
    private boolean valid = true;
    /**
     * Makes getBookRarity run its lookup once, even when the result is null.
     */
    private boolean checkedBook;

    private Integer bookRarity;
    private ChatColor bookTierColor;
    private String bookTierName;

    /**
     * Both caches use null to mean "not computed yet".
     */
    private Integer expInBottle;
    private Double expPerDollar;

    /**
     * Zero means "not computed"; a listing priced at 0 simply recomputes on each call.
     */
    private double pricePerItem = 0;
    
    public Listing(UUID id, long endTime, UUID listedBy, ItemStack item, double price) {
        this.id = id;
        this.endTime = endTime;
        this.listedBy = listedBy;
        this.item = item;
        this.price = price;
        // The seller's name is looked up once here; it only changes later through
        // setNameOfWhoListed.
        this.listedByName = Bukkit.getOfflinePlayer(this.listedBy).getName();
    }

    public double getPricePerItem() {
        if (pricePerItem > 0) return pricePerItem;

        // A stack divides the total price by its amount, e.g. a price of 100 for 4 items gives 25;
        // a single item uses the full price.
        if (item.getAmount() > 1) {
            pricePerItem = getPrice()/item.getAmount();
            return pricePerItem;
        } else {
            pricePerItem = getPrice();
            return pricePerItem;
        }
    }

    public int getExpInBottle() {
        if (expInBottle == null) {
            // Zero when the item is not an experience bottle.
            expInBottle = (ExpBottleAPI.isXpBottle(item) ? ExpBottleAPI.getXpAmount(item) : 0);
        }
        return expInBottle;
    }

    public double getExpPerDollar() {
        if (expPerDollar == null) {
            int exp = getExpInBottle();
            // Price divided by experience, e.g. a price of 500 for 1000 exp gives 0.5; zero
            // experience yields 0 and avoids dividing by zero.
            expPerDollar = (exp > 0 ? price / exp : 0D);
        }
        return expPerDollar;
    }

    public Integer getBookRarity() {
        if (checkedBook) return bookRarity;
    	
    	// The flag is set before the checks, so later calls on a non-book item return null without
    	// calling the enchant API again.
    	checkedBook = true;

        boolean enchantBook = CrankedEnchantsAPI.isEnchantBook(item);

        if (!enchantBook) return null;

        Enchantment enchant = new BookBuilder(item).getBookEnchantment();

        if (enchant == null) return null;

        // Enum.valueOf throws if the tier's color string is not a ChatColor constant name. Tier
        // color and name are only set when an enchantment is found.
        bookTierColor = ChatColor.valueOf(enchant.getTier().getColor());
        bookRarity = enchant.getEnchantTierWeight();
        bookTierName = enchant.getTier().getFormatedName();
	    return bookRarity;
    }

    public ItemStack getMenuDisplayItem() {
	    // The experience suffix is built first, and the per-item suffix replaces it whenever the
	    // unit price differs from the total.
	    String perData = getExpInBottle() > 0 ? CC.Gray + " ($" + NumberUtils.formatMoney(getExpPerDollar()) + " / xp)" : "";
        double perItem = getPricePerItem();
	    if (perItem != getPrice() && perItem > 0) {
	        perData = " ($" + NumberUtils.formatMoney(perItem) + " / item)";
        }
        // Lore is added to a copy, so the stored listing item is left unchanged.
        return new Item(new ItemStack(getItem()))
                .addLore("",
                        "&7-------------------------",
                        "&e&lClick item to buy!",
                        "", "&6Price: &e$" + getPrettyPrice() + perData,
                        "&6Seller: &e" + getNameOfWhoListed(),
                        "&7-------------------------")
                .get();
    }
    
    public boolean isExpired() {
        // Expires once the current time in milliseconds reaches endTime.
        return endTime <= System.currentTimeMillis();
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public UUID getWhoListed() {
        return listedBy;
    }

    public void setWhoListed(UUID listedBy) {
        this.listedBy = listedBy;
    }

    public String getNameOfWhoListed() {
        return listedByName;
    }

    public void setNameOfWhoListed(String name) {
        this.listedByName = name;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
        // Clears the price-derived caches so the next getter recomputes them from the new price.
        this.pricePerItem = 0;
        this.expPerDollar = null;
    }

    public String getPrettyPrice() {
	    return formatter.format(price);
    }

    @Override
    public int compareTo(Listing o) {
        // The arguments are reversed, giving descending end time, so a sort puts the latest-ending
        // listing first.
        return Long.compare(o.getEndTime(), this.getEndTime());
    }

    @Override
    public ItemStack getDisplay() {
        return getMenuDisplayItem();
    }

    /**
     * Null until getBookRarity has found a book enchantment.
     */
    public ChatColor getBookTierColor() {
        return bookTierColor;
    }

    public String getBookTierName() {
        return bookTierName;
    }
}
