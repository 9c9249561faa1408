/*
 * Runs the plug-in end to end. Each test builds a StandInServer over a fresh temporary world
 * folder, which loads the plug-in named in plugin.yml. The test feeds it lines as the player or
 * the console, then checks the text printed to the shared screen buffer and the static Bukkit
 * state: worlds, folders, spawns and time. The server constructor clears Bukkit's static worlds
 * and players, so no world carries over between tests.
 */
package com.example.thegalaxylimits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collection;
import java.util.List;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.World;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server's plugin.yml load and command dispatch. */
class TheGalaxyLimitsTest {
    /**
     * This folder is the world container, and the server creates "world" in it before any command
     * runs.
     */
    @TempDir
    File worlds;
    private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
    private StandInServer server;

    /**
     * A test that needs other permissions calls this before run, because run starts its own server
     * only when none exists yet.
     */
    private void start(Collection<String> permissions) throws Exception {
        server = new StandInServer(worlds, "Steve", permissions, new PrintStream(screen, true));
    }

    /** Types the lines into a server whose player holds every permission, unless one is started; returns what was shown. */
    private String run(String... lines) throws Exception {
        if (server == null) {
            start(List.of("Limits.Galaxy.create", "Limits.Galaxy.destroy", "Limits.Galaxy.teleport", "Limits.Galaxy.list",
                    "Limits.Galaxy.setspawn", "Limits.Galaxy.getspawn", "Limits.Galaxy.settime", "Limits.Galaxy.help"));
        }
        // The buffer is cleared before each batch, so output from an earlier setup call such as
        // "/createworld a" is not part of the text this call returns.
        screen.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return screen.toString();
    }

    @Test
    void createworldMakesEachTypeInItsFolder() throws Exception {
        // "u moon" expects an unknown type to fall back to a plain normal world with the success
        // message. The bare command and the three-word one each expect the usage line and no
        // world.
        String shown = run("/createworld a", "/createworld n NETHER", "/createworld e end", "/createworld v void",
                "/createworld u moon", "/createworld", "/createworld x normal more");
        assertEquals(World.Environment.NORMAL, Bukkit.getWorld("a").getEnvironment());
        assertEquals(World.Environment.NETHER, Bukkit.getWorld("n").getEnvironment());
        assertEquals(World.Environment.THE_END, Bukkit.getWorld("e").getEnvironment());
        World voidWorld = Bukkit.getWorld("v");
        assertEquals(World.Environment.NORMAL, voidWorld.getEnvironment());
        // A void world differs from "a" only by its generator. The stub's createWorld asks that
        // generator for the chunk holding the spawn (0 >> 4 = chunk 0, 0), so a non-null spawn
        // chunk shows that generateChunkData returned data.
        assertInstanceOf(TheGalaxyLimits.VoidWorldGenerator.class, voidWorld.getGenerator());
        assertNotNull(voidWorld.getSpawnChunk());
        assertEquals(World.Environment.NORMAL, Bukkit.getWorld("u").getEnvironment());
        assertNull(Bukkit.getWorld("u").getGenerator());
        for (String name : List.of("a", "n", "e", "v", "u")) {
            // The stub's createWorld writes level.dat, so this shows that each world was made
            // under the temporary container.
            assertTrue(new File(worlds, name + "/level.dat").isFile(), name);
        }
        assertNull(Bukkit.getWorld("x"));
        assertTrue(shown.endsWith("\u00a7aWorld u has been created.\n"
                + "\u00a7cUsage: /createworld <worldName> [type]\n\u00a7cUsage: /createworld <worldName> [type]\n"), shown);
    }

    @Test
    void destroyworldUnloadsAndDeletesTheFolder() throws Exception {
        run("/createworld a");
        // An extra file under region/ makes the folder non-empty, so deleting it must remove its
        // contents too.
        assertTrue(new File(worlds, "a/region/r.0.0.mca").createNewFile());
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        // The plug-in's logger is captured because the missing world "ghost" is expected as a
        // logged warning, not as a screen message.
        server.plugin.getLogger().addHandler(handler);
        // "world" is the first loaded world and the player stands in it, so the stub's unloadWorld
        // refuses it. The test expects the refusal message and the folder left in place.
        String shown = run("/destroyworld a", "/destroyworld ghost", "/destroyworld world");
        // StreamHandler buffers its output, so it must be flushed before the log text is read.
        handler.flush();
        server.plugin.getLogger().removeHandler(handler);
        assertNull(Bukkit.getWorld("a"));
        assertFalse(new File(worlds, "a").exists());
        assertTrue(log.toString().contains("WARNING: World ghost does not exist."), log.toString());
        assertTrue(shown.contains("\u00a7aWorld a has been destroyed."), shown);
        assertTrue(shown.endsWith("\u00a7cWorld world could not be unloaded.\n"), shown);
        assertTrue(new File(worlds, "world/level.dat").isFile());
    }

