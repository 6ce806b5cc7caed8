// Stand-in for CrankedEnchants' Enchantment: a custom enchant's name and tier (colour name, formatted name, weight).
package net.crankedpvp.crankedenchants.struct.enchantstruct;

public class Enchantment {

    public enum Tier {
        SIMPLE("GRAY", "Simple", 1),
        UNIQUE("GREEN", "Unique", 2),
        ELITE("AQUA", "Elite", 3),
        ULTIMATE("YELLOW", "Ultimate", 4),
        LEGENDARY("GOLD", "Legendary", 5);

        private final String color;
        private final String formatedName;
        private final int weight;

        Tier(String color, String formatedName, int weight) {
            this.color = color;
            this.formatedName = formatedName;
            this.weight = weight;
        }

        public static Tier byName(String name) {
            for (Tier tier : values()) {
                if (tier.name().equalsIgnoreCase(name)) {
                    return tier;
                }
            }
            return null;
        }

        public String getColor() {
            return color;
        }

        public String getFormatedName() {
            return formatedName;
        }
    }

    private final String name;
    private final Tier tier;

    public Enchantment(String name, Tier tier) {
        this.name = name;
        this.tier = tier;
    }

    @Override
    public String toString() {
        return tier.formatedName + " " + name;
    }

    public Tier getTier() {
        return tier;
    }

    public int getEnchantTierWeight() {
        return tier.weight;
    }
}
