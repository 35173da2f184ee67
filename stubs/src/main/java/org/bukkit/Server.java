// Stand-in for Bukkit's Server: loads the plug-in named by plugin.yml, keeps the players and runs tasks tick by tick.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File pluginsFolder;
    private final Map<String, Player> players = new HashMap<>();
    private final Set<Player> online = new LinkedHashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    /** Each task with the tick it runs next and its period, 0 when it runs once. */
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final World world = new World();
    private long tick;

    /**
     * Bukkit accepts its static server only once and throws on a second; here each new Server
     * replaces it.
     */
    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        for (String name : ((Map<String, Object>) yml.get("commands")).keySet()) commands.put(name, new PluginCommand());
        ((Map<String, Map<String, Object>>) yml.get("permissions")).forEach((name, permission) -> {
            if (Boolean.TRUE.equals(permission.get("default"))) pluginManager.getDefaultPermissions().add(name);
        });
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) yml.get("name")));
        plugin.onEnable();
        return plugin;
    }

    public void schedule(BukkitRunnable task, long delay, long period) { tasks.put(task, new long[] {tick + delay, period}); }

    public void cancel(BukkitRunnable task) { tasks.remove(task); }

    public void tick() {
        tick++;
        for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
            long[] when = task.getValue();
            if (tasks.get(task.getKey()) != when || when[0] > tick) continue;
            if (when[1] > 0) when[0] += when[1];
            else tasks.remove(task.getKey());
            task.getKey().run();
        }
    }

    public Player join(String name) {
        Player player = players.computeIfAbsent(name, n -> new Player(n, new Location(world)));
        online.add(player);
        player.setScoreboard(scoreboardManager.getMainScoreboard());
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player);
    }

    public void chat(Player player, String text) {
        if (!text.startsWith("/")) {
            broadcastMessage("<" + player.getName() + "> " + text);
            return;
        }
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) dispatchCommand(player, text.substring(1));
    }

    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) sender.sendMessage("Unknown command: " + words[0]);
        else command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void kill(Entity entity) {
        entity.setHealth(0);
        pluginManager.callEvent(new EntityDeathEvent(entity));
        entity.remove();
    }

    /**
     * Bukkit's broadcastMessage returns how many players received the message; this one returns
     * nothing.
     */
    public void broadcastMessage(String message) {
        for (Player player : online) player.sendMessage(message);
        System.out.println("[console] " + message);
    }

    /**
     * Only an exact, online name is found here; Bukkit's getPlayer(String) also accepts a unique
     * start of a name.
     */
    public Player getPlayer(String name) {
        Player player = players.get(name);
        return online.contains(player) ? player : null;
    }

    public Player getPlayer(UUID id) {
        for (Player player : online) if (player.getUniqueId().equals(id)) return player;
        return null;
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    public World getWorld() { return world; }

    public PluginManager getPluginManager() { return pluginManager; }

    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
}
