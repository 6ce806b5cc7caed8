/*
 * Stores auction listings and unclaimed items in two SQL tables, and builds the auction-house
 * category tree from the listings that DataHolder keeps in memory. Each item is saved as Base64
 * text of compressed NBT by toString and read back by fromString. generateTables must run before
 * the load, save and delete methods, because they use the listings and expired tables.
 * loadListings fills DataHolder and then orders its list so the listing ending latest comes first.
 * Writes can be queued on an asynchronous Bukkit task, except while Auction.stoppingServer is set,
 * when they run on the calling thread.
 */
package me.brabezo.auction.data;

import com.google.common.collect.Lists;
import com.google.common.io.BaseEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.brabezo.auction.Auction;
import me.brabezo.auction.auction.Listing;
import me.brabezo.auction.auction.UnclaimedListing;
import me.brabezo.auction.menu.categories.AuctionCategory;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.items.ItemBuilder;
import net.crankedpvp.crankedutils.utils.items.ItemUtils;
import net.minecraft.server.v1_8_R3.NBTCompressedStreamTools;
import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.bukkit.scheduler.BukkitRunnable;

public class DataHandler {

    /**
     * Shared list that getAuctionCategories returns. Each rebuild clears and refills it, so any
     * caller holding the reference sees the new contents.
     */
    private static List<AuctionCategory> auctionCategories = Lists.newLinkedList();

    /**
     * Millisecond time that gates rebuilds of auctionCategories. At its default of zero, every
     * call rebuilds.
     */
    private static long nextCategoryCalculation;

    /**
     * Built on the first call to getSubCategoryItems and reused after that.
     */
    private static List<Material> subCategoryItems = null;

    /**
     * The listings table is keyed by listing id and the expired table by its own id. generateIndex
     * then adds a lookup on expired.player, which loadUnclaimedListings filters on. Both
     * statements are closed by try-with-resources even when one fails.
     */
    public static void generateTables(Connection connection) throws SQLException {
        try (PreparedStatement s1 = connection.prepareStatement("CREATE TABLE IF NOT EXISTS listings(" +
                "id VARCHAR(255) NOT NULL," +
                "listed_by VARCHAR(255) NOT NULL," +
                "item TEXT NOT NULL," +
                "price INT NOT NULL," +
                "end_time BIGINT NOT NULL," +
                "PRIMARY KEY (id))");
             PreparedStatement s2 = connection.prepareStatement("CREATE TABLE IF NOT EXISTS expired(" +
                     "id VARCHAR(255) NOT NULL," +
                     "player VARCHAR(255) NOT NULL," +
                     "item TEXT NOT NULL," +
                     "expire_time BIGINT NOT NULL," +
                     "PRIMARY KEY (id))")) {

            s1.execute();
            s2.execute();

            generateIndex(connection);
        }
    }

