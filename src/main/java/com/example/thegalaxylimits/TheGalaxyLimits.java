/*
 * A Bukkit plugin that lets players manage server worlds through chat commands: create a normal,
 * nether, end or empty void world, unload and delete one, teleport to its spawn, list loaded
 * worlds, read or move a spawn point, set the time, and show help. onEnable registers the plugin
 * as its own listener, so onPlayerCommandPreprocess sees each typed command before dispatch and
 * cancels it with a denial message when the matching permission is missing. onCommand checks the
 * same permission again, validates arguments and calls one private helper per command. Each helper
 * looks a world up by name in the server's registry and reports to both the player and the server
 * log; the plugin keeps no state of its own.
 */
package com.example.thegalaxylimits;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin class is also the event listener and declares no fields, so every command works only
 * through the server's world registry and the world container folder.
 */
public class TheGalaxyLimits extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        getLogger().info("TheGalaxyLimits plugin has been enabled!");
        // Without this registration the preprocess handler never fires, and permission is then
        // checked only inside onCommand.
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        getLogger().info("TheGalaxyLimits plugin has been disabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A non-player sender such as the console skips every command and gets false, so no
        // command runs from the console.
        if (sender instanceof Player) {
            Player player = (Player) sender;

            // getName gives the registered command name rather than the typed label, so an alias
            // still reaches its case; lowercasing makes the match case-insensitive.
            switch (command.getName().toLowerCase()) {
                case "createworld":
                    if (player.hasPermission("Limits.Galaxy.create")) {
                        // One or two arguments are accepted: "/createworld moon void" gives name
                        // "moon" and type "void", while "/createworld moon" defaults the type to
                        // "normal".
                        if (args.length != 1 && args.length != 2) {
                            player.sendMessage(ChatColor.RED + "Usage: /createworld <worldName> [type]");
                            return true;
                        }
                        String worldName = args[0];
                        // Lowercasing lets "NETHER" match the nether case; an unknown type such as
                        // "flat" falls to the default and makes a normal world.
                        String worldType = args.length == 2 ? args[1].toLowerCase() : "normal";
                        createWorld(worldName, worldType);
                        // createWorld returns nothing, so this message is sent whenever it returns
                        // without throwing.
                        player.sendMessage(ChatColor.GREEN + "World " + worldName + " has been created.");
                    } else {
                        player.sendMessage(ChatColor.RED + "You do not have permission to create worlds.");
                    }
                    return true;
                case "destroyworld":
                    if (player.hasPermission("Limits.Galaxy.destroy")) {
                        if (args.length == 1) {
                            String worldName = args[0];
                            // destroyWorld returns false only when the unload is refused, so a
                            // name with no loaded world also reaches the green message.
                            if (destroyWorld(worldName)) {
                                player.sendMessage(ChatColor.GREEN + "World " + worldName + " has been destroyed.");
                            } else {
                                player.sendMessage(ChatColor.RED + "World " + worldName + " could not be unloaded.");
                            }
                        } else {
                            player.sendMessage(ChatColor.RED + "Usage: /destroyworld <worldName>");
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "You do not have permission to destroy worlds.");
                    }
                    return true;
                case "teleportworld":
                    if (player.hasPermission("Limits.Galaxy.teleport")) {
                        if (args.length == 1) {
                            String worldName = args[0];
                            teleportToWorld(player, worldName);
                        } else {
                            player.sendMessage(ChatColor.RED + "Usage: /teleportworld <worldName>");
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "You do not have permission to teleport to worlds.");
                    }
                    return true;
                case "listworlds":
                    if (player.hasPermission("Limits.Galaxy.list")) {
                        listWorlds(player);
                    } else {
                        player.sendMessage(ChatColor.RED + "You do not have permission to list worlds.");
                    }
                    return true;
                case "setspawn":
                    if (player.hasPermission("Limits.Galaxy.setspawn")) {
                        if (args.length == 1) {
                            String worldName = args[0];
                            setSpawn(player, worldName);
                        } else {
                            player.sendMessage(ChatColor.RED + "Usage: /setspawn <worldName>");
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "You do not have permission to set spawn points.");
                    }
                    return true;
                case "getspawn":
                    if (player.hasPermission("Limits.Galaxy.getspawn")) {
                        if (args.length == 1) {
                            String worldName = args[0];
                            getSpawn(player, worldName);
                        } else {
                            player.sendMessage(ChatColor.RED + "Usage: /getspawn <worldName>");
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "You do not have permission to get spawn points.");
                    }
                    return true;
                case "setworldtime":
                    if (player.hasPermission("Limits.Galaxy.settime")) {
                        if (args.length == 2) {
                            String worldName = args[0];
                            long time;
                            // A non-numeric argument such as "noon" lands in the catch and shows
                            // usage; "6000" parses to 6000L and goes on.
                            try {
                                time = Long.parseLong(args[1]);
                            } catch (NumberFormatException e) {
                                player.sendMessage(ChatColor.RED + "Usage: /setworldtime <worldName> <time>");
                                return true;
                            }
                            setWorldTime(player, worldName, time);
                        } else {
                            player.sendMessage(ChatColor.RED + "Usage: /setworldtime <worldName> <time>");
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "You do not have permission to set world time.");
                    }
                    return true;
                case "tgl":
                    // Only the exact form "/tgl help", in any case, is handled; any other tgl
                    // arguments break out and end in false.
                    if (args.length == 1 && args[0].equalsIgnoreCase("help")) {
                        if (player.hasPermission("Limits.Galaxy.help")) {
                            showHelp(player);
                        } else {
                            player.sendMessage(ChatColor.RED + "You do not have permission to view the help.");
                        }
                        return true;
                    }
                    break;
            }
        }
        // Returning false makes Bukkit send the usage text declared for the command, if one is
        // declared.
        return false;
    }

    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        // Takes the first word of the raw chat line with its slash, lowercased: "/CreateWorld
        // moon" gives "/createworld".
        String command = event.getMessage().split(" ")[0].toLowerCase();

        switch (command) {
            case "/createworld":
                if (!player.hasPermission("Limits.Galaxy.create")) {
                    player.sendMessage(ChatColor.RED + "You do not have permission to create worlds.");
                    // Cancelling stops dispatch, so onCommand never runs and the player sees only
                    // this message; with the permission the event passes through untouched.
                    event.setCancelled(true);
                }
                break;
            case "/destroyworld":
                if (!player.hasPermission("Limits.Galaxy.destroy")) {
                    player.sendMessage(ChatColor.RED + "You do not have permission to destroy worlds.");
                    event.setCancelled(true);
                }
                break;
            case "/teleportworld":
                if (!player.hasPermission("Limits.Galaxy.teleport")) {
                    player.sendMessage(ChatColor.RED + "You do not have permission to teleport to worlds.");
                    event.setCancelled(true);
                }
                break;
            case "/listworlds":
                if (!player.hasPermission("Limits.Galaxy.list")) {
                    player.sendMessage(ChatColor.RED + "You do not have permission to list worlds.");
                    event.setCancelled(true);
                }
                break;
            case "/setspawn":
                if (!player.hasPermission("Limits.Galaxy.setspawn")) {
                    player.sendMessage(ChatColor.RED + "You do not have permission to set spawn points.");
                    event.setCancelled(true);
                }
                break;
            case "/getspawn":
                if (!player.hasPermission("Limits.Galaxy.getspawn")) {
                    player.sendMessage(ChatColor.RED + "You do not have permission to get spawn points.");
                    event.setCancelled(true);
                }
                break;
            case "/setworldtime":
                if (!player.hasPermission("Limits.Galaxy.settime")) {
                    player.sendMessage(ChatColor.RED + "You do not have permission to set world time.");
                    event.setCancelled(true);
                }
                break;
            case "/tgl":
                // The line is split again to reach the second word; "/tgl" with no help argument
                // is never cancelled here.
                String[] parts = event.getMessage().split(" ");
                if (parts.length > 1 && parts[1].equalsIgnoreCase("help") &&
                        !player.hasPermission("Limits.Galaxy.help")) {
                    player.sendMessage(ChatColor.RED + "You do not have permission to view the help.");
                    event.setCancelled(true);
                }
                break;
        }
    }

    /**
     * Maps the lowercased type to an environment or a generator and builds the world with
     * WorldCreator; if a world folder of that name already exists, createWorld loads it rather
     * than making a new one.
     */
    private void createWorld(String worldName, String worldType) {
        getLogger().info("Creating world: " + worldName + " with type: " + worldType);
        WorldCreator creator = new WorldCreator(worldName);
        switch (worldType) {
            case "nether":
                creator.environment(World.Environment.NETHER);
                break;
            case "end":
                creator.environment(World.Environment.THE_END);
                break;
            case "void":
                // The void case sets only the generator and leaves the environment at the
                // creator's default, so the terrain comes from VoidWorldGenerator.
                creator.generator(new VoidWorldGenerator());
                break;
            case "normal":
            default:
                creator.environment(World.Environment.NORMAL);
        }
        creator.createWorld();
        getLogger().info("World " + worldName + " created successfully.");
    }

    /** Returns false only when the server refuses to unload the world; its folder is then kept. */
    private boolean destroyWorld(String worldName) {
        getLogger().info("Destroying world: " + worldName);
        World world = Bukkit.getWorld(worldName);
        if (world != null) {
            // Unloading with save false discards unsaved changes, and the world must be unloaded
            // before its folder is deleted because the server holds its files open. The server
            // refuses to unload the main world and a world with players in it.
            if (!Bukkit.unloadWorld(world, false)) {
                getLogger().warning("Failed to unload world " + worldName + ".");
                return false;
            }
            getLogger().info("World " + worldName + " unloaded successfully.");
            // The folder is taken as the world container plus the world name, which holds for
            // worlds made by createWorld since the creator is named by the same string.
            File worldFolder = new File(Bukkit.getWorldContainer(), worldName);
            // A failed delete is only logged; the method still returns true because the unload
            // succeeded.
            if (deleteWorldFolder(worldFolder)) {
                getLogger().info("World " + worldName + " deleted successfully.");
            } else {
                getLogger().warning("Failed to delete world " + worldName + ".");
            }
        } else {
            // With no loaded world of that name nothing is unloaded or deleted, not even a folder
            // of that name, and true is still returned.
            getLogger().warning("World " + worldName + " does not exist.");
        }
        return true;
    }

    /**
     * Deletes depth first: files are removed, subfolders recurse, and the folder itself goes last.
     * Results for the children are ignored, so the return value says only whether the top folder
     * was removed, and false for a folder that does not exist.
     */
    private boolean deleteWorldFolder(File folder) {
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteWorldFolder(file);
                    } else {
                        file.delete();
                    }
                }
            }
            // File.delete removes a directory only when it is empty, so any child that could not
            // be deleted makes this return false.
            return folder.delete();
        }
        return false;
    }

    private void teleportToWorld(Player player, String worldName) {
        getLogger().info("Teleporting player " + player.getName() + " to world: " + worldName);
        World world = Bukkit.getWorld(worldName);
        if (world != null) {
            // Uses the world's current spawn location, which setSpawn changes, so teleports follow
            // the latest spawn point.
            player.teleport(world.getSpawnLocation());
            player.sendMessage(ChatColor.GREEN + "Teleported to world " + worldName);
            getLogger().info("Player " + player.getName() + " teleported to world " + worldName + " successfully.");
        } else {
            player.sendMessage(ChatColor.RED + "World " + worldName + " does not exist.");
            getLogger().warning("World " + worldName + " does not exist.");
        }
    }

    private void listWorlds(Player player) {
        getLogger().info("Listing worlds for player: " + player.getName());
        // Only worlds loaded on the server appear; a folder on disk that is not loaded is not
        // listed.
        List<World> worlds = Bukkit.getWorlds();
        player.sendMessage(ChatColor.GREEN + "Worlds:");
        for (World world : worlds) {
            player.sendMessage(ChatColor.YELLOW + "- " + world.getName());
        }
        getLogger().info("Worlds listed successfully.");
    }

    private void setSpawn(Player player, String worldName) {
        getLogger().info("Setting spawn for world: " + worldName);
        World world = Bukkit.getWorld(worldName);
        if (world != null) {
            // The server refuses a location in another world, so the player must stand in it.
            if (!world.setSpawnLocation(player.getLocation())) {
                player.sendMessage(ChatColor.RED + "You must be in world " + worldName + " to set its spawn point.");
                getLogger().warning("Spawn point not set for world " + worldName + ".");
                return;
            }
            // Reached only after setSpawnLocation returned true, so this success message always
            // matches a spawn that has really moved.
            player.sendMessage(ChatColor.GREEN + "Spawn point set for world " + worldName);
            getLogger().info("Spawn point set for world " + worldName + " successfully.");
        } else {
            player.sendMessage(ChatColor.RED + "World " + worldName + " does not exist.");
            getLogger().warning("World " + worldName + " does not exist.");
        }
    }

    private void getSpawn(Player player, String worldName) {
        getLogger().info("Getting spawn for world: " + worldName);
        World world = Bukkit.getWorld(worldName);
        if (world != null) {
            Location spawnLocation = world.getSpawnLocation();
            // Block coordinates round down, so a spawn at 10.7, 64.0, -3.2 is shown as "10, 64,
            // -4".
            player.sendMessage(ChatColor.GREEN + "Spawn point for world " + worldName + ": " +
                    spawnLocation.getBlockX() + ", " + spawnLocation.getBlockY() + ", " + spawnLocation.getBlockZ());
            getLogger().info("Spawn point for world " + worldName + " retrieved successfully.");
        } else {
            player.sendMessage(ChatColor.RED + "World " + worldName + " does not exist.");
            getLogger().warning("World " + worldName + " does not exist.");
        }
    }

    private void setWorldTime(Player player, String worldName, long time) {
        getLogger().info("Setting time for world: " + worldName + " to " + time);
        World world = Bukkit.getWorld(worldName);
        if (world != null) {
            // The value is passed unchecked apart from parsing, so negative or very large numbers
            // reach setTime as typed.
            world.setTime(time);
            player.sendMessage(ChatColor.GREEN + "Time set to " + time + " for world " + worldName);
            getLogger().info("Time set to " + time + " for world " + worldName + " successfully.");
        } else {
            player.sendMessage(ChatColor.RED + "World " + worldName + " does not exist.");
            getLogger().warning("World " + worldName + " does not exist.");
        }
    }

    /**
     * Prints a fixed list and checks no permission itself; both callers check Limits.Galaxy.help
     * first.
     */
    private void showHelp(Player player) {
        player.sendMessage(ChatColor.GOLD + "===== TheGalaxyLimits Help =====");
        player.sendMessage(ChatColor.YELLOW + "/createworld <worldName> [type] - Create a new world");
        player.sendMessage(ChatColor.YELLOW + "/destroyworld <worldName> - Destroy an existing world");
        player.sendMessage(ChatColor.YELLOW + "/teleportworld <worldName> - Teleport to a world");
        player.sendMessage(ChatColor.YELLOW + "/listworlds - List all worlds");
        player.sendMessage(ChatColor.YELLOW + "/setspawn <worldName> - Set the spawn point of a world");
        player.sendMessage(ChatColor.YELLOW + "/getspawn <worldName> - Get the spawn point of a world");
        player.sendMessage(ChatColor.YELLOW + "/setworldtime <worldName> <time> - Set the time of a world");
        player.sendMessage(ChatColor.YELLOW + "/tgl help - Show this help message");
    }

    // Generates empty chunks for "void" worlds
    public static class VoidWorldGenerator extends ChunkGenerator {
        @Override
        public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
            // createChunkData returns chunk data with no blocks set; the coordinates, random
            // source and biome grid are not used, so every chunk is the same.
            return createChunkData(world);
        }
    }
}
