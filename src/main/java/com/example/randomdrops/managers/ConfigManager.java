/*
 * Wraps the plugin's YAML configuration so the drop settings are read with defaults and written
 * back at once. loadConfig must run first: it writes the bundled default file if absent, fills in
 * any of the twelve keys still missing, and saves. Every getter and most setters go through
 * getConfig, which throws until then. Each setter stores its value and saves the whole file
 * immediately, so a change survives a restart without a separate save call. The two enum settings
 * are stored as constant names and parsed back on read.
 */
package com.example.randomdrops.managers;

import com.example.randomdrops.RandomDropsPlugin;
import com.example.randomdrops.enums.DropMode;
import com.example.randomdrops.enums.LuckDupeChance;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    
    private final RandomDropsPlugin plugin;
    /**
     * Null until loadConfig runs; getConfig uses this to refuse early access.
     */
    private FileConfiguration config;
    
    // Default values
    private static final int DEFAULT_DROP_INTERVAL = 200;
    /**
     * These defaults serve twice: loadConfig writes them for missing keys, and each getter passes
     * its own one as the fallback.
     */
    private static final boolean DEFAULT_DROP_EGGS = true;
    private static final DropMode DEFAULT_DROP_MODE = DropMode.NORMAL;
    private static final int DEFAULT_DROPS_PER_INTERVAL = 1;
    private static final boolean DEFAULT_SEND_ITEM_FEEDBACK = true;
    private static final boolean DEFAULT_EVERYONE_SAME = false;
    private static final boolean DEFAULT_LUCK_DUPE = true;
    private static final boolean DEFAULT_SEND_LUCK_DUPE_FEEDBACK = true;
    private static final LuckDupeChance DEFAULT_LUCK_DUPE_CHANCE = LuckDupeChance.NORMAL;
    private static final boolean DEFAULT_SET_DAY_AT_START = false;
    private static final boolean DEFAULT_WEATHER_CLEAR_AT_START = false;
    private static final boolean DEFAULT_CLEAR_INVENTORY_AT_START = false;
    
    public ConfigManager(RandomDropsPlugin plugin) {
        this.plugin = plugin;
    }
    
    public void loadConfig() {
        // Copies the bundled default file only when none exists on disk, so a user's edited file
        // is kept.
        plugin.saveDefaultConfig();
        config = plugin.getConfig();
        
        // Set defaults if not present
        if (!config.contains("drops-interval")) {
            // Each missing key gets its default here, so the saved file ends up listing every
            // setting even if the bundled file lacked some.
            config.set("drops-interval", DEFAULT_DROP_INTERVAL);
        }
        if (!config.contains("do-eggs-drop")) {
            config.set("do-eggs-drop", DEFAULT_DROP_EGGS);
        }
        if (!config.contains("drop-mode")) {
            // Enum settings are stored by constant name, e.g. NORMAL, which is what the getters
            // parse back.
            config.set("drop-mode", DEFAULT_DROP_MODE.name());
        }
        if (!config.contains("drops-per-interval")) {
            config.set("drops-per-interval", DEFAULT_DROPS_PER_INTERVAL);
        }
        if (!config.contains("send-item-feedback")) {
            config.set("send-item-feedback", DEFAULT_SEND_ITEM_FEEDBACK);
        }
        if (!config.contains("everyone-same")) {
            config.set("everyone-same", DEFAULT_EVERYONE_SAME);
        }
        if (!config.contains("luck-dupe")) {
            config.set("luck-dupe", DEFAULT_LUCK_DUPE);
        }
        if (!config.contains("send-luck-dupe-feedback")) {
            config.set("send-luck-dupe-feedback", DEFAULT_SEND_LUCK_DUPE_FEEDBACK);
        }
        if (!config.contains("luck-dupe-chance")) {
            config.set("luck-dupe-chance", DEFAULT_LUCK_DUPE_CHANCE.name());
        }
        if (!config.contains("set-day-at-start")) {
            config.set("set-day-at-start", DEFAULT_SET_DAY_AT_START);
        }
        if (!config.contains("weather-clear-at-start")) {
            config.set("weather-clear-at-start", DEFAULT_WEATHER_CLEAR_AT_START);
        }
        if (!config.contains("clear-inventory-at-start")) {
            config.set("clear-inventory-at-start", DEFAULT_CLEAR_INVENTORY_AT_START);
        }
        
        // Writes the filled-in keys back to disk.
        saveConfig();
        plugin.getLogger().info("Configuration loaded");
    }
    
    public void saveConfig() {
        plugin.saveConfig();
    }
    
    /**
     * Central guard for reads and writes: it throws IllegalStateException rather than hand back a
     * null configuration.
     */
    private FileConfiguration getConfig() {
        if (config == null) {
            throw new IllegalStateException("Config has not been loaded. Call loadConfig() first.");
        }
        return config;
    }
    
    // Drop Interval
    public int getDropInterval() {
        // Falls back to 200 when the key is missing; the scheduler reads this each time it
        // schedules its timer.
        return getConfig().getInt("drops-interval", DEFAULT_DROP_INTERVAL);
    }
    
    public void setDropInterval(int interval) {
        // Only stored here; a running drop task keeps its old period until
        // DropScheduler.updateInterval reschedules it.
        getConfig().set("drops-interval", interval);
        saveConfig();
    }
    
    // Drop Eggs
    public boolean isDropEggs() {
        return getConfig().getBoolean("do-eggs-drop", DEFAULT_DROP_EGGS);
    }
    
    public void setDropEggs(boolean dropEggs) {
        // ItemManager reads this flag only when updateItemPool runs, so the change reaches drops
        // after that call.
        getConfig().set("do-eggs-drop", dropEggs);
        saveConfig();
    }
    
    // Drop Mode
    public DropMode getDropMode() {
        // An unrecognised or mis-cased name, e.g. stacks, makes valueOf throw, and the NORMAL
        // default is returned instead.
        try {
            return DropMode.valueOf(getConfig().getString("drop-mode", DEFAULT_DROP_MODE.name()));
        } catch (IllegalArgumentException e) {
            return DEFAULT_DROP_MODE;
        }
    }
    
    public void setDropMode(DropMode mode) {
        // ItemManager reads the mode at each draw, so the new mode applies from the next drop.
        getConfig().set("drop-mode", mode.name());
        saveConfig();
    }
    
    // Drops Per Interval
    public int getDropsPerInterval() {
        // No range is enforced here; the stored int reaches the scheduler unchanged.
        return getConfig().getInt("drops-per-interval", DEFAULT_DROPS_PER_INTERVAL);
    }
    
    public void setDropsPerInterval(int drops) {
        getConfig().set("drops-per-interval", drops);
        saveConfig();
    }
    
    // Send Item Feedback
    public boolean isSendItemFeedback() {
        return getConfig().getBoolean("send-item-feedback", DEFAULT_SEND_ITEM_FEEDBACK);
    }
    
    public void setSendItemFeedback(boolean value) {
        config.set("send-item-feedback", value);
        saveConfig();
    }
    
    // Everyone Same
    public boolean isEveryoneSame() {
        return getConfig().getBoolean("everyone-same", DEFAULT_EVERYONE_SAME);
    }
    
    public void setEveryoneSame(boolean value) {
        getConfig().set("everyone-same", value);
        saveConfig();
    }
    
    // Luck Dupe
    public boolean isLuckDupe() {
        return getConfig().getBoolean("luck-dupe", DEFAULT_LUCK_DUPE);
    }
    
    public void setLuckDupe(boolean value) {
        getConfig().set("luck-dupe", value);
        saveConfig();
    }
    
    // Send Luck Dupe Feedback
    public boolean isSendLuckDupeFeedback() {
        return getConfig().getBoolean("send-luck-dupe-feedback", DEFAULT_SEND_LUCK_DUPE_FEEDBACK);
    }
    
    public void setSendLuckDupeFeedback(boolean value) {
        getConfig().set("send-luck-dupe-feedback", value);
        saveConfig();
    }
    
    // Luck Dupe Chance
    public LuckDupeChance getLuckDupeChance() {
        try {
            // Same fallback as the drop mode: an unknown tier name yields NORMAL.
            return LuckDupeChance.valueOf(getConfig().getString("luck-dupe-chance", DEFAULT_LUCK_DUPE_CHANCE.name()));
        } catch (IllegalArgumentException e) {
            return DEFAULT_LUCK_DUPE_CHANCE;
        }
    }
    
    public void setLuckDupeChance(LuckDupeChance chance) {
        getConfig().set("luck-dupe-chance", chance.name());
        saveConfig();
    }
    
    // Set Day At Start
    public boolean isSetDayAtStart() {
        // The three start flags are read only by DropScheduler.start, so changing them while drops
        // run has no effect until the next start.
        return getConfig().getBoolean("set-day-at-start", DEFAULT_SET_DAY_AT_START);
    }
    
    public void setSetDayAtStart(boolean value) {
        getConfig().set("set-day-at-start", value);
        saveConfig();
    }
    
    // Weather Clear At Start
    public boolean isWeatherClearAtStart() {
        return getConfig().getBoolean("weather-clear-at-start", DEFAULT_WEATHER_CLEAR_AT_START);
    }
    
    public void setWeatherClearAtStart(boolean value) {
        getConfig().set("weather-clear-at-start", value);
        saveConfig();
    }
    
    // Clear Inventory At Start
    public boolean isClearInventoryAtStart() {
        return getConfig().getBoolean("clear-inventory-at-start", DEFAULT_CLEAR_INVENTORY_AT_START);
    }
    
    public void setClearInventoryAtStart(boolean value) {
        getConfig().set("clear-inventory-at-start", value);
        saveConfig();
    }
}
