/*
 * Builds a menu item step by step on one private Item: each setter changes it and returns the same
 * button so calls chain, and get turns the result into an ItemStack, as in new
 * MenuButton().type(Material.PAPER).name("Next").get().
 */
package me.brabezo.auction.menu;

import me.brabezo.auction.util.Item;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MenuButton {

    private final Item item = new Item();

    public MenuButton type(Material type) {
        item.setType(type);
        return this;
    }

    public MenuButton durability(int durability) {
        item.setDurability(durability);
        return this;
    }

    public MenuButton name(String name) {
        item.setName(name);
        return this;
    }

    public MenuButton lore(String... lore) {
        item.addLore(lore);
        return this;
    }

    public ItemStack get() {
        return item.get();
    }
}