    @Test
    void teleportworldPutsThePlayerAtTheSpawn() throws Exception {
        String shown = run("/createworld a", "/teleportworld a", "/teleportworld ghost");
        // This compares the same instance, not equal coordinates: the player must be placed at the
        // exact Location that world "a" reports as its spawn.
        assertSame(Bukkit.getWorld("a").getSpawnLocation(), server.player.getLocation());
        assertTrue(shown.endsWith("\u00a7aTeleported to world a\n\u00a7cWorld ghost does not exist.\n"), shown);
    }

    @Test
    void listworldsInLoadOrder() throws Exception {
        String shown = run("/createworld b", "/createworld a", "/listworlds");
        // "world" comes first because the constructor creates it. Then b comes before a, which
        // shows load order rather than alphabetical order.
        assertTrue(shown.endsWith("\u00a7aWorlds:\n\u00a7e- world\n\u00a7e- b\n\u00a7e- a\n"), shown);
    }

    @Test
    void setspawnThenGetspawnFloorsTheBlock() throws Exception {
        // The player is moved within "a" to (-0.5, 70, 3.9) and "a" takes that as its spawn.
        // "/setspawn world" is refused because the player is in "a". Flooring gives -1, 70, 3,
        // whereas truncation would print 0 for x.
        String shown = run("/createworld a", "/teleportworld a", "tp -0.5 70 3.9", "/setspawn a", "/setspawn world",
                "tp 9 9 9", "/getspawn a", "/getspawn ghost");
        assertTrue(shown.endsWith("\u00a7cYou must be in world world to set its spawn point.\n"
                + "\u00a7aSpawn point for world a: -1, 70, 3\n\u00a7cWorld ghost does not exist.\n"), shown);
        assertSame(Bukkit.getWorld("a"), Bukkit.getWorld("a").getSpawnLocation().getWorld());
    }

    @Test
    void setworldtimeSetsTheTime() throws Exception {
        // "noon" is not a number, so only the usage line appears. The stub keeps the time modulo
        // 24000, so 6000 stays 6000.
        String shown = run("/setworldtime world 6000", "/setworldtime world noon");
        assertEquals(6000, Bukkit.getWorld("world").getTime());
        assertEquals("\u00a7aTime set to 6000 for world world\n\u00a7cUsage: /setworldtime <worldName> <time>\n", shown);
    }

    @Test
    void tglHelpShowsTheHelpAndOtherwiseTheUsage() throws Exception {
        String shown = run("/tgl help");
        assertTrue(shown.startsWith("\u00a76===== TheGalaxyLimits Help =====\n"), shown);
        assertTrue(shown.endsWith("\u00a7e/tgl help - Show this help message\n"), shown);
        // With no subcommand, or an unknown one, the plug-in is expected to return false. The stub
        // then prints plugin.yml's usage with "<command>" replaced by the label as typed, and
        // "TGL" keeps its case even though lookup is lowercased.
        assertEquals("/tgl help\n/TGL help\n", run("/tgl", "/TGL foo"));
    }

    @Test
    void withoutPermissionThePreprocessRefusesOnce() throws Exception {
        // With an empty permission list, the player fails every Limits.Galaxy check.
        start(List.of());
        assertEquals("\u00a7cYou do not have permission to create worlds.\n"
                + "\u00a7cYou do not have permission to view the help.\n", run("/CreateWorld a", "/tgl help"));
        assertNull(Bukkit.getWorld("a"));
        assertFalse(new File(worlds, "a").exists());
        // Firing the event directly shows that refusal works by cancelling it, which is what stops
        // handle from dispatching.
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(server.player, "/listworlds");
        Bukkit.getPluginManager().callEvent(event);
        assertTrue(event.isCancelled());
    }

    @Test
    void theConsoleGetsTheUsage() throws Exception {
        // Lines without a slash go to the console sender, which is not a Player. Only the usage is
        // expected, and only the initial world remains.
        assertEquals("/createworld <worldName> [type]\n/listworlds\n", run("createworld a", "listworlds"));
        assertEquals(1, Bukkit.getWorlds().size());
    }
}
