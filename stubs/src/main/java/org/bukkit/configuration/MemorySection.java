// Stand-in for the Bukkit server API.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();

    /** Stores the entries, nested maps as sections. */
    protected void fill(Map<?, ?> values) {
        values.forEach((key, value) -> {
            if (value instanceof Map<?, ?> nested) {
                createSection(String.valueOf(key), nested);
            } else {
                this.map.put(String.valueOf(key), value);
            }
        });
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        this.map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof MemorySection section) {
                section.getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        // Ignores deep and gives only this level, with nested sections as values. Bukkit, with
        // deep true, also lists every nested path.
        return new LinkedHashMap<>(this.map);
    }

    @Override
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return this.map.get(path);
        }
        return this.map.get(path.substring(0, dot)) instanceof MemorySection section
            ? section.get(path.substring(dot + 1))
            : null;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    @Override
    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        return get(path) instanceof List<?> value ? value : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        for (Object element : getList(path, List.of())) {
            if (element instanceof String || element instanceof Number || element instanceof Boolean) {
                strings.add(String.valueOf(element));
            }
        }
        return strings;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        MemorySection section = new MemorySection();
        section.fill(values);
        // A dotted path is stored as a single key here, so get cannot reach it. Bukkit creates the
        // intermediate sections.
        this.map.put(path, section);
        return section;
    }
}
