// Stand-in for the Bukkit API (stubs/, not shipped): the game modes the plug-in tells apart.
package org.bukkit;

public enum GameMode {
    SURVIVAL, SPECTATOR
}
