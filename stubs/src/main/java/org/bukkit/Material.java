// Stand-in for the Bukkit API (stubs/, not shipped): the materials the plug-in names, and a few that its filters work on.
package org.bukkit;

public enum Material {
    AIR(64, false), DIRT, STONE, DIAMOND, ENDER_PEARL(16, true), DIAMOND_SWORD(1, true), WATER(64, false),
    TURTLE_EGG, SNIFFER_EGG, CHICKEN_SPAWN_EGG, ZOMBIE_SPAWN_EGG,
    COMMAND_BLOCK, STRUCTURE_BLOCK, JIGSAW, DEBUG_STICK(1, true), KNOWLEDGE_BOOK(1, true), LEGACY_STONE;

    private final int maxStackSize;
    private final boolean item;

    Material() {
        this(64, true);
    }

    Material(int maxStackSize, boolean item) {
        this.maxStackSize = maxStackSize;
        this.item = item;
    }

    public boolean isItem() {
        return item;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
