/*
 * Keeps two lists of player UUID strings loaded from toggles.yml in the plugin's data folder,
 * "toggles" and "notify-toggles", and answers whether a player is in each. The lists returned by
 * the getters are the live ones. Changes to them stay in memory until saveFile writes both lists
 * back to the file.
 */
package me.brabezo.auction.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.brabezo.auction.Auction;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SafetyToggle {

    private List<String> toggles = new ArrayList<>();
    private List<String> notifytoggles = new ArrayList<>();

    /**
     * The path is fixed when the object is built, so the plugin instance must already be
     * available.
     */
    private File file = new File(Auction.getPlugin().getDataFolder(), "toggles.yml");

    private YamlConfiguration config;

    public SafetyToggle() {
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // A new, empty file loads as an empty configuration, and a missing key gives an empty
        // list, so both lists start empty.
        this.config = YamlConfiguration.loadConfiguration(file);
        this.toggles = config.getStringList("toggles");
        this.notifytoggles = config.getStringList("notify-toggles");
    }

    public boolean isToggled(Player player) {
        return toggles.contains(player.getUniqueId().toString());
    }


    public boolean isBidMessageToggled(Player player) {
        return notifytoggles.contains(player.getUniqueId().toString());
    }

    public void saveFile() {
        try {
            config.set("toggles", toggles);
            config.set("notify-toggles", notifytoggles);
            config.save(file);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    public List<String> getToggles() {
        return toggles;
    }

    public List<String> getNotifytoggles() {
        return notifytoggles;
    }
}
