// Stand-in for the Bukkit API's Server and for the Minecraft server that hosts the plugin: it loads the plugin
// through its plugin.yml, keeps one world and the online players, and prints what the players would see,
// colour codes stripped. Its main reads lines from standard input:
//   join NAME, quit NAME, deop NAME, NAME /command args, click NAME SLOT
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PrintStream out;
    private final World world = new World(this);
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> deopped = new HashSet<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    // Creates the main class that plugin.yml names, with the data folder pluginsFolder/NAME, and enables it
    public JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin)Class.forName((String)description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String)description.get("name")));
        for (Object command : ((Map<?, ?>)description.get("commands")).keySet()) {
            // Only command names are registered, lowercased. Bukkit also registers the aliases in
            // plugin.yml.
            commands.put(command.toString().toLowerCase(), plugin);
        }
        plugin.onEnable();
        return plugin;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        // A live view that allows removal, unlike Bukkit's unmodifiable one.
        return players.values();
    }

    // The owner is not kept
    public Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(size, title);
    }

    public World getWorld() {
        return world;
    }

    /**
     * Every player is an operator until deopped, and Player treats operators as holding every
     * permission.
     */
    public boolean isOp(String name) {
        return !deopped.contains(name);
    }

    public void broadcastMessage(String message) {
        print("[broadcast] " + message);
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public Player join(String name) {
        Player p = players.get(name);
        if (p == null) {
            p = new Player(this, name);
            players.put(name, p);
            print(name + " joined the game");
        }
        return p;
    }

    public void quit(String name) {
        Player p = players.get(name);
        if (p != null) {
            pluginManager.callEvent(new PlayerQuitEvent(p));
            players.remove(name);
            print(name + " left the game");
        }
    }

    // Hands a command line, without its slash, to the plugin whose plugin.yml names the command
    public boolean dispatch(Player p, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        JavaPlugin plugin = commands.get(words[0].toLowerCase());
        if (plugin == null) {
            p.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return plugin.onCommand(p, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // Fires the click on a slot of the inventory that the player has open; null when none is open
    public InventoryClickEvent click(String name, int slot) {
        Player p = players.get(name);
        if (p == null || p.getOpenInventory() == null) {
            return null;
        }
        InventoryClickEvent e = new InventoryClickEvent(p, p.getOpenInventory(), slot);
        pluginManager.callEvent(e);
        return e;
    }

    // One line of input: join NAME, quit NAME, deop NAME, NAME /command args, click NAME SLOT
    public void handle(String line) {
        String[] words = line.trim().split(" +", 2);
        if (words.length < 2) {
            if (!words[0].isEmpty()) {
                print("Unknown line: " + line);
            }
        } else if (words[0].equals("join")) {
            join(words[1]);
        } else if (words[0].equals("quit")) {
            quit(words[1]);
        } else if (words[0].equals("deop")) {
            deopped.add(words[1]);
        } else if (words[0].equals("click") && words[1].matches("\\S+ \\d+")) {
            String[] args = words[1].split(" ");
            click(args[0], Integer.parseInt(args[1]));
        } else if (words[1].startsWith("/")) {
            join(words[0]).performCommand(words[1].substring(1));
        } else {
            print("Unknown line: " + line);
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        JavaPlugin plugin = server.loadPlugin(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.handle(line);
        }
        plugin.onDisable();
    }
}
