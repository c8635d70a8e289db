/*
 * Runs the repeating task that hands random items to players and controls its start and stop.
 * start can first prepare each online drop player's world and inventory, then sets the running
 * flag and schedules a Bukkit timer. Every tick runs performDrops, which reads the drop settings
 * afresh, draws items from ItemManager, may scale stack sizes through LuckDupeChance, and delivers
 * them by DropMode. stop and updateInterval end or replace the single timer held in dropTask.
 */
package com.example.randomdrops.managers;

import com.example.randomdrops.RandomDropsPlugin;
import com.example.randomdrops.enums.DropMode;
import com.example.randomdrops.enums.LuckDupeChance;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class DropScheduler {

    private final RandomDropsPlugin plugin;
    private final PlayerManager playerManager;
    private final ItemManager itemManager;
    private final ConfigManager configManager;
    /**
     * Null while stopped; holds the one timer so stop and updateInterval can cancel it.
     */
    private BukkitTask dropTask;
    private boolean running = false;

    public DropScheduler(RandomDropsPlugin plugin, PlayerManager playerManager,
            ItemManager itemManager, ConfigManager configManager) {
        this.plugin = plugin;
        this.playerManager = playerManager;
        this.itemManager = itemManager;
        this.configManager = configManager;
    }

    public void start() {
        // A second start call does nothing: no second timer and no second round of world or
        // inventory changes.
        if (running) {
            return;
        }

        if (configManager.isSetDayAtStart()) {
            List<Player> onlinePlayers = playerManager.getOnlineDropPlayers();
            for (Player player : onlinePlayers) {
                // Applied per player, so a world shared by several players is set more than once
                // to the same value.
                player.getWorld().setTime(1000);
            }
        }

        if (configManager.isWeatherClearAtStart()) {
            List<Player> onlinePlayers = playerManager.getOnlineDropPlayers();
            for (Player player : onlinePlayers) {
                player.getWorld().setStorm(false);
                player.getWorld().setThundering(false);
            }
        }

        if (configManager.isClearInventoryAtStart()) {
            List<Player> onlinePlayers = playerManager.getOnlineDropPlayers();
            for (Player player : onlinePlayers) {
                if (player.getGameMode() != GameMode.SPECTATOR) {
                    player.getInventory().clear();
                }
            }
        }

        // The flag is set before scheduling so the timer's first run does not cancel itself.
        running = true;
        scheduleDropTask();
        plugin.getLogger().info("Random Item Drops - by Jane Doe started");
    }

    public void stop() {
        if (!running) {
            return;
        }

        running = false;
        if (dropTask != null) {
            dropTask.cancel();
            dropTask = null;
        }
        plugin.getLogger().info("Random Item Drops stopped");
    }

    /**
     * Only reschedules while running; the new interval is read in scheduleDropTask, and the fresh
     * timer waits a full interval before its first drop.
     */
    public void updateInterval() {
        if (running) {
            if (dropTask != null) {
                dropTask.cancel();
                dropTask = null;
            }
            scheduleDropTask();
        }
    }

    private void scheduleDropTask() {
        int interval = configManager.getDropInterval();

        // runTaskTimer takes a delay and then a period in server ticks, both the configured
        // interval, so with the default 200 the first drop comes 200 ticks after start and then
        // every 200 ticks.
        dropTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!running) {
                    cancel();
                    return;
                }
                performDrops();
            }
        }.runTaskTimer(plugin, interval, interval);
    }

    private void performDrops() {
        List<Player> onlinePlayers = playerManager.getOnlineDropPlayers();
        if (onlinePlayers.isEmpty()) {
            return;
        }

        // Filter out spectator mode players
        onlinePlayers = onlinePlayers.stream()
                .filter(player -> player.getGameMode() != GameMode.SPECTATOR)
                .collect(Collectors.toList());

        if (onlinePlayers.isEmpty()) {
            return;
        }

        // Settings are read once per tick, so a change applies on the next drop without
        // restarting.
        int dropsPerInterval = configManager.getDropsPerInterval();
        DropMode mode = configManager.getDropMode();
        boolean sendFeedback = configManager.isSendItemFeedback();
        boolean everyoneSame = configManager.isEveryoneSame();
        boolean luckDupe = configManager.isLuckDupe();
        boolean sendLuckDupeFeedback = configManager.isSendLuckDupeFeedback();
        LuckDupeChance luckDupeChance = configManager.getLuckDupeChance();

        // In everyone-same mode one set of items is drawn here and each player gets clones, so
        // stack-size changes made later for one player cannot alter another player's items.
        List<ItemStack> baseItems = everyoneSame ? itemManager.getRandomItems(dropsPerInterval) : null;

        for (Player player : onlinePlayers) {
            List<ItemStack> items;

            if (everyoneSame && baseItems != null) {
                items = cloneItems(baseItems);
            } else {
                items = itemManager.getRandomItems(dropsPerInterval);
            }

            if (luckDupe) {
                items = applyLuckDupe(items, luckDupeChance, player, sendLuckDupeFeedback);
            }

            giveItemsToPlayer(player, items, mode);

            if (sendFeedback) {
                // With one drop the message shows the first item's amount after any dupe, e.g. 3x
                // for a single item duped 3 times.
                if (dropsPerInterval == 1) {
                    player.sendMessage("§aYou received: §f" + items.get(0).getAmount() + "x " + formatMaterialName(items.get(0).getType()));
                } else {
                    player.sendMessage("§aYou received §f" + dropsPerInterval + "§a random items!");
                }
            }
        }
    }

    private List<ItemStack> applyLuckDupe(List<ItemStack> items, LuckDupeChance luckDupeChance,
            Player player, boolean sendFeedback) {
        List<ItemStack> dupedItems = new ArrayList<>();

        for (ItemStack item : items) {
            // Each item rolls on its own, e.g. a stack of 64 with a 2× roll becomes a clone of
            // amount 128.
            int dupeMultiplier = luckDupeChance.calculateDupeMultiplier();

            if (dupeMultiplier > 1) {
                ItemStack dupedItem = item.clone();
                dupedItem.setAmount(item.getAmount() * dupeMultiplier);
                dupedItems.add(dupedItem);

                if (sendFeedback) {
                    player.sendMessage("§6You got lucky! Your item duped §e" + dupeMultiplier + "§6 times!");
                }
            } else {
                dupedItems.add(item);
            }
        }

        return dupedItems;
    }

    private void giveItemsToPlayer(Player player, List<ItemStack> items, DropMode mode) {
        if (mode == DropMode.LINE) {
            // LINE delivers only the first item's material as full stacks, the larger of 9 and
            // amount divided by stack size, e.g. 576 of a 64-stack item gives 9 stacks and a 3×
            // dupe to 1728 gives 27.
            ItemStack item = items.get(0);
            Material material = item.getType();
            int maxStack = material.getMaxStackSize();

            for (int i = 0; i < Math.max(9, item.getAmount() / maxStack); i++) {
                ItemStack stack = new ItemStack(material, maxStack);
                addToInventoryOrDrop(player, stack);
            }
        } else if (mode == DropMode.STACKS) {
            for (ItemStack item : items) {
                // Raises each amount to at least the material's stack size and keeps larger duped
                // amounts, e.g. 128 stays 128.
                item.setAmount(Math.max(item.getAmount(), item.getMaxStackSize()));
                addToInventoryOrDrop(player, item);
            }
        } else {
            for (ItemStack item : items) {
                addToInventoryOrDrop(player, item);
            }
        }
    }

    private void addToInventoryOrDrop(Player player, ItemStack item) {
        // firstEmpty is -1 only when no slot is empty; the whole stack is then dropped at the
        // player.
        if (player.getInventory().firstEmpty() != -1) {
            // Whatever did not fit into the inventory is dropped at the player
            for (ItemStack leftover : player.getInventory().addItem(item).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), leftover);
            }
        } else {
            player.getWorld().dropItemNaturally(player.getLocation(), item);
        }
    }

    private List<ItemStack> cloneItems(List<ItemStack> items) {
        List<ItemStack> clones = new ArrayList<>();
        for (ItemStack item : items) {
            clones.add(item.clone());
        }
        return clones;
    }

    private String formatMaterialName(Material material) {
        // Turns a constant such as DIAMOND_SWORD into Diamond Sword by lowercasing, splitting on
        // underscores and capitalising each word.
        String name = material.name().toLowerCase().replace("_", " ");
        String[] words = name.split(" ");
        StringBuilder formatted = new StringBuilder();
        for (String word : words) {
            if (formatted.length() > 0) {
                formatted.append(" ");
            }
            formatted.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return formatted.toString();
    }

    public boolean isRunning() {
        return running;
    }
}
