// Stand-in for CrankedUtils' CosmicGUI: a chest menu for one player. Clicks on its slots run the
// slots' InventoryItem handlers; other clicks in the view go to onUnknownItemClick. Its listener
// is registered on the first openGUI, as the library plug-in would register its own.
package net.crankedpvp.crankedutils.utils.cosmicgui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public abstract class CosmicGUI {

    public static final Map<UUID, CosmicGUI> activeGUIs = new ConcurrentHashMap<>();
    private static Plugin plugin;

    protected final Player player;
    protected final String title;
    protected final int size;
    protected final Inventory inventory;
    private final Map<Integer, InventoryItem> inventoryItems = new HashMap<>();
    private CosmicGUI parentGUI;

    public CosmicGUI(Player player, String title, int size) {
        this.player = player;
        this.title = title;
        this.size = size;
        this.inventory = Bukkit.createInventory(null, size, title);
    }

    public abstract void redraw();

    public void onInventoryClose() {
    }

    public void onUnknownItemClick(InventoryClickEvent event) {
        event.setCancelled(true);
    }

    // Opening fires the close of the menu open before, so this one is registered after it opens
    public void openGUI(Plugin owner) {
        if (plugin == null) {
            plugin = owner;
            Bukkit.getPluginManager().registerEvents(new GUIListener(), owner);
        }
        redraw();
        player.openInventory(inventory);
        activeGUIs.put(player.getUniqueId(), this);
    }

    public void closeWithDelay(Consumer<Player> then) {
        player.closeInventory();
        Bukkit.getScheduler().runTaskLater(plugin, () -> then.accept(player), 1L);
    }

    public void setItem(int slot, InventoryItem item) {
        inventoryItems.put(slot, item);
        inventory.setItem(slot, item.item);
    }

    public void setItem(int slot, ItemStack item, Runnable onClick) {
        setItem(slot, new InventoryItem(item).click(onClick));
    }

    public Map<Integer, InventoryItem> getInventoryItems() {
        return inventoryItems;
    }

    public CosmicGUI getParentGUI() {
        return parentGUI;
    }

    public CosmicGUI setParentGUI(CosmicGUI parentGUI) {
        this.parentGUI = parentGUI;
        return this;
    }

    public static class GUIListener implements Listener {

        @EventHandler
        public void onClick(InventoryClickEvent event) {
            CosmicGUI gui = activeGUIs.get(event.getWhoClicked().getUniqueId());
            if (gui == null || !gui.inventory.equals(event.getView().getTopInventory())) {
                return;
            }
            int slot = event.getRawSlot();
            if (slot < 0 || slot >= gui.size) {
                gui.onUnknownItemClick(event);
                return;
            }
            event.setCancelled(true);
            InventoryItem item = gui.inventoryItems.get(slot);
            if (item != null) {
                item.onClick(event.getClick());
            }
        }

        // Only the menu whose inventory closed (a menu opening over it is registered after this)
        @EventHandler
        public void onClose(InventoryCloseEvent event) {
            UUID id = event.getPlayer().getUniqueId();
            CosmicGUI gui = activeGUIs.get(id);
            if (gui != null && gui.inventory.equals(event.getInventory()) && activeGUIs.remove(id, gui)) {
                gui.onInventoryClose();
            }
        }
    }
}
