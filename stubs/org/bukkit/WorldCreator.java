// Stand-in for the Bukkit API (not the real thing): what a new world is to be.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
    final String name;
    World.Environment environment = World.Environment.NORMAL;
    ChunkGenerator generator;

    public WorldCreator(String name) {
        this.name = name;
    }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    public WorldCreator generator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    public World createWorld() {
        return Bukkit.createWorld(this);
    }
}
