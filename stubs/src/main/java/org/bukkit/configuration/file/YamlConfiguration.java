// Stand-in for the Bukkit server API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends MemorySection {

    /** A missing file gives an empty configuration; one that does not parse throws IllegalArgumentException. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new YamlConfiguration();
        }
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (IOException exception) {
            throw new IllegalArgumentException(exception.getMessage(), exception);
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            if (new Yaml().load(reader) instanceof Map<?, ?> root) {
                configuration.fill(root);
            }
        } catch (YAMLException exception) {
            // Bukkit's loadConfiguration logs a bad file and returns an empty configuration
            // instead of throwing.
            throw new IllegalArgumentException(exception.getMessage(), exception);
        }
        return configuration;
    }
}
