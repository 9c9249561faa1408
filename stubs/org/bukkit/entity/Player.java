// Stand-in for the Bukkit API (not the real thing): a player with a name, permissions and a place.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final Collection<String> permissions;
    private final PrintStream screen;
    private Location location;

    public Player(String name, Collection<String> permissions, Location location, PrintStream screen) {
        this.name = name;
        this.permissions = permissions;
        this.location = location;
        this.screen = screen;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public Location getLocation() {
        return location;
    }

    /**
     * This always moves the player and returns true, unlike Bukkit, where a cancelled teleport
     * event makes it return false.
     */
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    @Override
    public void sendMessage(String message) {
        screen.println(message);
    }
}
