/*
 * Plugin entry point: onEnable loads config.yml into MainConfig, builds the villager, player and
 * optional scoreboard managers, then the combat listener, and binds the three commands. Other
 * classes reach these objects through the static getMain and the getters.
 */
package me.torlalor.combatlog;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import me.torlalor.combatlog.util.MainConfig;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main
extends JavaPlugin
{
    public static final Logger log = Logger.getLogger("Minecraft");
    private VillagerManager vMan;
    private PlayerManager pMan;
    private ScoreboardManager sMan = null;
    /**
     * Set in onEnable before the listener is built, because CombatListener calls getMain in its
     * field initialisers and constructor.
     */
    private static Main main;
    private CombatListener cList;
    private MainConfig config;
    private File configFile;

    public void onEnable() {
        this.configFile = new File(getDataFolder(), "config.yml");
        try {
            getDataFolder().mkdirs();
            // A missing data folder is created first; a config that fails to load aborts enabling
            // with a RuntimeException.
            this.config = new MainConfig(configFile);
        } catch (IOException|InvalidConfigurationException ex) {
            throw new RuntimeException(ex);
        }
        this.vMan = new VillagerManager();
        this.pMan = new PlayerManager(this);
        // Left null when scoreboardEnabled is false; callers check getSManager for null.
        if (getConfig().getBoolean("scoreboardEnabled")) this.sMan = new ScoreboardManager(this);
        main = this;
        this.cList = new CombatListener();
        getServer().getPluginManager().registerEvents(this.cList, this);
        CmdCL cl = new CmdCL();
        getCommand("cl").setExecutor(cl);
        getCommand("combatlog").setExecutor(cl);
        getCommand("logout").setExecutor(new CmdLogout());
    }

    public CombatListener getCombatListener()
    {
        return this.cList;
    }

    public VillagerManager getVManager()
    {
        return this.vMan;
    }

    public PlayerManager getPManager() {
        return this.pMan;
    }

    public ScoreboardManager getSManager() {
        return this.sMan;
    }

    public static Main getMain()
    {
        return main;
    }

    /**
     * Returns the MainConfig instead of Bukkit's default configuration, so every getConfig call in
     * the plugin reads config.yml through it.
     */
    @Override
    public FileConfiguration getConfig() {
        return this.config;
    }

    public void reloadConfig() {
        try {
            this.config.reload(this.configFile);
        } catch (IOException|InvalidConfigurationException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Delegates to reloadConfig.
     */
    public void saveDefaultConfig() {
        reloadConfig();
    }
}
