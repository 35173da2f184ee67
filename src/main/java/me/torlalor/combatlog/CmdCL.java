/*
 * Answers the cl and combatlog commands by telling a player whether they are combat tagged, using
 * the combat listener's isInCombat check; non-players get an error message instead.
 */
package me.torlalor.combatlog;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdCL implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        // Any other label falls through to return true, so Bukkit never prints a usage message.
        if (commandLabel.equalsIgnoreCase("cl") || commandLabel.equalsIgnoreCase("combatlog")) {
            if (sender instanceof Player) {
                Player p = (Player) sender;
                p.sendMessage(ChatColor.GREEN + "You " + (Main.getMain().getCombatListener().isInCombat(p.getUniqueId())
                        ? "are" : "are not") + " currently combat tagged.");
            } else sender.sendMessage(ChatColor.RED + "You must be a player to use this command.");
        }
        return true;
    }
}
