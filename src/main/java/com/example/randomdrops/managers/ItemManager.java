/*
 * Keeps the list of materials that random drops can pick from and builds item stacks from it. The
 * list is filled at construction and rebuilt by updateItemPool, which reads the egg setting only
 * then. Each draw picks a material uniformly and sizes the stack by the drop mode current at that
 * moment.
 */
package com.example.randomdrops.managers;

import com.example.randomdrops.RandomDropsPlugin;
import com.example.randomdrops.enums.DropMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemManager {
    
    private final RandomDropsPlugin plugin;
    private final ConfigManager configManager;
    private final List<Material> itemPool;
    private final Random random;
    
    /**
     * These three are kept whatever the egg setting, including when other spawn eggs are left out.
     */
    private static final Set<Material> ALWAYS_INCLUDED_EGGS = Set.of(
        Material.TURTLE_EGG,
        Material.SNIFFER_EGG,
        Material.CHICKEN_SPAWN_EGG
    );
    
    public ItemManager(RandomDropsPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.itemPool = new ArrayList<>();
        this.random = new Random();
        updateItemPool();
    }
    
    public void updateItemPool() {
        // Clearing first means repeated calls rebuild the list rather than append duplicates.
        itemPool.clear();
        boolean includeAllEggs = configManager.isDropEggs();
        
        for (Material material : Material.values()) {
            if (shouldIncludeMaterial(material, includeAllEggs)) {
                itemPool.add(material);
            }
        }
        
        plugin.getLogger().info("Updated item pool with " + itemPool.size() + " items");
    }
    
    private boolean shouldIncludeMaterial(Material material, boolean includeAllEggs) {
        // Order matters: the egg checks run before the problematic and isItem checks, so eggs
        // decide inclusion by the flag alone.
        if (material == Material.AIR || material.name().startsWith("LEGACY_")) {
            return false;
        }
        
        if (ALWAYS_INCLUDED_EGGS.contains(material)) {
            return true;
        }
        
        if (material.name().endsWith("_SPAWN_EGG")) {
            return includeAllEggs;
        }
        
        if (isProblematicItem(material)) {
            return false;
        }
        
        // Remaining materials are kept only if they can exist as an item, which leaves out
        // materials that exist only as placed blocks.
        return material.isItem();
    }
    
    private boolean isProblematicItem(Material material) {
        return material.name().contains("COMMAND_BLOCK") || 
               material.name().contains("STRUCTURE_BLOCK") ||
               material.name().contains("JIGSAW") ||
               material == Material.DEBUG_STICK ||
               material == Material.KNOWLEDGE_BOOK;
    }
    
    public ItemStack getRandomItem() {
        if (itemPool.isEmpty()) {
            // With an empty pool a single dirt is returned regardless of drop mode, so callers
            // still get an item.
            return new ItemStack(Material.DIRT);
        }
        
        Material randomMaterial = itemPool.get(random.nextInt(itemPool.size()));
        return createItemStack(randomMaterial);
    }
    
    private ItemStack createItemStack(Material material) {
        DropMode mode = configManager.getDropMode();
        int amount = 1;
        
        switch (mode) {
            case STACKS:
                // STACKS caps at the material's stack size, e.g. 16 for a 16-stack item; LINE
                // gives nine stacks' worth, e.g. 9 for a 1-stack item, capped at 576.
                amount = Math.min(64, material.getMaxStackSize());
                break;
            case LINE:
                amount = Math.min(576, material.getMaxStackSize() * 9);
                break;
            case NORMAL:
            default:
                amount = 1;
                break;
        }
        
        return new ItemStack(material, amount);
    }
    
    public List<ItemStack> getRandomItems(int count) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(getRandomItem());
        }
        return items;
    }
    
    public int getItemPoolSize() {
        return itemPool.size();
    }
}
