// Stand-in for the Bukkit server API.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Paths are keys joined with '.'; a typed getter gives its default when the value has another type. */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    Map<String, Object> getValues(boolean deep);

    Object get(String path);

    String getString(String path);

    String getString(String path, String def);

    boolean getBoolean(String path, boolean def);

    int getInt(String path, int def);

    long getLong(String path, long def);

    double getDouble(String path, double def);

    List<?> getList(String path, List<?> def);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);

    boolean isConfigurationSection(String path);

    ConfigurationSection createSection(String path, Map<?, ?> map);
}
