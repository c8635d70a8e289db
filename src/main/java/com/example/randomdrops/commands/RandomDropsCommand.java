/*
 * Handles the rd command and its tab completion. onCommand checks the permission, lowercases the
 * first argument and hands off to a handler for each subcommand. Each handler turns the remaining
 * arguments into calls on the ConfigManager, PlayerManager, DropScheduler and ItemManager given by
 * the plugin, then reports the result to the sender. Some setting changes are followed by a
 * refresh call: updateInterval on the scheduler after the interval changes, and updateItemPool
 * after the egg flag changes. onTabComplete suggests values by argument position, using the same
 * keys onCommand accepts.
 */
package com.example.randomdrops.commands;

import com.example.randomdrops.RandomDropsPlugin;
import com.example.randomdrops.enums.DropMode;
import com.example.randomdrops.enums.LuckDupeChance;
import com.example.randomdrops.managers.ConfigManager;
import com.example.randomdrops.managers.DropScheduler;
import com.example.randomdrops.managers.ItemManager;
import com.example.randomdrops.managers.PlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Serves as both the command executor and the tab completer. It keeps no state beyond the manager
 * references passed to its constructor.
 */
public class RandomDropsCommand implements CommandExecutor, TabCompleter {
    private final RandomDropsPlugin plugin;
    private final PlayerManager playerManager;
    private final DropScheduler dropScheduler;
    private final ConfigManager configManager;
    private final ItemManager itemManager;

    public RandomDropsCommand(RandomDropsPlugin plugin, PlayerManager playerManager, 
                            DropScheduler dropScheduler, ConfigManager configManager, ItemManager itemManager) {
        this.plugin = plugin;
        this.playerManager = playerManager;
        this.dropScheduler = dropScheduler;
        this.configManager = configManager;
        this.itemManager = itemManager;
    }

    /**
     * Always returns true, so Bukkit never prints a plugin.yml usage line. Every usage and error
     * message comes from this class.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission is checked before anything else, so a sender without it cannot see the
        // help text either.
        if (!sender.hasPermission("randomdrops.use")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes subcommand matching case-insensitive; for example, "START" reaches the
        // start case.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "start":
                // Both start and stop check isRunning first, so the scheduler is never started
                // twice or stopped while idle.
                if (dropScheduler.isRunning()) {
                    sender.sendMessage(ChatColor.YELLOW + "Random Item Drops are already running!");
                } else {
                    dropScheduler.start();
                    sender.sendMessage(ChatColor.GREEN + "Random Item Drops - by Pixelmaker started!");
                }
                break;

            case "stop":
                if (!dropScheduler.isRunning()) {
                    sender.sendMessage(ChatColor.YELLOW + "Random Item Drops are not running!");
                } else {
                    dropScheduler.stop();
                    sender.sendMessage(ChatColor.RED + "Random Item Drops stopped!");
                }
                break;

            case "add":
                // Only args[1] is read; any further arguments are ignored.
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /rd add <player>");
                    return true;
                }
                handleAddPlayer(sender, args[1]);
                break;

            case "remove":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /rd remove <player>");
                    return true;
                }
                handleRemovePlayer(sender, args[1]);
                break;

            case "playerlist":
                handlePlayerList(sender);
                break;

            // Routing by argument count. Two args with "luckdupechances" show the chance table,
            // and any other short form prints usage. Four args with "atstart" go to
            // handleAtStartSetting, as in "setting AtStart SetDay true". Exactly three args go to
            // handleSetting. Any other count prints usage.
            case "setting":
                if (args.length < 3) {
                    if (args.length == 2 && args[1].equalsIgnoreCase("luckdupechances")) {
                        handleLuckDupeChancesDisplay(sender);
                    } else {
                        sender.sendMessage(ChatColor.RED + "Usage: /rd setting <key> <value>");
                    }
                    return true;
                }
                // Handle special case for AtStart settings
                if (args.length == 4 && args[1].equalsIgnoreCase("atstart")) {
                    handleAtStartSetting(sender, args[2], args[3]);
                } else if (args.length == 3) {
                    handleSetting(sender, args[1], args[2]);
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /rd setting <key> <value>");
                }
                break;

            case "help":
                sendHelp(sender);
                break;

            case "reset":
                handleReset(sender);
                break;

            // An unknown subcommand shows help rather than an error.
            default:
                sendHelp(sender);
                break;
        }

        return true;
    }

    /**
     * Bukkit.getPlayer matches online players only, so an offline name gives "Player not found".
     * The drop list is keyed by UUID. The boolean from addPlayer chooses between the added message
     * and the already-present message.
     */
    private void handleAddPlayer(CommandSender sender, String playerName) {
        Player target = Bukkit.getPlayer(playerName);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found!");
            return;
        }

