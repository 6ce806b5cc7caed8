/*
 * Base for menus that show auction bids. BidMenu's redraw reads forceUpdate to skip its time
 * throttle, and the click-time fields are public for other code to use.
 */
package me.brabezo.auction.menu.bidmenus;

import java.util.UUID;

import net.crankedpvp.crankedutils.utils.cosmicgui.CosmicGUI;

import org.bukkit.entity.Player;

public abstract class BiddableMenu extends CosmicGUI {

    public boolean forceUpdate = false;
    public long lastLeftClick;
    public long lastRightClick;
    public long lastBid;
    private UUID lastSlotClicked;

    public BiddableMenu(Player player, String title, int size) {
        super(player, title, size);
    }

    public Player getPlayer() {
        return player;
    }

    public String getTitle() {
        return title;
    }
}
