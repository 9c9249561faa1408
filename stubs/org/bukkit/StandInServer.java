// Stand-in for the server that loads a Bukkit plug-in (not the real thing): it loads the plug-in that
// plugin.yml names, a world named "world" and one player, then reads lines from standard input:
// "/command args" is the player's chat, "command args" the console's, and "tp <x> <y> <z>" moves the player.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    public final JavaPlugin plugin;
    public final Player player;
    private final CommandSender console;
    private final Map<String, Command> commands = new HashMap<>();

    public StandInServer(File worldContainer, String playerName, Collection<String> permissions, PrintStream out)
            throws ReflectiveOperationException {
        Bukkit.worlds.clear();
        Bukkit.players.clear();
        Bukkit.worldContainer = worldContainer;
        Bukkit.pluginManager = new PluginManager();
        World world = new WorldCreator("world").createWorld();
        player = new Player(playerName, permissions, world.getSpawnLocation(), out);
        Bukkit.players.add(player);
        console = out::println;
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
        // Only each command's usage is read from plugin.yml. Aliases and permission entries are
        // ignored, whereas Bukkit registers the aliases and tests the declared permission before
        // calling onCommand.
        declared.forEach((name, entry) -> commands.put(name.toLowerCase(), new Command(name, entry.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public void handle(String line) throws ReflectiveOperationException {
        if (line.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                dispatch(player, event.getMessage().substring(1));
            }
        } else if (line.startsWith("tp ")) {
            String[] xyz = line.split(" ");
            player.teleport(new Location(player.getLocation().getWorld(),
                    Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]), Double.parseDouble(xyz[3])));
        } else {
            dispatch(console, line);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** Arguments: the player's name, then the permissions it holds; -Dworlds names the world container. */
    public static void main(String[] args) throws Exception {
        File worldContainer = new File(System.getProperty("worlds", "target/worlds"));
        List<String> permissions = Arrays.asList(args).subList(1, args.length);
        StandInServer server = new StandInServer(worldContainer, args[0], permissions, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.handle(line);
        }
        server.plugin.onDisable();
    }
}
