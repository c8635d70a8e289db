// Stand-in for the Paper server (stubs/, not shipped): players join and quit, it loads the plug-in from plugin.yml
// as Paper does, hands it command lines and tab completions, and runs its tasks on ticks. main() is its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    private final File folder;
    private final Consumer<String> out;
    private final World world = new World(this, "world");
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<UUID, String> knownNames = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private JavaPlugin plugin;
    private long currentTick;

    /** The console has every permission. */
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** A server whose plugins/ folder lies under folder, printing its console lines to out. */
    public StandInServer(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
    }

    /** Prints a console line, colour codes taken out. */
    public void print(String line) {
        out.accept(line.replaceAll("§.", ""));
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, world, op, this::print);
        online.put(name.toLowerCase(), player);
        knownNames.put(player.getUniqueId(), name);
        return player;
    }

    public void quit(String name) {
        online.remove(name.toLowerCase());
    }

    /**
     * Matches only a full name, ignoring case, unlike Bukkit, whose getPlayer(String) also takes a
     * name prefix and picks the closest online match.
     */
    public Player getPlayer(String name) {
        return online.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    /**
     * Names come only from players who joined since this server was created, unlike Bukkit, which
     * also remembers players from earlier runs; any other UUID gives a null name.
     */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return () -> knownNames.get(id);
    }

    public CommandSender getConsole() {
        return console;
    }

    /** Loads the plug-in that plugin.yml names, as Paper does, and enables it. */
    public JavaPlugin load() throws Exception {
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        declared.keySet().forEach(command -> commands.put(command.toString().toLowerCase(), new PluginCommand()));
        // Reads only name, main and the command names from plugin.yml, unlike Paper, which also
        // checks fields such as depend and api-version.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), commands);
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        plugin.onDisable();
    }

    /** Hands a command line, without its slash, to the plug-in command it names. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        // Looks up only the declared command names, unlike Paper, which also accepts aliases from
        // plugin.yml and the plugin-name: prefix.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for a command line; a line ending in a space completes a new, empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" +", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null || words.length < 2 ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public BukkitTask runTaskTimer(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    /** N ticks pass; each runs the tasks that fall due on it. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            tasks.removeIf(task -> task.cancelled);
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.nextRun <= currentTick) {
                    task.nextRun += task.period;
                    task.runnable.run();
                }
            }
        }
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** The console: the named players join as ops, then each line of standard input is read as the README says. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out::println);
        for (String name : args) {
            server.join(name, true);
        }
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String[] words = line.trim().split(" +");
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
                if (words[0].equals("tick") && words.length == 2) {
                    server.tick(Integer.parseInt(words[1]));
                } else if (words[0].equals("tab")) {
                    server.print(String.join(", ", server.tabComplete(server.console, line.replaceFirst("^\\s*tab\\s+", ""))));
                } else if ((words[0].equals("inv") || words[0].equals("gamemode")) && player == null) {
                    server.print("No such player online");
                } else if (words[0].equals("inv")) {
                    for (ItemStack stack : player.getInventory().getContents()) {
                        if (stack != null) {
                            server.print(stack.toString());
                        }
                    }
                } else if (words[0].equals("gamemode") && words.length == 3) {
                    player.setGameMode(GameMode.valueOf(words[2].toUpperCase()));
                } else {
                    server.dispatch(server.console, line);
                }
            } catch (RuntimeException e) {
                server.print(e.toString());
            }
        }
        server.disable();
    }
}
