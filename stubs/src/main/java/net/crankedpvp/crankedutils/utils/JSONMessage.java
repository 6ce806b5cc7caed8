// Stand-in for CrankedUtils' JSONMessage: a chat message built from parts; a part's hover text
// is shown after it in brackets, as this server has no hover.
package net.crankedpvp.crankedutils.utils;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class JSONMessage {

    private final StringBuilder text = new StringBuilder();

    public JSONMessage(String text, ChatColor color) {
        addText(null, text, color);
    }

    public JSONMessage addHoverData(String text, String hover) {
        return addText(hover, text, null);
    }

    public JSONMessage addText(String hover, String text, ChatColor color) {
        if (color != null) {
            this.text.append(color);
        }
        this.text.append(text);
        if (hover != null) {
            this.text.append(" [").append(hover.trim().replaceAll("\\s*\n\\s*", " ")).append(ChatColor.RESET).append("]");
        }
        return this;
    }

    public void sendToPlayer(Player player) {
        player.sendMessage(text.toString());
    }
}
