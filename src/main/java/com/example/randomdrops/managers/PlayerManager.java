/*
 * Keeps the set of player UUIDs picked for drops and mirrors it as the list under the key players
 * in players.yml in the data folder. loadPlayers replaces the set from that file, while addPlayer
 * and removePlayer rewrite the whole file only when they change the set. Insertion order is kept,
 * so the saved list and both lookup lists follow the order in which entries were loaded or added.
 */
package com.example.randomdrops.managers;

import com.example.randomdrops.RandomDropsPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerManager {

    private final RandomDropsPlugin plugin;
    private final File playersFile;
    private final Set<UUID> dropPlayers = new LinkedHashSet<>();

    public PlayerManager(RandomDropsPlugin plugin) {
        this.plugin = plugin;
        this.playersFile = new File(plugin.getDataFolder(), "players.yml");
    }

    public void loadPlayers() {
        dropPlayers.clear();
        FileConfiguration data = YamlConfiguration.loadConfiguration(playersFile);
        for (String id : data.getStringList("players")) {
            // A malformed entry makes UUID.fromString throw IllegalArgumentException, so loading
            // stops with only the earlier entries in the set.
            dropPlayers.add(UUID.fromString(id));
        }
        plugin.getLogger().info("Loaded " + dropPlayers.size() + " players in the drop list");
    }

    public void savePlayers() {
        FileConfiguration data = new YamlConfiguration();
        List<String> ids = new ArrayList<>();
        for (UUID id : dropPlayers) {
            ids.add(id.toString());
        }
        data.set("players", ids);
        try {
            // A failed write is only logged, so the set in memory still holds the change while the
            // file keeps its old list.
            data.save(playersFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save players.yml: " + e.getMessage());
        }
    }

    public boolean addPlayer(UUID id) {
        // Set.add gives false for a UUID already present, so a duplicate leaves the file untouched
        // and the caller gets false.
        if (!dropPlayers.add(id)) {
            return false;
        }
        savePlayers();
        return true;
    }

    public boolean removePlayer(UUID id) {
        if (!dropPlayers.remove(id)) {
            return false;
        }
        savePlayers();
        return true;
    }

    /**
     * Gives the live set itself, so changes made through it reach players.yml only when a later
     * add, remove or save writes the file.
     */
    public Set<UUID> getDropPlayers() {
        return dropPlayers;
    }

    public List<String> getPlayerNames() {
        List<String> names = new ArrayList<>();
        for (UUID id : dropPlayers) {
            String name = Bukkit.getOfflinePlayer(id).getName();
            names.add(name != null ? name : id.toString());
        }
        return names;
    }

    public List<Player> getOnlineDropPlayers() {
        List<Player> players = new ArrayList<>();
        for (UUID id : dropPlayers) {
            Player player = Bukkit.getPlayer(id);
            if (player != null) {
                players.add(player);
            }
        }
        return players;
    }
}
