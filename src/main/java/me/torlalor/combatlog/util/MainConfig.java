/*
 * Reads config.yml into this configuration, creating an empty file first when none exists, then
 * tops it up from a fixed table of defaults. The constructor does the first load, and reload can
 * be called again later with the same file.
 */
package me.torlalor.combatlog.util;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plugin's config.yml. No default file is bundled, so the defaults stand here: each key that
 * the file lacks is written into it, and values already in the file win.
 */
public class MainConfig extends YamlConfiguration {

    private static final Object[][] DEFAULTS = {
        {"combatTime", 15},
        {"logoutDelay", 10},
        {"villagerLifeTime", 30},
        {"villagerHealth", 20},
        {"villagerProfession", "FARMER"},
        {"tagBothPlayers", true},
        {"survivalOnly", true},
        {"logoutEnabled", true},
        {"scoreboardEnabled", true},
        {"blockedCommands", "spawn,home,tp,warp"},
        {"blockedCommandMessage", "&cYou can't use that command in combat!"},
        {"combatLogMessage", "&c%name% logged out in combat!"},
        {"logoutDelayMessage", "&e%time% seconds until you can safely log out."},
        {"scoreboardTitle", "&c&lCombat"},
        {"scoreboardText", "&7Time left: "},
        {"enterCombatNotification", "You are now in combat. Do not log out!"},
        {"exitCombatNotification", "You are no longer in combat."},
    };

    public MainConfig(File file) throws IOException, InvalidConfigurationException {
        reload(file);
    }

    public void reload(File file) throws IOException, InvalidConfigurationException {
        file.createNewFile();
        load(file);
        boolean missing = false;
        for (Object[] entry : DEFAULTS) {
            // contains is false for an absent key, so only missing keys get their default; a key
            // the file already sets keeps its value.
            if (!contains((String) entry[0])) {
                set((String) entry[0], entry[1]);
                // Any single added key is enough to make the file worth rewriting.
                missing = true;
            }
        }
        // Saving only when something was added leaves a complete file untouched; a save writes
        // every value, those read from the file first and the added defaults after them.
        if (missing) save(file);
    }
}
