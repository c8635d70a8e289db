/*
 * Sets up and tears down the random drops plugin. On enable it loads the config first, because the
 * item manager and drop scheduler take the config manager in their constructors. It then builds
 * the player, item and scheduler managers, sets the handler for the rd command to one object that
 * shares those managers, and loads the player list. On disable it stops the scheduler and saves
 * player and config data.
 */
package com.example.randomdrops;

import com.example.randomdrops.commands.RandomDropsCommand;
import com.example.randomdrops.managers.ConfigManager;
import com.example.randomdrops.managers.DropScheduler;
import com.example.randomdrops.managers.ItemManager;
import com.example.randomdrops.managers.PlayerManager;

import org.bukkit.plugin.java.JavaPlugin;

public class RandomDropsPlugin extends JavaPlugin {
    /**
     * Set in onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static RandomDropsPlugin instance;
    private PlayerManager playerManager;
    private ItemManager itemManager;
    private DropScheduler dropScheduler;
    private ConfigManager configManager;

    @Override
    public void onEnable() {
        instance = this;
        
        // Load configuration first
        configManager = new ConfigManager(this);
        configManager.loadConfig();
        
        // Initialize managers
        playerManager = new PlayerManager(this);
        itemManager = new ItemManager(this, configManager);
        dropScheduler = new DropScheduler(this, playerManager, itemManager, configManager);
        
        // Register commands
        getCommand("rd").setExecutor(new RandomDropsCommand(this, playerManager, dropScheduler, configManager, itemManager));
        
        // Load player data
        playerManager.loadPlayers();
        
        getLogger().info("Random Item Drops plugin has been enabled!");
    }

    @Override
    public void onDisable() {
        // Each null check covers an onEnable that threw before that field was assigned, so
        // onDisable never calls a method on a manager that was not built.
        if (dropScheduler != null) {
            dropScheduler.stop();
        }
        if (playerManager != null) {
            playerManager.savePlayers();
        }
        if (configManager != null) {
            configManager.saveConfig();
        }
        getLogger().info("Random Item Drops plugin has been disabled!");
    }

    public static RandomDropsPlugin getInstance() {
        return instance;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public DropScheduler getDropScheduler() {
        return dropScheduler;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }
}
