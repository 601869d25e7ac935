// Stand-in for the Bukkit server API.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** The server with its one world, driven line by line from its console. */
public class StubServer implements Server, PluginManager, BukkitScheduler, BanList, World {
    public final StubSender console = new StubSender("CONSOLE", true);
    public final Map<String, StubPlayer> players = new LinkedHashMap<>();
    public final Map<String, String> bans = new HashMap<>();
    public final List<ItemStack> ground = new ArrayList<>();
    private final File root;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();

    /** Remembers, from the last stop, who has played here and who is banned. */
    @SuppressWarnings("unchecked")
    public StubServer(File root) throws IOException {
        this.root = root;
        Bukkit.setServer(this);
        if (new File(root, "server.yml").exists()) {
            Map<String, Object> saved = new Yaml().load(Files.readString(root.toPath().resolve("server.yml")));
            ((List<String>) saved.get("players")).forEach(name -> player(name).playedBefore = true);
            bans.putAll((Map<String, String>) saved.get("bans"));
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StubServer server = new StubServer(new File("."));
        File[] jars = new File("plugins").listFiles((dir, file) -> file.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StubServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                server.run(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            server.tick();
        }
        server.stop();
    }

    /** Loads the plugin whose plugin.yml the loader holds, as a server does, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        // Only name, main and commands are read from plugin.yml; a Bukkit server also reads
        // dependencies, permissions and more.
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> own = new HashMap<>();
        ((Map<String, ?>) description.get("commands")).keySet().forEach(command -> own.put(command, new PluginCommand()));
        commands.putAll(own);
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name), own);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() throws IOException {
        plugins.forEach(JavaPlugin::onDisable);
        List<String> played = players.values().stream().filter(player -> player.playedBefore).map(player -> player.name).toList();
        Files.writeString(root.toPath().resolve("server.yml"), new Yaml().dump(Map.of("players", played, "bans", bans)));
    }

    /** One console line: a verb of the host's, else a command. */
    public void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "quit" -> player(words[1]).online = false;
            case "op" -> player(words[1]).op = true;
            case "die" -> die(words[1]);
            case "pickup" -> pickup(words[1]);
            case "use" -> use(words[1]);
            case "as" -> dispatch(player(words[1]), words[2]);
            case "list" -> list();
            default -> dispatch(console, line);
        }
    }

    /** Runs the tasks scheduled for the next tick. */
    public void tick() {
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
    }

    public StubPlayer player(String name) {
        return players.computeIfAbsent(name, key -> new StubPlayer(this, key));
    }

    /** The player, online; null when the name is banned. */
    public StubPlayer join(String name) throws Exception {
        StubPlayer player = player(name);
        // Bukkit reports a banned name through the login event, which this stub never fires.
        if (bans.containsKey(name)) {
            System.out.println(name + " cannot join: " + bans.get(name));
            return null;
        }
        player.online = true;
        callEvent(new PlayerJoinEvent(player));
        player.playedBefore = true;
        return player;
    }

    /** The player dies and respawns at full health. */
    public void die(String name) throws Exception {
        StubPlayer player = player(name);
        // Respawn is immediate, with no respawn event and no dropped items, unlike Bukkit.
        callEvent(new PlayerDeathEvent(player));
        player.health = player.maxHealth.getBaseValue();
    }

    public void pickup(String name) {
        player(name).inventory.addAll(ground);
        ground.clear();
    }

    /** Right-click with the first item in the inventory. */
    public PlayerInteractEvent use(String name) throws Exception {
        StubPlayer player = player(name);
        PlayerInteractEvent event = callEvent(new PlayerInteractEvent(player, player.inventory.stream().findFirst().orElse(null)));
        player.inventory.removeIf(item -> item.getAmount() <= 0);
        return event;
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            // The executor's result is ignored; Bukkit sends the command's usage text when it
            // returns false.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void list() {
        for (StubPlayer player : players.values()) {
            System.out.println(player.name + (bans.containsKey(player.name) ? " banned" : player.online ? " online" : " offline")
                    + ", health " + player.health + "/" + player.maxHealth.getBaseValue());
            for (ItemStack item : player.inventory) {
                System.out.println("  " + item.getAmount() + " x " + item.getType() + " " + item.getItemMeta().getDisplayName()
                        + " " + item.getItemMeta().getLore());
            }
        }
    }

    /**
     * Handlers run in registration order, and their exceptions reach the caller wrapped in
     * InvocationTargetException. Bukkit orders handlers by priority, honours ignoreCancelled and
     * logs a handler's exception instead.
     */
    private <T> T callEvent(T event) throws Exception {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                handler.getValue().invoke(handler.getKey(), event);
            }
        }
        return event;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned here; Bukkit also registers non-public handler methods
        // that the listener class declares.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
    }

    public BanList getBanList(BanList.Type type) {
        return this;
    }

    public void addBan(String target, String reason, Date expires, String source) {
        // Only the reason is kept; expiry and source are ignored, so every ban here lasts until
        // pardoned, while Bukkit lifts one whose expiry date has passed.
        bans.put(target, reason);
        System.out.println(target + " is banned: " + reason);
    }

    public void pardon(String target) {
        bans.remove(target);
        System.out.println(target + " is pardoned");
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return players.getOrDefault(name, new StubPlayer(this, name));
    }

    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.online && player.getUniqueId().equals(uuid))
                .findFirst().orElse(null);
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        // The location is only printed; Bukkit spawns the item near it with a random offset.
        ground.add(item);
        System.out.println(item.getType() + " dropped at " + location.getX() + " " + location.getY() + " " + location.getZ());
    }
}
