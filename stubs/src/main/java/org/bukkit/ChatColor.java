// Stand-in for the Bukkit API (stubs/, not shipped): the chat colours the plug-in uses.
package org.bukkit;

public enum ChatColor {
    RED('c'), YELLOW('e'), GREEN('a'), GOLD('6'), WHITE('f'), GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
