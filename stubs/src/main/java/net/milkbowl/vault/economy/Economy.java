// Stand-in for Vault's Economy: players' balances (withdraw and deposit answer whether they were done).
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

    boolean has(OfflinePlayer player, double amount);

    double getBalance(OfflinePlayer player);

    boolean withdrawPlayer(OfflinePlayer player, double amount);

    boolean depositPlayer(OfflinePlayer player, double amount);
}
