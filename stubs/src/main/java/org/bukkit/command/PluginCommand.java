// Stand-in for the Bukkit API (stubs/, not shipped): a command that a plug-in declares in plugin.yml.
// As in the real host, tab completion goes to the executor when it is a TabCompleter.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return executor instanceof TabCompleter completer ? completer.onTabComplete(sender, this, alias, args) : List.of();
    }
}