        if (playerManager.addPlayer(target.getUniqueId())) {
            sender.sendMessage(ChatColor.GREEN + "Added " + target.getName() + " to the drop list!");
        } else {
            sender.sendMessage(ChatColor.YELLOW + target.getName() + " is already in the drop list!");
        }
    }

    /**
     * Uses the same online-only lookup as add, so a player who is offline cannot be removed by
     * name here.
     */
    private void handleRemovePlayer(CommandSender sender, String playerName) {
        Player target = Bukkit.getPlayer(playerName);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found!");
            return;
        }

        if (playerManager.removePlayer(target.getUniqueId())) {
            sender.sendMessage(ChatColor.GREEN + "Removed " + target.getName() + " from the drop list!");
        } else {
            sender.sendMessage(ChatColor.YELLOW + target.getName() + " is not in the drop list!");
        }
    }

    /**
     * The names are joined with ", ", and an empty list gets its own message.
     */
    private void handlePlayerList(CommandSender sender) {
        List<String> playerNames = playerManager.getPlayerNames();
        if (playerNames.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "No players in the drop list!");
        } else {
            sender.sendMessage(ChatColor.GREEN + "Players in drop list: " + String.join(", ", playerNames));
        }
    }

    /**
     * Keys are matched case-insensitively. A boolean setting stores true only when the value
     * equals "true" ignoring case, so "yes" or "1" stores false.
     */
    private void handleSetting(CommandSender sender, String key, String value) {
        // Handle special case for AtStart
        if (key.equalsIgnoreCase("atstart")) {
            sender.sendMessage(ChatColor.RED + "Usage: /rd setting AtStart <SetDay/WeatherClear/ClearInventory> <true/false>");
            return;
        }

        switch (key.toLowerCase()) {
            case "dropsinterval":
                try {
                    // parseInt throws NumberFormatException on non-digits and on values outside
                    // int range, and the catch below handles it. Zero and negative values are
                    // rejected.
                    int ticks = Integer.parseInt(value);
                    if (ticks >= 1) {
                        configManager.setDropInterval(ticks);
                        // The scheduler is told about the change only after the new interval has
                        // been stored.
                        dropScheduler.updateInterval();
                        sender.sendMessage(ChatColor.GREEN + "Drop interval set to " + ticks + " ticks.");
                    } else {
                        sender.sendMessage(ChatColor.RED + "Drop interval must be at least 1 tick.");
                    }
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid number.");
                }
                break;

            case "doeggsdrop":
                configManager.setDropEggs(value.equalsIgnoreCase("true"));
                // The item pool is rebuilt after the egg flag changes.
                itemManager.updateItemPool();
                sender.sendMessage(ChatColor.GREEN + "DoEggsDrop set to " + value);
                break;

            case "dropmode":
                try {
                    // The value is uppercased to match an enum constant name; for example, "line"
                    // becomes LINE. An unknown name makes valueOf throw IllegalArgumentException,
                    // which the catch below handles.
                    DropMode mode = DropMode.valueOf(value.toUpperCase());
                    configManager.setDropMode(mode);
                    sender.sendMessage(ChatColor.GREEN + "DropMode set to " + mode.name().toLowerCase());
                } catch (IllegalArgumentException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid DropMode. Use: normal, stacks, line.");
                }
                break;

            case "drops":
                try {
                    int drops = Integer.parseInt(value);
                    // Uses the same lower bound of 1 as the interval. No refresh call follows this
                    // change.
                    if (drops >= 1) {
                        configManager.setDropsPerInterval(drops);
                        sender.sendMessage(ChatColor.GREEN + "Drops per interval set to " + drops);
                    } else {
                        sender.sendMessage(ChatColor.RED + "Drops must be at least 1.");
                    }
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid number.");
                }
                break;

            case "senditemfeedback":
                configManager.setSendItemFeedback(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "SendItemFeedback set to " + value);
                break;

            case "everyonesame":
                configManager.setEveryoneSame(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "EveryoneSame set to " + value);
                break;

            case "luckdupe":
                configManager.setLuckDupe(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "LuckDupe set to " + value);
                break;

            case "sendluckdupefeedback":
                configManager.setSendLuckDupeFeedback(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "SendLuckDupeFeedback set to " + value);
                break;

            case "luckdupechance":
                try {
                    // Uses the same uppercase valueOf lookup as DropMode. The reply echoes the
                    // constant name in lowercase, not the raw input.
                    LuckDupeChance chance = LuckDupeChance.valueOf(value.toUpperCase());
                    configManager.setLuckDupeChance(chance);
                    sender.sendMessage(ChatColor.GREEN + "LuckDupeChance set to " + chance.name().toLowerCase());
                } catch (IllegalArgumentException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid LuckDupeChance. Use: massive, huge, large, big, normal, small, tiny, micro.");
                }
                break;

            // AtStart settings
            case "setdayatstart":
                // These three flat keys set the same flags as the AtStart sub-settings in
                // handleAtStartSetting, so either spelling works.
                configManager.setSetDayAtStart(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "SetDayAtStart set to " + value);
                break;

            case "weatherclearatstart":
                configManager.setWeatherClearAtStart(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "WeatherClearAtStart set to " + value);
                break;

            case "clearinventoryatstart":
                configManager.setClearInventoryAtStart(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "ClearInventoryAtStart set to " + value);
                break;

            default:
                sender.sendMessage(ChatColor.RED + "Unknown setting: " + key);
                break;
        }
    }

    /**
     * Stops the scheduler if it is running, empties and saves the player list, and writes defaults
     * for nine settings. The SetDay, WeatherClear and ClearInventory start flags are left
     * unchanged. The messages below list the same default values that the setters write.
     */
    private void handleReset(CommandSender sender) {
        // Stop the drop scheduler if running
        if (dropScheduler.isRunning()) {
            dropScheduler.stop();
        }
        
        // Clear all players from the list
        playerManager.getDropPlayers().clear();
        playerManager.savePlayers();
        
        // Reset all settings to default values
        configManager.setDropInterval(200);
        configManager.setDropEggs(true);
        configManager.setDropMode(DropMode.NORMAL);
        configManager.setDropsPerInterval(1);
        configManager.setEveryoneSame(false);
        configManager.setSendItemFeedback(true);
        configManager.setLuckDupe(true);
        configManager.setSendLuckDupeFeedback(true);
        configManager.setLuckDupeChance(LuckDupeChance.NORMAL);
        
        // Update item pool to reflect changes
        itemManager.updateItemPool();
        
        sender.sendMessage(ChatColor.GREEN + "Reset completed:");
        sender.sendMessage(ChatColor.YELLOW + "- Stopped random drops");
        sender.sendMessage(ChatColor.YELLOW + "- Removed all players from drop list");
        sender.sendMessage(ChatColor.YELLOW + "- Reset all settings to defaults:");
        sender.sendMessage(ChatColor.YELLOW + "  * DropsInterval: 200 ticks");
        sender.sendMessage(ChatColor.YELLOW + "  * DoEggsDrop: true");
        sender.sendMessage(ChatColor.YELLOW + "  * DropMode: normal");
        sender.sendMessage(ChatColor.YELLOW + "  * Drops: 1");
        sender.sendMessage(ChatColor.YELLOW + "  * EveryoneSame: false");
        sender.sendMessage(ChatColor.YELLOW + "  * SendItemFeedback: true");
        sender.sendMessage(ChatColor.YELLOW + "  * LuckDupe: true");
        sender.sendMessage(ChatColor.YELLOW + "  * SendLuckDupeFeedback: true");
        sender.sendMessage(ChatColor.YELLOW + "  * LuckDupeChance: normal");
    }

    /**
     * Lists every LuckDupeChance constant in declaration order, with a blank line before each one
     * and after the last. It ends with the current level read from the config.
     */
    private void handleLuckDupeChancesDisplay(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== Luck Dupe Chances ===");
        
        for (LuckDupeChance chance : LuckDupeChance.values()) {
            sender.sendMessage("");
            sender.sendMessage(chance.getChancesDisplay());
        }
        
        sender.sendMessage("");
        sender.sendMessage(ChatColor.YELLOW + "Current setting: " + ChatColor.WHITE + configManager.getLuckDupeChance().name().toLowerCase());
        sender.sendMessage(ChatColor.GRAY + "Use '/rd setting luckdupechance <level>' to change");
    }

    /**
     * The sub-setting name is matched case-insensitively, and the value follows the same rule as
     * handleSetting: only "true", ignoring case, stores true.
     */
    private void handleAtStartSetting(CommandSender sender, String subSetting, String value) {
        switch (subSetting.toLowerCase()) {
            case "setday":
                configManager.setSetDayAtStart(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "SetDayAtStart set to " + value);
                break;

            case "weatherclear":
                configManager.setWeatherClearAtStart(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "WeatherClearAtStart set to " + value);
                break;

            case "clearinventory":
                configManager.setClearInventoryAtStart(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "ClearInventoryAtStart set to " + value);
                break;

            default:
                sender.sendMessage(ChatColor.RED + "Unknown AtStart setting: " + subSetting);
                sender.sendMessage(ChatColor.YELLOW + "Available options: SetDay, WeatherClear, ClearInventory");
                break;
        }
    }

    /**
     * Fixed text only; nothing is read from the managers.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== Random Drops Help ===");
        sender.sendMessage(ChatColor.YELLOW + "/rd help" + ChatColor.WHITE + " - Show this help message");
        sender.sendMessage(ChatColor.YELLOW + "/rd start" + ChatColor.WHITE + " - Start random drops");
        sender.sendMessage(ChatColor.YELLOW + "/rd stop" + ChatColor.WHITE + " - Stop random drops");
        sender.sendMessage(ChatColor.YELLOW + "/rd add <player>" + ChatColor.WHITE + " - Add player to drop list");
        sender.sendMessage(ChatColor.YELLOW + "/rd remove <player>" + ChatColor.WHITE + " - Remove player from drop list");
        sender.sendMessage(ChatColor.YELLOW + "/rd playerlist" + ChatColor.WHITE + " - Show players in drop list");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting DropsInterval <ticks>" + ChatColor.WHITE + " - Set drop interval");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting Drops <number>" + ChatColor.WHITE + " - Set how many items are dropped");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting DoEggsDrop <true/false>" + ChatColor.WHITE + " - Toggle dropping spawn eggs");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting DropMode <normal/stacks/line>" + ChatColor.WHITE + " - Set drop mode");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting SendItemFeedback <true/false>" + ChatColor.WHITE + " - Toggle 'You received...' messages");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting EveryoneSame <true/false>" + ChatColor.WHITE + " - Everyone receives the same item");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting LuckDupe <true/false>" + ChatColor.WHITE + " - Enable luck dupe system");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting SendLuckDupeFeedback <true/false>" + ChatColor.WHITE + " - Toggle luck dupe messages");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting LuckDupeChance <massive/huge/large/big/normal/small/tiny/micro>" + ChatColor.WHITE + " - Set luck dupe chances");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting LuckDupeChances" + ChatColor.WHITE + " - Show all luck dupe chance percentages");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting AtStart SetDay <true/false>" + ChatColor.WHITE + " - Set day time when drops start");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting AtStart WeatherClear <true/false>" + ChatColor.WHITE + " - Clear weather when drops start");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting AtStart ClearInventory <true/false>" + ChatColor.WHITE + " - Clear inventory when drops start");
        sender.sendMessage(ChatColor.YELLOW + "/rd reset" + ChatColor.WHITE + " - Reset plugin (stop drops, clear players, enable eggs)");
    }

    /**
     * Builds the candidates for the argument being typed, then filters them. Position 1 gives the
     * subcommands. Position 2 gives the setting keys or the names of online players. Position 3
     * gives the values for a key. Position 4 gives true or false after "setting atstart".
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // The options at position 1 are the same eight subcommands that the switch in onCommand
        // handles.
        if (args.length == 1) {
            completions.addAll(Arrays.asList("help", "setting", "start", "stop", "add", "remove", "playerlist", "reset"));
        } else if (args.length == 2) {
            String subCommand = args[0].toLowerCase();
            switch (subCommand) {
                case "setting":
                    completions.addAll(Arrays.asList("dropsinterval", "drops", "doeggsdrop", 
                                                   "dropmode", "senditemfeedback", "everyonesame",
                                                   "luckdupe", "sendluckdupefeedback", "luckdupechance",
                                                   "luckdupechances", "atstart"));
                    break;
                case "add":
                case "remove":
                    // Add online players
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        completions.add(player.getName());
                    }
                    break;
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("setting")) {
            // Only the listed keys have value suggestions. Numeric keys such as dropsinterval, and
            // luckdupechances, return an empty list.
            String key = args[1].toLowerCase();
            switch (key) {
                case "doeggsdrop":
                case "senditemfeedback":
                case "everyonesame":
                case "luckdupe":
                case "sendluckdupefeedback":
                case "setdayatstart":
                case "weatherclearatstart":
                case "clearinventoryatstart":
                    completions.addAll(Arrays.asList("true", "false"));
                    break;
                case "dropmode":
                    completions.addAll(Arrays.asList("normal", "stacks", "line"));
                    break;
                case "luckdupechance":
                    completions.addAll(Arrays.asList("massive", "huge", "large", "big", "normal", "small", "tiny", "micro"));
                    break;
                case "atstart":
                    completions.addAll(Arrays.asList("setday", "weatherclear", "clearinventory"));
                    break;
            }
        } else if (args.length == 4 && args[0].equalsIgnoreCase("setting") && args[1].equalsIgnoreCase("atstart")) {
            String subSetting = args[2].toLowerCase();
            switch (subSetting) {
                case "setday":
                case "weatherclear":
                case "clearinventory":
                    completions.addAll(Arrays.asList("true", "false"));
                    break;
            }
        }

        // Keeps candidates that start with the last argument, ignoring case. For example, "setting
        // dr" keeps dropsinterval, drops and dropmode, and an empty last argument keeps them all.
        // Stream.toList returns an unmodifiable list.
        return completions.stream()
                .filter(completion -> completion.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
                .toList();
    }

}
