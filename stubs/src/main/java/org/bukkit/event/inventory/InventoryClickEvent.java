// Stand-in for the Bukkit 1.8.8 API: InventoryClickEvent, a click on a raw slot of a view (-999: outside it).
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    // The index in the clicked inventory
    public int getSlot() {
        return getView().convertSlot(rawSlot);
    }

    public ClickType getClick() {
        return click;
    }

    public Inventory getClickedInventory() {
        return getView().getInventory(rawSlot);
    }

    // Air for an empty slot, null outside the view
    public ItemStack getCurrentItem() {
        return getView().getItem(rawSlot);
    }
}
