// Stand-in for CraftBukkit 1.8.8: a player (or an NPC). Messages are printed as "[NAME] text" without colour
// codes, views as "[NAME] opens 'Title'" / "[NAME] closes 'Title'". Opening a view over another, and
// closeInventory, fire InventoryCloseEvent; closing drops the item on the cursor.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.v1_8_R3.NBTCompressedStreamTools;
import net.minecraft.server.v1_8_R3.NBTTagByte;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.NBTTagList;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class CraftPlayer extends CraftOfflinePlayer implements Player {

    private final CraftServer server;
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
    private final InventoryView craftingView;
    private final Map<String, List<MetadataValue>> metadata = new ConcurrentHashMap<>();
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private volatile InventoryView view;
    private InventoryView closing;
    private ItemStack cursor;
    private volatile boolean op;
    private volatile GameMode gameMode = GameMode.SURVIVAL;

    CraftPlayer(CraftServer server, String name, UUID id) {
        super(id, name);
        this.server = server;
        this.craftingView = new InventoryView(this, new CraftInventory(this, 5, "container.crafting"), true);
        this.view = craftingView;
    }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n", -1)) {
            server.print("[" + name + "] " + ChatColor.stripColor(line));
        }
    }

    @Override
    public boolean isOp() {
        return op;
    }

    void setOp(boolean op) {
        this.op = op;
    }

    void addPermission(String permission) {
        permissions.add(permission);
    }

    // Ops have every permission
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public World getWorld() {
        return server.getWorld();
    }

    @Override
    public Location getLocation() {
        return new Location(server.getWorld(), 0, 64, 0);
    }

    /**
     * Always false here; a real player is dead once health reaches zero.
     */
    @Override
    public boolean isDead() {
        return false;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    // One value per key and plug-in
    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        List<MetadataValue> values = metadata.get(key);
        return values == null ? new ArrayList<MetadataValue>() : new ArrayList<>(values);
    }

    @Override
    public boolean hasMetadata(String key) {
        List<MetadataValue> values = metadata.get(key);
        return values != null && !values.isEmpty();
    }

    @Override
    public void removeMetadata(String key, Plugin owner) {
        List<MetadataValue> values = metadata.get(key);
        if (values != null) {
            values.removeIf(v -> v.getOwningPlugin() == owner);
        }
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    ItemStack getCursor() {
        return cursor;
    }

    /**
     * No InventoryOpenEvent is fired here; in CraftBukkit a listener can cancel it and keep the
     * inventory from opening.
     */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        if (view != craftingView) {
            close(view);
        }
        view = new InventoryView(this, inventory, false);
        server.print("[" + name + "] opens '" + ChatColor.stripColor(inventory.getTitle()) + "'");
        return view;
    }

    @Override
    public void closeInventory() {
        close(view);
    }

    // A listener may open another view while this one closes: that one stays open
    private void close(InventoryView old) {
        if (closing == old) {
            return;
        }
        if (old != craftingView) {
            server.print("[" + name + "] closes '" + ChatColor.stripColor(old.getTitle()) + "'");
        }
        closing = old;
        try {
            server.getPluginManager().callEvent(new InventoryCloseEvent(old));
        } finally {
            closing = null;
        }
        if (view == old) {
            view = craftingView;
        }
        if (cursor != null) {
            ItemStack dropped = cursor;
            cursor = null;
            getWorld().dropItem(getLocation(), dropped);
        }
    }

    // A click on a raw slot of the open view (-999: outside). Unless cancelled, a left click picks up,
    // puts down, stacks or swaps with the cursor; a right click picks up half or puts down one.
    void click(int rawSlot, ClickType click) {
        InventoryView clicked = view;
        if (rawSlot != -999 && (rawSlot < 0 || rawSlot >= clicked.countSlots())) {
            String title = ChatColor.stripColor(clicked.getTitle());
            throw new IllegalArgumentException("no raw slot " + rawSlot + " in '" + title + "'");
        }
        InventoryClickEvent event = new InventoryClickEvent(clicked, rawSlot, click);
        server.getPluginManager().callEvent(event);
        // Shift, number-key and other click types fire the event but change no slot here, unlike
        // the game.
        if (event.isCancelled() || view != clicked || (click != ClickType.LEFT && click != ClickType.RIGHT)) {
            return;
        }
        Inventory inventory = event.getClickedInventory();
        if (inventory == null) {
            // Both clicks drop the whole cursor here; in the game a right click outside drops one
            // item.
            if (cursor != null) {
                getWorld().dropItem(getLocation(), cursor);
                cursor = null;
            }
            return;
        }
        int slot = event.getSlot();
        ItemStack there = inventory.getItem(slot);
        if (cursor == null && there != null) {
            int taken = click == ClickType.LEFT ? there.getAmount() : (there.getAmount() + 1) / 2;
            cursor = there.clone();
            cursor.setAmount(taken);
            there.setAmount(there.getAmount() - taken);
            if (there.getAmount() == 0) {
                inventory.setItem(slot, null);
            }
        } else if (cursor != null && (there == null || there.isSimilar(cursor))) {
            int room = Math.min(64, cursor.getMaxStackSize()) - (there == null ? 0 : there.getAmount());
            int put = Math.min(click == ClickType.LEFT ? cursor.getAmount() : 1, room);
            if (there == null) {
                ItemStack placed = cursor.clone();
                placed.setAmount(put);
                inventory.setItem(slot, placed);
            } else {
                there.setAmount(there.getAmount() + put);
            }
            cursor.setAmount(cursor.getAmount() - put);
            if (cursor.getAmount() == 0) {
                cursor = null;
            }
        } else if (cursor != null) {
            inventory.setItem(slot, cursor);
            cursor = there;
        }
    }

    // Drops the held item unless the event is cancelled
    void drop() {
        // The whole stack goes here; the drop key in the game drops one item unless Ctrl is held.
        ItemStack held = inventory.getItem(inventory.getHeldItemSlot());
        if (held == null) {
            return;
        }
        PlayerDropItemEvent event = new PlayerDropItemEvent(this);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            inventory.setItem(inventory.getHeldItemSlot(), null);
            getWorld().dropItem(getLocation(), held);
        }
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    // A command when it starts with '/', else chat: AsyncPlayerChatEvent on its own thread, then "<NAME> message"
    @Override
    public void chat(String message) {
        if (message.startsWith("/")) {
            performCommand(message.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
        Thread thread = new Thread(() -> server.getPluginManager().callEvent(event), "Async Chat Thread - " + name);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!event.isCancelled()) {
            // Every online player gets it in a fixed format here; Bukkit uses the event's format
            // and recipients, which listeners may change.
            for (Player player : server.getOnlinePlayers()) {
                player.sendMessage("<" + name + "> " + event.getMessage());
            }
        }
    }

    /**
     * Does nothing here; CraftBukkit sends the sound to the player's client.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public void updateInventory() {
    }

    // The inventory, held slot and game mode, as NBT, as a server keeps them in playerdata/
    void save(File file) throws IOException {
        NBTTagCompound data = new NBTTagCompound();
        NBTTagList items = new NBTTagList();
        for (int i = 0; i < inventory.items.length; i++) {
            if (inventory.items[i] != null) {
                NBTTagCompound item = CraftItemStack.asNMSCopy(inventory.items[i]).save(new NBTTagCompound());
                // Slot is the index in this inventory's array; the 1.8 server saves armour under
                // Slot 100 to 103.
                item.set("Slot", new NBTTagByte((byte) i));
                items.add(item);
            }
        }
        data.set("Inventory", items);
        data.setInt("SelectedItemSlot", inventory.getHeldItemSlot());
        data.setInt("playerGameType", gameMode.ordinal());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            NBTCompressedStreamTools.a(data, out);
        }
    }

    void load(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        NBTTagCompound data;
        try (InputStream in = new FileInputStream(file)) {
            data = NBTCompressedStreamTools.a(in);
        }
        NBTTagList items = data.getList("Inventory", 10);
        for (int i = 0; i < items.size(); i++) {
            NBTTagCompound item = items.get(i);
            net.minecraft.server.v1_8_R3.ItemStack stack = net.minecraft.server.v1_8_R3.ItemStack.createStack(item);
            inventory.setItem(item.getInt("Slot"), CraftItemStack.asBukkitCopy(stack));
        }
        inventory.setHeldItemSlot(data.getInt("SelectedItemSlot"));
        // Only 1 loads as creative; adventure (2) and spectator (3) from a server file load as
        // survival here.
        gameMode = GameMode.values()[data.getInt("playerGameType") == 1 ? 1 : 0];
    }
}
