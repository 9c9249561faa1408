// Stand-in for the Bukkit API (not the real thing): the server's state that the plug-in reaches.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static final List<World> worlds = new ArrayList<>();
    static final List<Player> players = new ArrayList<>();
    static File worldContainer;
    static PluginManager pluginManager;

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static File getWorldContainer() {
        return worldContainer;
    }

    /** The loaded worlds, in load order. */
    public static List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    public static World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    /** Refuses the main world, the first loaded, and a world that a player is in. */
    public static boolean unloadWorld(World world, boolean save) {
        if (worlds.indexOf(world) == 0 || players.stream().anyMatch(p -> p.getLocation().getWorld() == world)) {
            return false;
        }
        return worlds.remove(world);
    }

    /** Hands back the loaded world of that name, or lays out its folder and loads it. */
    public static World createWorld(WorldCreator creator) {
        World world = getWorld(creator.name);
        if (world != null) {
            return world;
        }
        world = new World(creator.name, creator.environment, creator.generator);
        File folder = new File(worldContainer, creator.name);
        new File(folder, "region").mkdirs();
        try {
            new File(folder, "level.dat").createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (creator.generator != null) {
            Location spawn = world.getSpawnLocation();
            world.spawnChunk = creator.generator.generateChunkData(world, new Random(),
                    spawn.getBlockX() >> 4, spawn.getBlockZ() >> 4, null);
        }
        worlds.add(world);
        return world;
    }
}
