// Stand-in for Bukkit's EntityType.
package org.bukkit.entity;

public enum EntityType { PLAYER, VILLAGER, ZOMBIE, ARROW, EXPERIENCE_ORB, DROPPED_ITEM }
