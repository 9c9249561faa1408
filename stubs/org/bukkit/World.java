// Stand-in for the Bukkit API (not the real thing): a loaded world, as the server keeps it.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final ChunkGenerator generator;
    private Location spawn = new Location(this, 0, 64, 0);
    private long time;
    ChunkGenerator.ChunkData spawnChunk;

    World(String name, Environment environment, ChunkGenerator generator) {
        this.name = name;
        this.environment = environment;
        this.generator = generator;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    /** The chunk that the generator gave for the spawn when the world was made; null without one. */
    public ChunkGenerator.ChunkData getSpawnChunk() {
        return spawnChunk;
    }

    public Location getSpawnLocation() {
        return spawn;
    }

    /** Refuses a location in another world. */
    public boolean setSpawnLocation(Location location) {
        if (location.getWorld() != this) {
            return false;
        }
        spawn = location;
        return true;
    }

    public long getTime() {
        return time;
    }

    /** Sets the time within the day, a day being 24000 ticks. */
    public void setTime(long time) {
        this.time = Math.floorMod(time, 24000L);
    }
}
