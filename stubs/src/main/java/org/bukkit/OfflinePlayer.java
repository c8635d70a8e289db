// Stand-in for the Bukkit API (stubs/, not shipped): a player the server knows of, online or not.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
