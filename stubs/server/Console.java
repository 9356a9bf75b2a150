// Stand-in for a Bukkit server: it loads the plugin as a server does and plays the console lines
// that README.md lists; every message a player receives is printed as "NAME> message".
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandMap;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Console implements Server {

    // ManageCommands reads this field by its name.
    private final CommandMap commandMap = new CommandMap();
    private final PluginManager pluginManager = new PluginManager();
    /**
     * A single thread, so asynchronous tasks run one at a time in order, unlike a Bukkit server's
     * pool, which may run them together.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final File pluginsFolder;
    private final PrintStream out;
    private JavaPlugin plugin;

    public Console(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("plugins"), System.out);
        console.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            console.run(line);
        }
        console.scheduler.shutdown();
        console.scheduler.awaitTermination(1, TimeUnit.MINUTES);
        console.plugin.onDisable();
    }

    @SuppressWarnings("unchecked")
    public void enable() throws Exception {
        Map<String, Object> description;
        try (InputStream in = Console.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            commandMap.register((String) description.get("name"), new PluginCommand(name));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")),
                new PluginDescriptionFile(String.valueOf(description.get("version"))));
        plugin.onEnable();
    }

    public void run(String line) {
        String[] words = line.trim().split(" ", 2);
        Player player = players.get(words[0]);
        try {
            if (words[0].equals("join") && words.length == 2) {
                String[] names = words[1].split(" ");
                // Players hold only the listed permissions, with no operator status or permission
                // defaults, unlike a Bukkit server.
                player = new ConsolePlayer(names[0], Set.of(Arrays.copyOfRange(names, 1, names.length)));
                players.put(names[0], player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            } else if (player == null || words.length < 2) {
                out.println("No player: " + line);
            } else if (words[1].startsWith("/")) {
                if (!commandMap.dispatch(player, words[1].substring(1))) {
                    player.sendMessage("Unknown command. Type \"/help\" for help.");
                }
            } else {
                // The chat event fires on the console's calling thread, unlike a Bukkit server,
                // which fires it off the main thread as players chat.
                AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, words[1], new LinkedHashSet<>(players.values()));
                pluginManager.callEvent(chat);
                if (!chat.isCancelled()) {
                    for (Player recipient : chat.getRecipients()) {
                        recipient.sendMessage("<" + player.getName() + "> " + chat.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger("Server");
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return (PluginCommand) commandMap.getCommand(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public BukkitScheduler getScheduler() {
        return (plugin, task, delay) -> scheduler.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
    }

    private class ConsolePlayer implements Player {

        private final String name;
        private final Set<String> permissions;

        ConsolePlayer(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }

        @Override
        public void sendMessage(String message) {
            for (String line : message.split("\n")) {
                out.println(name + "> " + line);
            }
        }
    }
}
