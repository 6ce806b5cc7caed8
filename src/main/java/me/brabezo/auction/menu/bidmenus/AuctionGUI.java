/*
 * Base for auction menus that throttles clicks: click() sets a deadline half a second ahead, and
 * until it passes canClick() returns false and tells the player to wait.
 */
package me.brabezo.auction.menu.bidmenus;

import net.crankedpvp.crankedutils.utils.CC;
import net.crankedpvp.crankedutils.utils.cosmicgui.CosmicGUI;

import org.bukkit.entity.Player;

public abstract class AuctionGUI extends CosmicGUI {

    /**
     * Starts at zero, so canClick() passes until click() is first called.
     */
    private long lastClicked;

    public AuctionGUI(Player player, String title, int size) {
        super(player, title, size);
    }

    public boolean canClick() {
        if (lastClicked <= System.currentTimeMillis()) {
            return true;
        }

        player.sendMessage(CC.RedB + "(!) " + CC.Red + "Please wait before clicking again!");
        return false;
    }

    public void click() {
        lastClicked = System.currentTimeMillis() + (500L);
    }
}
