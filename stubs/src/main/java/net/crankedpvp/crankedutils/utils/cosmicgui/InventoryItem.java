// Stand-in for CrankedUtils' InventoryItem: an item in a CosmicGUI slot with its click handlers
// (one per click type, and one for any other click).
package net.crankedpvp.crankedutils.utils.cosmicgui;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class InventoryItem {

    final ItemStack item;
    private final Map<ClickType, Runnable> handlers = new EnumMap<>(ClickType.class);
    private Runnable anyClick;

    public InventoryItem(ItemStack item) {
        this.item = item;
    }

    public InventoryItem click(Runnable handler) {
        anyClick = handler;
        return this;
    }

    public InventoryItem click(ClickType type, Runnable handler) {
        handlers.put(type, handler);
        return this;
    }

    void onClick(ClickType type) {
        Runnable handler = handlers.containsKey(type) ? handlers.get(type) : anyClick;
        if (handler != null) {
            handler.run();
        }
    }
}
