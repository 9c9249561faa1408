// Stand-in for the Bukkit API (not the real thing): makes a world's chunks.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.World;

public abstract class ChunkGenerator {
    /** The biomes of a chunk; the stand-in server keeps none. */
    public interface BiomeGrid {
    }

    /** A chunk's blocks; one made by createChunkData holds none. */
    public static class ChunkData {
        private ChunkData() {
        }
    }

    public abstract ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome);

    protected final ChunkData createChunkData(World world) {
        return new ChunkData();
    }
}
