// Stand-in for the Bukkit 1.8.8 API: Material, the item and block types named here, with their 1.8 ids.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
    AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), TNT(46), MOB_SPAWNER(52), CHEST(54),
    REDSTONE_TORCH_OFF(75), REDSTONE_TORCH_ON(76), HUGE_MUSHROOM_1(99), HUGE_MUSHROOM_2(100),
    ENDER_CHEST(130), TRIPWIRE_HOOK(131), TRAPPED_CHEST(146), STAINED_GLASS_PANE(160),
    IRON_SPADE(256, 1), IRON_PICKAXE(257, 1), IRON_AXE(258, 1), FLINT_AND_STEEL(259, 1), BOW(261, 1),
    ARROW(262), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), IRON_SWORD(267, 1),
    WOOD_SWORD(268, 1), WOOD_SPADE(269, 1), WOOD_PICKAXE(270, 1), WOOD_AXE(271, 1),
    STONE_SWORD(272, 1), STONE_SPADE(273, 1), STONE_PICKAXE(274, 1), STONE_AXE(275, 1),
    DIAMOND_SWORD(276, 1), DIAMOND_SPADE(277, 1), DIAMOND_PICKAXE(278, 1), DIAMOND_AXE(279, 1),
    GOLD_SWORD(283, 1), GOLD_SPADE(284, 1), GOLD_PICKAXE(285, 1), GOLD_AXE(286, 1), SULPHUR(289),
    WOOD_HOE(290, 1), STONE_HOE(291, 1), IRON_HOE(292, 1), DIAMOND_HOE(293, 1), GOLD_HOE(294, 1),
    LEATHER_HELMET(298, 1), LEATHER_CHESTPLATE(299, 1), LEATHER_LEGGINGS(300, 1), LEATHER_BOOTS(301, 1),
    CHAINMAIL_HELMET(302, 1), CHAINMAIL_CHESTPLATE(303, 1), CHAINMAIL_LEGGINGS(304, 1), CHAINMAIL_BOOTS(305, 1),
    IRON_HELMET(306, 1), IRON_CHESTPLATE(307, 1), IRON_LEGGINGS(308, 1), IRON_BOOTS(309, 1),
    DIAMOND_HELMET(310, 1), DIAMOND_CHESTPLATE(311, 1), DIAMOND_LEGGINGS(312, 1), DIAMOND_BOOTS(313, 1),
    GOLD_HELMET(314, 1), GOLD_CHESTPLATE(315, 1), GOLD_LEGGINGS(316, 1), GOLD_BOOTS(317, 1),
    PAPER(339), BOOK(340), STORAGE_MINECART(342, 1), FISHING_ROD(346, 1), WATCH(347), GLOWSTONE_DUST(348),
    INK_SACK(351), BONE(352), SUGAR(353), SHEARS(359, 1), POTION(373, 1), MAGMA_CREAM(378), EYE_OF_ENDER(381),
    MONSTER_EGG(383), EXP_BOTTLE(384), BOOK_AND_QUILL(386, 1), EMERALD(388), EMPTY_MAP(395), SKULL_ITEM(397),
    ENCHANTED_BOOK(403, 1);

    private static final Map<Integer, Material> BY_ID = new HashMap<>();

    static {
        for (Material material : values()) {
            BY_ID.put(material.id, material);
        }
    }

    private final int id;
    private final int maxStack;

    Material(int id) {
        this(id, 64);
    }

    Material(int id, int maxStack) {
        this.id = id;
        this.maxStack = maxStack;
    }

    public int getId() {
        return id;
    }

    public int getMaxStackSize() {
        return maxStack;
    }

    /**
     * Only the constants listed here are known, so the 1.8 id of any other material gives null in
     * this stub, where Bukkit returns that material.
     */
    public static Material getMaterial(int id) {
        return BY_ID.get(id);
    }

    /**
     * Likewise, the name of any unlisted material gives null here, while Bukkit finds every
     * material by its exact name.
     */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
