// Stand-in for an economy plug-in behind Vault: balances by player UUID in memory; a withdrawal past the
// balance, or a negative amount, is refused.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class InMemoryEconomy implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public synchronized boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public synchronized double getBalance(OfflinePlayer player) {
        Double balance = balances.get(player.getUniqueId());
        return balance == null ? 0 : balance;
    }

    @Override
    public synchronized boolean withdrawPlayer(OfflinePlayer player, double amount) {
        if (amount < 0 || !has(player, amount)) {
            return false;
        }
        balances.put(player.getUniqueId(), getBalance(player) - amount);
        return true;
    }

    @Override
    public synchronized boolean depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) {
            return false;
        }
        balances.put(player.getUniqueId(), getBalance(player) + amount);
        return true;
    }

    public synchronized void setBalance(UUID player, double amount) {
        balances.put(player, amount);
    }

    public synchronized Map<UUID, Double> getBalances() {
        return new HashMap<>(balances);
    }
}
