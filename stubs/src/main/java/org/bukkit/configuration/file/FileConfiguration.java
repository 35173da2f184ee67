// Stand-in for Bukkit's FileConfiguration: top-level keys and their values.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(values.get(path)); }

    /**
     * Paths are flat keys here: a dotted path is not a nested section as in Bukkit.
     */
    public void set(String path, Object value) { values.put(path, value); }

    public boolean contains(String path) { return values.get(path) != null; }
}
