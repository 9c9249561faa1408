// Stand-in for the Bukkit API (not the real thing): whoever sends a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