    /**
     * This CREATE INDEX has no existence guard, so it fails on every start after the first. Only
     * that known error code is ignored. Any other SQLException reaches the caller of
     * generateTables.
     */
    private static void generateIndex(Connection connection) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement("CREATE INDEX IDX_EXPIRED ON expired (player)")) { //used for looking up player id in expired table
            statement.execute();
        } catch (SQLException ex) {
            // 1061: index already exists
            if (ex.getErrorCode() != 1061) {
                throw ex;
            }
        }
    }

    /**
     * Each row becomes a Listing whose item is decoded by fromString and whose price is read as
     * BigDecimal and turned into a double. The listing is added to both the global list and the
     * owner's list. addListing inserts at the front, so load order is lost, and the sort below
     * sets the final order. The list is sorted in place because getListings returns the live list.
     */
    public static void loadListings() throws SQLException {
        Connection connection = Database.getConnection();

        // Only the statement and result set are closed here; the connection from
        // Database.getConnection stays open.
        try (PreparedStatement load = connection.prepareStatement("SELECT * FROM listings"); ResultSet set = load.executeQuery()) {
            while (set.next()) {
                UUID playerId = UUID.fromString(set.getString("listed_by"));
                Listing listing = new Listing(UUID.fromString(set.getString("id")), set.getLong("end_time"), playerId, fromString(set.getString("item")), set.getBigDecimal("price").doubleValue());
                DataHolder.addListing(listing);
                DataHolder.addPlayerListing(playerId, listing);
            }

            List<Listing> listings = DataHolder.getListings();

            Collections.sort(listings, new Comparator<Listing>() {
                @Override
                public int compare(Listing l1, Listing l2) {
                    return Long.valueOf(l1.getEndTime()).compareTo(l2.getEndTime());
                }
            }); //Latest ending at top
            // An ascending sort followed by a reverse gives descending end times. For example,
            // 100, 300, 200 sorts to 100, 200, 300 and reverses to 300, 200, 100.
            Collections.reverse(listings);
        }
    }

    /**
     * These materials are grouped by Material, not by item name: all armor, weapons and tools from
     * ItemUtils, plus books, spawners, TNT and paper. Every call returns the same mutable list.
     */
    public static List<Material> getSubCategoryItems() {
        if (subCategoryItems == null) {
            subCategoryItems = Lists.newArrayList(ItemUtils.armor);
            subCategoryItems.addAll(Arrays.asList(ItemUtils.weapons));
            subCategoryItems.addAll(Arrays.asList(ItemUtils.tools));
            subCategoryItems.addAll(Arrays.asList(Material.BOOK, Material.MOB_SPAWNER, Material.TNT, Material.PAPER));
        }

        return subCategoryItems;
    }

    /**
     * A material in the list always counts. An emerald outside the list counts only when its
     * display name starts with the red bold "Soul Gem [" prefix.
     */
    private static boolean isSubCategoryItem(MaterialData data, ItemStack item) {
        Material type = data.getItemType();
        boolean contains = getSubCategoryItems().contains(type);
        String display = item.getItemMeta().getDisplayName();

        if (!contains && (type != null && type == Material.EMERALD) && item.getItemMeta().hasDisplayName()) {
            return display.startsWith(CC.RedB + "Soul Gem [");
        }

        return contains;
    }

    /**
     * For each valid, unexpired listing, a one-item copy with its enchantments removed serves as
     * the icon. Materials from getSubCategoryItems are grouped by Material, and enchant books with
     * a rarity are nested by rarity under their material. All other listings are grouped by name.
     * The groups are merged, and each group's items and sub-categories are sorted before the
     * groups are ordered. The stale-entry pass at the end runs on every call, even when nothing
     * was rebuilt.
     */
    public static List<AuctionCategory> getAuctionCategories() {
        // create list of AH categories to enable easier sorting
        if (nextCategoryCalculation == 0 || nextCategoryCalculation <= System.currentTimeMillis()) {
            auctionCategories.clear();

            long start = System.currentTimeMillis();

            Map<Material, AuctionCategory> subCategoryCategories = new HashMap<>();
            Map<Integer, AuctionCategory> bookCategories = new HashMap<>();

            Map<String, AuctionCategory> matchingItemNames = new HashMap<>();

            DataHolder.getListings().forEach(listing -> {
                // Invalid listings are skipped, so a listing removed through
                // DataHolder.removeListing never enters a category.
                if (!listing.isValid() || listing.isExpired()) return;
                // Copy the item so enchants can be stripped without touching the listing
                ItemStack itemStack = listing.getItem().clone();

                // Use display name, or a capitalised form of the listing's string
                String name = ItemUtils.getDisplayName(itemStack);
                // This is the fallback when the item has no display name. The listing's string is
                // lower-cased, underscores become spaces and each word is capitalised, so a value
                // like DIAMOND_SWORD becomes "Diamond Sword".
                if (name == null) name = StringUtils.capitaliseAllWords(listing.toString().toLowerCase().replace("_", " "));

                if (itemStack.getEnchantments().size() > 0) {
                    // The name was read before this step, and only the clone is changed. The copy
                    // then serves as a category icon without enchantment glow.
                    itemStack.getEnchantments().forEach((ench, level) -> itemStack.removeEnchantment(ench));
                }
                // Set amount to 1
                itemStack.setAmount(1);

                // Get MaterialData (include durability)
                MaterialData type = itemStack.getData();
                Material mat = type.getItemType();

                if (isSubCategoryItem(type, itemStack)) {
                    //SUBCATEGORY
                    String subCategoryName = CC.White + StringUtils.capitaliseAllWords(mat.name().toLowerCase().replace("_", " "));
                    if (name.startsWith(CC.RedB + "Soul Gem") && mat == Material.EMERALD) {
                        subCategoryName = CC.RedB + "Soul Gems";
                    } else if (listing.getBookRarity() != null) {
                        subCategoryName = CC.White + "Enchant Books";
                    }

                    final String finalSubCategoryName = subCategoryName;
                    // Groups are keyed by Material, so the first listing seen for a material sets
                    // the group's label and icon. For example, if a rarity book comes first the
                    // BOOK group is named "Enchant Books", and a later plain BOOK listing joins
                    // that group.
                    AuctionCategory category = subCategoryCategories.computeIfAbsent(mat, e -> new AuctionCategory(finalSubCategoryName, ChatColor.stripColor(finalSubCategoryName), new ItemBuilder(itemStack).setName(finalSubCategoryName).build(),
                            Lists.newArrayList(), null, Lists.newLinkedList(), 10));

                    if (listing.getBookRarity() != null) {
                        String bookName = listing.getBookTierColor() + listing.getBookTierName() + " Enchant Books";
                        // Book groups are keyed by rarity, and that rarity is also the group's
                        // last constructor argument. The contains check adds each rarity group to
                        // its material group only once.
                        AuctionCategory bookCategory = bookCategories.computeIfAbsent(listing.getBookRarity(), e -> new AuctionCategory(bookName, ChatColor.stripColor(bookName), new ItemBuilder(itemStack).setName(bookName).build(),
                                Lists.newArrayList(), null, Lists.newLinkedList(), listing.getBookRarity()));

                        bookCategory.getCategoryItems().add(listing);
                        if (!category.getSubCategories().contains(bookCategory)) {
                            category.getSubCategories().add(bookCategory);
                        }
                    } else category.getCategoryItems().add(listing);
                    // This return ends the lambda only for this listing, so it does not fall into
                    // name grouping.
                    return;
                }

                final String finalName = name;
                // Names are matched as exact strings, colour codes included. The same text in two
                // colours therefore makes two groups, and only the second constructor argument has
                // colours stripped.
                matchingItemNames.computeIfAbsent(name, e -> new AuctionCategory(finalName, ChatColor.stripColor(finalName), itemStack,
                        Lists.newArrayList(), null, Lists.newLinkedList(), 10)).getCategoryItems().add(listing);

            });

            auctionCategories.addAll(matchingItemNames.values());
            auctionCategories.addAll(subCategoryCategories.values());

            auctionCategories.forEach(AuctionCategory::sortCategoryItems);
            auctionCategories.forEach(AuctionCategory::sortSubCategories);

            // The final order comes from AuctionCategory.compareTo. Collections.sort is stable, so
            // on ties the name groups stay ahead of the material groups, and within each kind the
            // order follows HashMap iteration.
            Collections.sort(auctionCategories, AuctionCategory::compareTo);

            Auction.getPlugin().getLogger().info("Took " + (System.currentTimeMillis() - start) + "ms to calculate auction categories " + auctionCategories.size() + " Listings: " + DataHolder.getListings().size());
        }

        // Listings that expired or were removed since the last rebuild are dropped from each
        // top-level group's items. A group is kept while it still has items or any sub-category.
        auctionCategories.removeIf(cat -> {
            cat.getCategoryItems().removeIf(item -> item.isExpired() || !item.isValid());
            return cat.getCategoryItems().isEmpty() && cat.getSubCategories().isEmpty();
        });

        return auctionCategories;
    }

    /**
     * Appends every expired row stored for this player to DataHolder without clearing what is
     * already held. An SQLException is printed and the method returns normally.
     */
    public static void loadUnclaimedListings(UUID playerId) {
        Connection connection = Database.getConnection();

        try {
            PreparedStatement statement = connection.prepareStatement("SELECT id, item, expire_time FROM expired WHERE player=?");
            statement.setString(1, playerId.toString());
            ResultSet set = statement.executeQuery();

            while(set.next()) {
                UnclaimedListing uL = new UnclaimedListing(UUID.fromString(set.getString("id")), playerId, fromString(set.getString("item")), set.getLong("expire_time"));
                DataHolder.addUnclaimedListing(playerId, uL);
            }

            statement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every listing goes into one REPLACE batch keyed by id, so existing rows are overwritten and
     * new ones are inserted. The values are bound on the calling thread when the batch is built,
     * even if it runs later. new BigDecimal(double) keeps the double's exact binary value.
     */
    public static void saveAllListings(boolean async) {
        Connection connection = Database.getConnection();

        try {
            PreparedStatement statement = connection.prepareStatement("REPLACE INTO listings(id, listed_by, item, price, end_time) VALUES (?,?,?,?,?)");
            for (Listing l : DataHolder.getListings()) {
                statement.setString(1, l.getId().toString());
                statement.setString(2, l.getWhoListed().toString());
                statement.setString(3, DataHandler.toString(l.getItem()));
                statement.setBigDecimal(4, new BigDecimal(l.getPrice()));
                statement.setLong(5, l.getEndTime());
                statement.addBatch();
            }
            if (async)
                asyncExecuteBatch(statement);
            else {
                statement.executeBatch();
                statement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or overwrites the row for one listing, using the same column layout as
     * saveAllListings.
     */
    public static void saveListing(Listing listing, boolean async) {
        Connection connection = Database.getConnection();

        try {
            PreparedStatement statement = connection.prepareStatement("REPLACE INTO listings(id, listed_by, item, price, end_time) VALUES (?,?,?,?,?)");
            statement.setString(1, listing.getId().toString());
            statement.setString(2, listing.getWhoListed().toString());
            statement.setString(3, DataHandler.toString(listing.getItem()));
            statement.setBigDecimal(4, new BigDecimal(listing.getPrice()));
            statement.setLong(5, listing.getEndTime());
            if (async)
                asyncExecute(statement);
            else {
                statement.execute();
                statement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The player column comes from getListedBy, the column loadUnclaimedListings filters on.
     */
    public static void saveUnclaimedListing(UnclaimedListing listing, boolean async) {
        Connection connection = Database.getConnection();

        try {
            PreparedStatement statement = connection.prepareStatement("REPLACE INTO expired(id, player, item, expire_time) VALUES (?,?,?,?)");
            statement.setString(1, listing.getId().toString());
            statement.setString(2, listing.getListedBy().toString());
            statement.setString(3, DataHandler.toString(listing.getItem()));
            statement.setLong(4, listing.getExpireTime());
            if (async) asyncExecute(statement);
            else {
                statement.execute();
                statement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the database row. The in-memory copies are handled through DataHolder.
     */
    public static void deleteListing(Listing listing, boolean async) {
        Connection connection = Database.getConnection();

        try {
            PreparedStatement statement = connection.prepareStatement("DELETE FROM listings WHERE id=?");
            statement.setString(1, listing.getId().toString());
            if (async) asyncExecute(statement);
            else {
                statement.execute();
                statement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteUnclaimedListing(UnclaimedListing listing, boolean async) {
        Connection connection = Database.getConnection();

        try {
            PreparedStatement statement = connection.prepareStatement("DELETE FROM expired WHERE id=?");
            statement.setString(1, listing.getId().toString());
            if (async) asyncExecute(statement);
            else {
                statement.execute();
                statement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes unclaimed rows whose expire_time is earlier than now. The time is bound when the
     * statement is built, so a queued run still uses the time of this call.
     */
    public static void deleteOverExpiredUnclaimedListing(boolean async) {
        Connection connection = Database.getConnection();

        try {
            PreparedStatement statement = connection.prepareStatement("DELETE FROM expired WHERE expire_time<?");
            statement.setLong(1, System.currentTimeMillis());
            if (async) asyncExecute(statement);
            else {
                statement.execute();
                statement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Runs synchronously while the server is stopping, otherwise off the main thread
    private static void asyncExecute(final PreparedStatement statement) {
        // During shutdown the write finishes before this method returns, instead of being left to
        // a scheduled task.
        if (Auction.stoppingServer) {
            try {
                statement.execute();
                statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // The task owns the statement and closes it after running. A failure is only printed,
            // so the caller never learns of it.
            new BukkitRunnable() {
                public void run() {
                    try {
                        statement.execute();
                        statement.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }.runTaskAsynchronously(Auction.plugin);
        }
    }

    /**
     * Same as asyncExecute, but it runs the statement's batch, as saveAllListings requires.
     */
    private static void asyncExecuteBatch(final PreparedStatement statement) {
        if (Auction.stoppingServer) {
            try {
                statement.executeBatch();
                statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            new BukkitRunnable() {
                public void run() {
                    try {
                        statement.executeBatch();
                        statement.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }.runTaskAsynchronously(Auction.plugin);
        }
    }

    /**
     * A null item is written as the literal text "null", which fromString turns back into null.
     * Any other item is copied to a server stack, saved into an NBT compound, written compressed
     * and Base64-encoded. If the write fails, the trace is printed and whatever bytes were written
     * are encoded.
     */
    public static String toString(ItemStack item) {
        if (item == null) return "null";
        NBTTagCompound tagCompound = new NBTTagCompound();
        CraftItemStack.asNMSCopy(item).save(tagCompound);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            NBTCompressedStreamTools.a(tagCompound, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return BaseEncoding.base64().encode(outputStream.toByteArray());
    }

    /**
     * This reverses toString. The input must not be null, and text that is not valid Base64 makes
     * Guava's decoder throw IllegalArgumentException. If NBT reading fails, the trace is printed
     * and the compound stays null.
     */
    public static ItemStack fromString(String string) {
        if (string.equals("null")) return null;
        InputStream is = new ByteArrayInputStream(BaseEncoding.base64().decode(string));

        NBTTagCompound nbttagcompound = null;
        try {
            nbttagcompound = NBTCompressedStreamTools.a(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CraftItemStack.asBukkitCopy(net.minecraft.server.v1_8_R3.ItemStack.createStack(nbttagcompound));
    }
}
