// Stand-in for the Bukkit 1.8.8 API: Enchantment, the vanilla enchantments named here, with their 1.8 ids.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {

    private static final Map<Integer, Enchantment> BY_ID = new HashMap<>();
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

    public static final Enchantment DIG_SPEED = new Enchantment(32, "DIG_SPEED", 5);
    public static final Enchantment DURABILITY = new Enchantment(34, "DURABILITY", 3);

    private final int id;
    private final String name;
    private final int maxLevel;

    private Enchantment(int id, String name, int maxLevel) {
        this.id = id;
        this.name = name;
        this.maxLevel = maxLevel;
        BY_ID.put(id, this);
        BY_NAME.put(name, this);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /**
     * Only the two enchantments above are registered, so any other vanilla id or name gives null
     * here, unlike Bukkit on a running server.
     */
    public static Enchantment getById(int id) {
        return BY_ID.get(id);
    }

    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }
}
