// Stand-in for Bukkit's Command: a command.
package org.bukkit.command;

public class Command { }
