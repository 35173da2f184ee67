// Stand-in for Bukkit's Listener: a class holding event handlers.
package org.bukkit.event;

public interface Listener { }
