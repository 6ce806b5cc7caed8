/*
 * Keeps the auction house's state in memory: active auctions keyed by auction ID, the same
 * auctions grouped by seller UUID, item collection bins per UUID, and watchlists of auction IDs
 * per UUID. loadBids must run first, because it sets the three JSON file paths in the plugin's
 * data folder. It also reloads unexpired auctions, rebuilds the seller index and schedules the
 * periodic save. startBidTimer then ticks every auction once a second while the
 * proccessAuctionHouse flag is on, removes auctions the moment they expire, and redraws any open
 * biddable menus. The getters return the live maps, which other classes change directly.
 */
package me.brabezo.auction.menu;

import com.google.common.collect.Lists;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import io.netty.util.internal.ConcurrentSet;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import me.brabezo.auction.Auction;
import me.brabezo.auction.data.AuctionBid;
import me.brabezo.auction.data.ItemStackDeserializer;
import me.brabezo.auction.data.ItemStackSerializer;
import me.brabezo.auction.menu.bidmenus.BiddableMenu;
import me.brabezo.auction.util.ItemSerialization;

import net.crankedpvp.crankedutils.utils.JSONUtils;
import net.crankedpvp.crankedutils.utils.cosmicgui.CosmicGUI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BidManager {

    /**
     * Index from seller UUID to that seller's auctions. It is rebuilt from activeAuctionBids on
     * load and pruned by removeAuctionBid, and it is not written to disk.
     */
    private final Map<UUID, Set<AuctionBid>> currentBids = new HashMap<>();
    /**
     * Item bins per UUID; on disk each ItemStack is stored as a Base64 string, as the load and
     * save code shows.
     */
    private final HashMap<UUID, List<ItemStack>> bidCollectionBin = new HashMap<>();
    /**
     * Gson needs these Type tokens to read and write the generic collections that its plain class
     * API cannot describe.
     */
    private final Type activeToken = new TypeToken<HashSet<AuctionBid>>(){}.getType();
    private final Type bidBinToken = new TypeToken<HashMap<UUID, List<String>>>(){}.getType();
    private final Type watchlistToken = new TypeToken<ConcurrentHashMap<UUID, ConcurrentSet<UUID>>>(){}.getType();

    private final Type item = new TypeToken<List<ItemStack>>(){}.getType();

    /**
     * Materials are written as their enum name and read back through Material.getMaterial; a
     * non-primitive element or an unknown name becomes null.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Material.class, new JsonSerializer<Material>() {
        @Override
        public JsonElement serialize(Material material, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(material.name());
        }
    }).registerTypeAdapter(Material.class, new JsonDeserializer<Material>() {
        @Override
        public Material deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            if(jsonElement instanceof JsonPrimitive) {
                return Material.getMaterial(jsonElement.getAsString());
            }
            return null;
        }
    }).registerTypeAdapter(ItemStack.class, new ItemStackSerializer()).registerTypeAdapter(ItemStack.class, new ItemStackDeserializer()).enableComplexMapKeySerialization().create();

    /**
     * The map is concurrent because the async save path copies it off the main thread.
     */
    private ConcurrentHashMap<UUID, AuctionBid> activeAuctionBids = new ConcurrentHashMap<>();
    private Map<UUID, ConcurrentSet<UUID>> watchlists = new ConcurrentHashMap<>();
    private File activeAuctionFile;
    private File bidCollectionBinFile;
    private File watchlistFile;
    private BukkitTask task;
    /**
     * Gates the one-second auction tick. It is set by the delayed task in loadBids, when players
     * are online at load, and by BidListener when a player joins.
     */
    private boolean proccessAuctionHouse = false;
    private List<ItemStack> loaded;

    public void loadBids(JavaPlugin plugin) throws IOException {
        activeAuctionFile = JSONUtils.getOrCreateFile(plugin.getDataFolder(), "activeAuctions.json");
        bidCollectionBinFile = JSONUtils.getOrCreateFile(plugin.getDataFolder(), "bidCollectionBids.json");
        watchlistFile = JSONUtils.getOrCreateFile(plugin.getDataFolder(), "watchlistFile.json");
        HashMap<UUID, List<String>> serializedList = JSONUtils.fromJson(bidCollectionBinFile, bidBinToken, gson);
        // Read in this order: bins and auctions now, watchlists after the auctions are in memory,
        // so watchlist entries can be checked against active auction IDs.
        Set<AuctionBid> auctions = JSONUtils.fromJson(activeAuctionFile, activeToken, gson);

        if (auctions != null) {
            auctions.forEach(auc -> {
                // Auctions that have already expired are dropped on load and are not put back into
                // the active map.
                if (auc != null && !auc.isExpired()) {
                    auc.deserialize();
                    activeAuctionBids.put(auc.getBidID(), auc);
                }
            });
        }
        if (activeAuctionBids == null) {
            activeAuctionBids = new ConcurrentHashMap<>();
        }

        if(serializedList != null)
            serializedList.forEach((id, list) -> {
                bidCollectionBin.put(id, list.stream().map(ItemSerialization::itemFromBase64).collect(Collectors.toList()));
            });

        watchlists = JSONUtils.fromJson(watchlistFile, watchlistToken);
        if(watchlists == null) watchlists = new ConcurrentHashMap<>();

        // Drop watchlist entries whose auction is no longer active
        watchlists.forEach((owner, ids) -> {
                    // Watchlists keep only IDs of auctions that are still active after loading.
                    ids.stream().filter(aucID -> !activeAuctionBids.containsKey(aucID)).forEach(ids::remove);
                });

        activeAuctionBids.forEach((auctionId, bid) -> {
            Set<AuctionBid> bids = currentBids.computeIfAbsent(bid.getSellerUUID(), e -> new HashSet<>());
            bids.add(bid);
        });

        // 20 * 60 ticks is 60 seconds at the normal 20 ticks per second.
        Bukkit.getScheduler().scheduleSyncDelayedTask(Auction.getPlugin(), () -> proccessAuctionHouse = true, 20 * 60);

        // The first save runs after 60 seconds and then every 300 seconds. Each call to loadBids
        // schedules another such task.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(Auction.getPlugin(), () -> {
            try {
                saveBids(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, 20 * 60, 20 * 300);
        if(Bukkit.getOnlinePlayers().size() > 0)
            proccessAuctionHouse = true;
    }

    public void startBidTimer() {
        // Cancelling any previous task keeps a single one-second ticker running.
        if(task != null) task.cancel();
        task = new BukkitRunnable() {
            @Override
            public void run() {
                if(!proccessAuctionHouse) return;
                for (Map.Entry<UUID, AuctionBid> bidEntry : activeAuctionBids.entrySet()) {
                    try {
                        AuctionBid bid = bidEntry.getValue();
                        // The expiry state is read before onTick, so a bid is removed only on the
                        // tick where it changes from active to expired.
                        boolean expired = bid.isExpired();
                        bid.onTick();
                        if(bid.isExpired() && !expired) {
                            // Removing entries from a ConcurrentHashMap while iterating its entry
                            // set is allowed and does not throw.
                            removeAuctionBid(bid);
                            Bukkit.getLogger().info("Removing expired auction bid " + bid.getSellerName() + " for " + bid.getBidSellDisplayName());
                        }
                    } catch (Exception e) {
                        Bukkit.getLogger().info("ERROR onTick inside bid: " + bidEntry.getValue().getSellerName() + " ( " + bidEntry.getValue().getBidID() + ") Selling: " + bidEntry.getValue().getBidSellDisplayName() + " Items: " + bidEntry.getValue().getSellingItems());
                        if(bidEntry.getValue().isExpired()) {
                            removeAuctionBid(bidEntry.getValue());
                        }
                        e.printStackTrace();
                    }
                }
                CosmicGUI.activeGUIs.forEach((uuid, gui) -> {
                    if (gui instanceof BiddableMenu) {
                        BiddableMenu bidMenu = (BiddableMenu) gui;
                        // A menu is redrawn only while its player's top inventory still has the
                        // menu's title, which means the player still has it open.
                        if(bidMenu.getPlayer() != null && bidMenu.getPlayer().getOpenInventory() != null && bidMenu.getPlayer().getOpenInventory().getTopInventory() != null && bidMenu.getPlayer().getOpenInventory().getTopInventory().getName().equals(bidMenu.getTitle())) {
                            gui.redraw();
                        }
                    }
                });
            }
        }.runTaskTimer(Auction.getPlugin(), 20, 20);
    }

    /**
     * Removes the auction from both the ID map and the seller index so the two stay consistent.
     */
    public void removeAuctionBid(AuctionBid bid) {
        activeAuctionBids.remove(bid.getBidID());
        Set<AuctionBid> bids = currentBids.get(bid.getSellerUUID());
        if (bids != null) {
            bids.remove(bid);
        }
        Bukkit.getLogger().info("Removing bid " + bid.getBidID() + " from " + bid.getSellerName());
    }

    public void saveBids(boolean async) throws IOException {
        // The repeating save runs on the main thread, so it takes this path. Only the two maps are
        // shallow-copied; the bid objects and item lists inside are shared, and watchlists are
        // written from the live map.
        if(async && Bukkit.isPrimaryThread()) {
            ConcurrentHashMap<UUID, AuctionBid> copy = new ConcurrentHashMap<>(activeAuctionBids);
            HashMap<UUID, List<ItemStack>> binCopy = new HashMap<>(bidCollectionBin);
            CompletableFuture.runAsync(() -> {
                try {
                    saveBids(copy, binCopy);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        } else {
            // Otherwise the live maps are written synchronously on the calling thread.
            saveBids(activeAuctionBids, bidCollectionBin);
        }
    }

    public void saveBids(ConcurrentHashMap<UUID, AuctionBid> bids, HashMap<UUID, List<ItemStack>>  collectionBins) throws IOException {
        List<AuctionBid> bis = Lists.newArrayList(bids.values());
        HashMap<UUID, List<String>> serializedCollectionBins = new HashMap<>();
        collectionBins.forEach((id, itemList) ->
                serializedCollectionBins.put(id, itemList.stream().map(ItemSerialization::itemToStringBase64).collect(Collectors.toList())));
        // The files are written in this order: collection bins, active auctions, then watchlists.
        // The auctions are written as a list using the HashSet type token.
        JSONUtils.saveJSONToFile(bidCollectionBinFile, serializedCollectionBins, bidBinToken, gson);
        JSONUtils.saveJSONToFile(activeAuctionFile, bis, activeToken, gson);
        JSONUtils.saveJSONToFile(watchlistFile, watchlists, watchlistToken, gson);
    }

    public Map<UUID, Set<AuctionBid>> getCurrentBids() {
        return currentBids;
    }

    public ConcurrentHashMap<UUID, AuctionBid> getActiveAuctionBids() {
        return activeAuctionBids;
    }

    public HashMap<UUID, List<ItemStack>> getBidCollectionBin() {
        return bidCollectionBin;
    }

    public Map<UUID, ConcurrentSet<UUID>> getWatchlists() {
        return watchlists;
    }

    public boolean isProccessAuctionHouse() {
        return proccessAuctionHouse;
    }

    public void setProccessAuctionHouse(boolean proccessAuctionHouse) {
        this.proccessAuctionHouse = proccessAuctionHouse;
    }
}
