/*
 * Shows the items waiting in the player's entry of the BidManager collection bin. Clicking one
 * claims it into the player's inventory. redraw() reads the live list each time. When the last
 * item is claimed, the player's map entry is removed and the Active Bids menu opens. The last slot
 * holds an arrow that closes the menu and runs the "ah" command.
 */
package me.brabezo.auction.menu.bidmenus;

import java.util.List;

import me.brabezo.auction.Auction;
import me.brabezo.auction.menu.BidManager;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.InventoryUtils;
import net.crankedpvp.crankedutils.utils.PlayerUtils;
import net.crankedpvp.crankedutils.utils.cosmicgui.CosmicGUI;
import net.crankedpvp.crankedutils.utils.cosmicgui.InventoryItem;
import net.crankedpvp.crankedutils.utils.items.ItemBuilder;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BidCollectionBinMenu extends CosmicGUI {

    public BidCollectionBinMenu(Player player, List<ItemStack> bin) {
        // One slot more than the bin size leaves room for the return arrow. A null bin gives a
        // size request of 9.
        super(player, "Auction Bid Collection", InventoryUtils.fitSize(bin != null ? (bin.size() + 1) : 9));
    }

    @Override
    public void redraw() {
        final BidManager bidManager = Auction.getPlugin().getBidManager();
        final List<ItemStack> binItems = bidManager.getBidCollectionBin().get(player.getUniqueId());

        inventory.clear();
        getInventoryItems().clear();

        if (binItems != null && !binItems.isEmpty()) {
            int slot = 0;
            for (ItemStack toClaim : binItems) {
                // Items beyond the menu size are not drawn.
                if (slot >= size) {
                    break;
                }

                this.setItem(slot++, new InventoryItem(toClaim).click(() -> {
                    // A button whose item was already claimed just redraws.
                    if (!binItems.contains(toClaim)) {
                        redraw();
                        return;
                    }

                    // firstEmpty() returns -1 when no slot is free. The claim is refused and the
                    // item stays in the bin.
                    if (player.getInventory().firstEmpty() == -1) {
                        player.sendMessage(ChatColor.RED + "You do not have the inventory space for this item!");
                        return;
                    }

                    binItems.remove(toClaim);

                    // The map keeps only non-empty lists, so the player's key is dropped once the
                    // last item leaves.
                    if (binItems.isEmpty()) {
                        bidManager.getBidCollectionBin().remove(player.getUniqueId());
                    }

                    PlayerUtils.giveOrDropProtectedItem(player, toClaim, -1);
                    if (binItems.isEmpty()) {
                        new BidMenu(player).openGUI(Auction.getPlugin());
                        return;
                    }
                    redraw();
                }));
            }
        }

        this.setItem(size - 1, new InventoryItem(new ItemBuilder(Material.ARROW)
                .setName(CC.GreenB + "Return to Auction Page")
                .addLore(CC.Gray + "Click here to return to the", CC.Gray + "auction house main menu.")
                .build()).click(() -> {
            player.closeInventory();
            player.performCommand("ah");
        }));
    }
}
