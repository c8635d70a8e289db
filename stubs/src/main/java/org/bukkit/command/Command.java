// Stand-in for the Bukkit API (stubs/, not shipped): a command that a sender can run.
package org.bukkit.command;

public abstract class Command {
}
