// Stand-in for the Bukkit API (stubs/, not shipped): an online player; what it is sent goes to the console.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, OfflinePlayer {
    private final String name;
    private final UUID uniqueId;
    private final World world;
    private final boolean op;
    private final Consumer<String> chat;
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(String name, World world, boolean op, Consumer<String> chat) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = world;
        this.op = op;
        this.chat = chat;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Always gives x 0, y 64, z 0 in the player's world in this stub, unlike Bukkit, which gives
     * where the player stands.
     */
    public Location getLocation() {
        return new Location(world, 0, 64, 0);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        chat.accept("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }
}
