// Stand-in for the Bukkit API (stubs/, not shipped): completes a plug-in's command.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
