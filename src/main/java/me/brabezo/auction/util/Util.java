/*
 * Static helpers used across the plugin: colour codes in chat, parsing numbers and money amounts,
 * money and duration text, item names, free inventory slots and a delayed inventory close.
 */
package me.brabezo.auction.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import me.brabezo.auction.Auction;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Util {

    private static final DecimalFormat moneyFormat = new DecimalFormat("#,##0.##");

    public static void message(Player player, String message) {
        player.sendMessage(setStringColors(message));
    }

    public static String setStringColors(String string) {
        return ChatColor.translateAlternateColorCodes('&', string);
    }

    /**
     * Only digits with an optional fraction: "1.5" passes, while "-3", ".5" and "1.5k" fail.
     */
    public static boolean stringIsNumerical(String string) {
        return string.matches("\\d+(\\.\\d+)?");
    }

    /**
     * Null for anything Long.parseLong rejects, such as "1.5", null or a value past the long
     * range.
     */
    public static Long parseLongOrNull(String string) {
        try {
            return Long.parseLong(string);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Plain numbers and amounts such as 1.5k, 2m and 3b
    public static long getMoneyValue(String string) {
        String value = string.toLowerCase();
        // indexOf gives -1 without a suffix, so power is 0; for "1.5k" power is 1, the k is cut
        // and 1.5 moves three places to 1500. longValue drops whatever fraction is left, so
        // "1.2345k" gives 1234.
        int power = "kmb".indexOf(value.charAt(value.length() - 1)) + 1;
        if (power > 0) {
            value = value.substring(0, value.length() - 1);
        }
        return new BigDecimal(value).movePointRight(3 * power).longValue();
    }

    /**
     * At most two decimals with grouped thousands: 1234.5 gives "1,234.5".
     */
    public static String formatMoney(double money) {
        return moneyFormat.format(money);
    }

    public static String getItemName(ItemStack item) {
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getItemMeta().getDisplayName();
        }
        return StringUtils.capitaliseAllWords(item.getType().name().toLowerCase().replace("_", " "));
    }

    public static int getFreeInventorySpace(Player player) {
        int free = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null || item.getType() == Material.AIR) {
                free++;
            }
        }
        return free;
    }

    public static boolean hasInventorySpace(Player player) {
        return getFreeInventorySpace(player) > 0;
    }

    public static String getRemainingTimeString(long now, long remaining) {
        return timeToDHMSString(remaining);
    }

    public static String timeToDHMSString(long millis) {
        long seconds = Math.max(0, millis / 1000);
        // 90061000 ms is 90061 s and gives "1d 1h 1m 1s"; 86400000 gives "1d 0h 0m 0s", since each
        // unit shows once the total reaches it; negative input gives "0s".
        String time = (seconds >= 86400 ? seconds / 86400 + "d " : "")
                + (seconds >= 3600 ? seconds / 3600 % 24 + "h " : "")
                + (seconds >= 60 ? seconds / 60 % 60 + "m " : "");
        return time + seconds % 60 + "s";
    }

    public static void closePlayerInventoryOnClick(Player player) {
        Bukkit.getScheduler().runTaskLater(Auction.getPlugin(), player::closeInventory, 1);
    }
}
