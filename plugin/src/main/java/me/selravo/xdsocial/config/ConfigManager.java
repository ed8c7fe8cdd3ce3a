/*
 * Reads config.yml and messages.yml from the plugin data folder into a PluginConfig and a Messages
 * snapshot, collecting readable warnings instead of failing on bad values. read() parses both
 * files into a LoadResult without touching the fields that config() and messages() return, and
 * apply() then replaces those two volatile fields only when the result did not fail. The command,
 * join and broadcast readers share readClick, readSound and readBlock, and all of them append to
 * one warnings list. saveDefaults puts the bundled files in place so that read finds them.
 */
package me.selravo.xdsocial.config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import me.selravo.xdsocial.XDSocial;
import me.selravo.xdsocial.config.model.BroadcastSettings;
import me.selravo.xdsocial.config.model.ClickSetting;
import me.selravo.xdsocial.config.model.JoinSettings;
import me.selravo.xdsocial.config.model.MessageBlock;
import me.selravo.xdsocial.config.model.PluginConfig;
import me.selravo.xdsocial.config.model.SocialCommandDefinition;
import me.selravo.xdsocial.config.model.SoundSetting;
import me.selravo.xdsocial.util.Sounds;
import me.selravo.xdsocial.util.Text;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads and validates config.yml + messages.yml from disk into the immutable
 * model objects. The manager never mutates the live config in place; a reload
 * builds a complete new snapshot and only swaps it in when the load succeeded.
 */
public final class ConfigManager {

    /**
     * Compared with config-version in config.yml. A missing key reads as this value, so only an
     * explicitly different number produces the warning.
     */
    public static final int CONFIG_VERSION = 1;

    /**
     * Labels that no command id or alias may take. The check runs after Text.key normalization, so
     * it compares against the normalized form.
     */
    private static final Set<String> RESERVED_LABELS = Set.of("xdsocial", "xds");

    private final XDSocial plugin;

    /**
     * Placeholder snapshot used until the first successful apply: debug off, no commands, and join
     * and broadcast disabled. The field is volatile so that a reload on one thread is seen by
     * readers on other threads; replacing the reference is its only change.
     */
    private volatile PluginConfig config = new PluginConfig(
        false, true, true, Map.of(), JoinSettings.DISABLED, BroadcastSettings.DISABLED);
    /**
     * With an empty prefix and no keys, Messages.lines returns the red missing-message placeholder
     * for every key until a load is applied.
     */
    private volatile Messages messages = new Messages("", Map.of());

    public ConfigManager(XDSocial plugin) {
        this.plugin = plugin;
    }

    /**
     * Copies the bundled default files into the data folder when they do not
     * exist yet.
     */
    public void saveDefaults() {
        plugin.saveDefaultConfig();
        // saveDefaultConfig only covers config.yml, so messages.yml is checked by hand and saved
        // with replace set to false, which keeps an edited file.
        if (!new File(plugin.getDataFolder(), "messages.yml").exists()) {
            plugin.saveResource("messages.yml", false);
        }
    }

    public PluginConfig config() {
        return this.config;
    }

    public Messages messages() {
        return this.messages;
    }

    /** Parses both files into a fresh, unpublished result. Does not touch the live state. */
    public LoadResult read() {
        // Created outside the try so that warnings gathered before an exception still reach the
        // caller in the failed LoadResult.
        List<String> warnings = new ArrayList<>();
        try {
            File configFile = new File(this.plugin.getDataFolder(), "config.yml");
            File messagesFile = new File(this.plugin.getDataFolder(), "messages.yml");
            YamlConfiguration configYaml = YamlConfiguration.loadConfiguration(configFile);
            YamlConfiguration messagesYaml = YamlConfiguration.loadConfiguration(messagesFile);

            // Example: config-version: 2 adds one warning, but parsing continues with the same
            // readers.
            int version = configYaml.getInt("config-version", CONFIG_VERSION);
            if (version != CONFIG_VERSION) {
                warnings.add("config.yml is version " + version + " but this build expects "
                    + CONFIG_VERSION + "; new options will use their defaults.");
            }

            // Arguments are evaluated left to right, so warnings appear in the order commands,
            // join, then broadcast.
            PluginConfig parsedConfig = new PluginConfig(
                configYaml.getBoolean("debug", false),
                configYaml.getBoolean("sounds-enabled", true),
                configYaml.getBoolean("use-placeholderapi", true),
                readCommands(configYaml.getConfigurationSection("commands"), warnings),
                readJoin(configYaml.getConfigurationSection("join-message"), warnings),
                readBroadcast(configYaml.getConfigurationSection("auto-broadcast"), warnings));

            // A null error marks success.
            return new LoadResult(parsedConfig, readMessages(messagesYaml), warnings, null);
        } catch (RuntimeException exception) {
            // Null config and messages make failed() true. getMessage can be null, so toString is
            // used to give the caller some text to show.
            return new LoadResult(null, null, warnings,
                exception.getMessage() == null ? exception.toString() : exception.getMessage());
        }
    }

    /** Publishes a successful load. No-op for failed results, so a broken file never wipes the live config. */
    public void apply(LoadResult result) {
        // Returning early keeps the previous snapshot live.
        if (result.failed()) {
            return;
        }
        // Config is published before messages, as two separate volatile writes.
        this.config = result.config();
        this.messages = result.messages();
    }

    /**
     * Returns commands in file order through a LinkedHashMap. Disabled commands are still included
     * but claim no labels.
     */
    private Map<String, SocialCommandDefinition> readCommands(
            ConfigurationSection section, List<String> warnings) {
        Map<String, SocialCommandDefinition> commands = new LinkedHashMap<>();
        // A missing section yields an empty map and a warning, not a failed load.
        if (section == null) {
            warnings.add("No 'commands' section found in config.yml, no social commands were registered.");
            return commands;
        }

        // Maps each label to the first enabled command that claimed it. It only drives conflict
        // warnings and removes nothing from the result.
        Map<String, String> labelOwners = new HashMap<>();
        for (String rawId : section.getKeys(false)) {
            ConfigurationSection commandSection = section.getConfigurationSection(rawId);
            // A scalar entry such as `foo: bar` has no section and is skipped.
            if (commandSection == null) {
                warnings.add("Command '" + rawId + "' is not a configuration section and was skipped.");
                continue;
            }

            // If two raw keys give the same id, the later put replaces the earlier entry. Its own
            // label claims then match the existing owner and raise no warning.
            String id = Text.key(rawId.trim());
            if (id.isEmpty() || id.contains(" ")) {
                warnings.add("Command '" + rawId + "' has an invalid name and was skipped.");
                continue;
            }
            if (RESERVED_LABELS.contains(id)) {
                warnings.add("Command '" + id + "' is reserved by the plugin and was skipped.");
                continue;
            }

            // The definition is stored before the enabled check, so disabled commands still appear
            // in the map.
            SocialCommandDefinition definition = readCommand(id, commandSection, warnings);
            commands.put(id, definition);

            if (!definition.enabled()) {
                continue;
            }

            // The command's own id is claimed first, then its aliases in list order.
            claimLabel(labelOwners, id, id, warnings);
            for (String alias : definition.aliases()) {
                claimLabel(labelOwners, alias, id, warnings);
            }
        }
        return commands;
    }

    private void claimLabel(
            Map<String, String> owners, String label, String commandId, List<String> warnings) {
        // putIfAbsent keeps the first owner. Example: command a has alias b, then command b claims
        // b, which produces a warning naming a and b while a keeps the label.
        String previous = owners.putIfAbsent(label, commandId);
        if (previous != null && !previous.equals(commandId)) {
            warnings.add("Label '" + label + "' is used by both '" + previous
                + "' and '" + commandId + "'; the first registration wins.");
        }
    }

    private SocialCommandDefinition readCommand(
            String id, ConfigurationSection section, List<String> warnings) {
        List<String> aliases = new ArrayList<>();
        // Removes duplicates after normalization. An alias equal to the command id is recorded
        // here but never added.
        Set<String> seenAliases = new HashSet<>();
        for (String alias : section.getStringList("aliases")) {
            String normalized = Text.key(alias.trim());
            if (normalized.isEmpty() || normalized.contains(" ")) {
                warnings.add("Command '" + id + "' has an invalid alias '" + alias + "' which was skipped.");
                continue;
            }
            if (RESERVED_LABELS.contains(normalized)) {
                warnings.add("Command '" + id + "' cannot use the reserved alias '" + normalized + "'.");
                continue;
            }
            // Example: for command discord with aliases [dc, dc, discord], only [dc] is kept, and
            // no warning is raised.
            if (seenAliases.add(normalized) && !normalized.equals(id)) {
                aliases.add(normalized);
            }
        }

        List<String> lines = section.getStringList("lines");
        // The empty-lines warning only applies to enabled commands; a disabled command with no
        // lines is silent.
        if (lines.isEmpty() && section.getBoolean("enabled", true)) {
            warnings.add("Command '" + id + "' has no 'lines' configured and will send nothing.");
        }

        // A negative value is clamped to 0 with a warning. There is no upper bound.
        int cooldown = section.getInt("cooldown", 0);
        if (cooldown < 0) {
            warnings.add("Command '" + id + "' has a negative cooldown, it was treated as 0.");
            cooldown = 0;
        }

        // Defaults apply when keys are absent: the permission becomes xdsocial.<id> and the
        // description names the id.
        return new SocialCommandDefinition(
            id,
            section.getBoolean("enabled", true),
            section.getString("permission", "xdsocial." + id),
            section.getBoolean("permission-default", true),
            section.getString("description", "Shows the " + id + " information."),
            aliases,
            cooldown,
            section.getBoolean("player-only", false),
            section.getBoolean("override", false),
            readSound(section, id, warnings),
            lines,
            section.getStringList("hover"),
            readClick(section));
    }

    private ClickSetting readClick(ConfigurationSection section) {
        ConfigurationSection clickSection = section.getConfigurationSection("click");
        // A full click section takes priority over the clickable-link shorthand.
        if (clickSection != null) {
            return ClickSetting.of(clickSection.getString("action"), clickSection.getString("value"));
        }

        // A single `clickable-link` that opens a URL is also accepted.
        String shorthand = section.getString("clickable-link");
        // A blank or missing shorthand gives ClickSetting.NONE.
        if (shorthand != null && !shorthand.isBlank()) {
            return ClickSetting.of("OPEN_URL", shorthand.trim());
        }
        return ClickSetting.NONE;
    }

    private SoundSetting readSound(ConfigurationSection section, String owner, List<String> warnings) {
        // The sound is either a section with name, volume and pitch, or a plain string. The plain
        // string keeps volume and pitch at 1.0.
        ConfigurationSection soundSection = section.getConfigurationSection("sound");
        String name;
        float volume = 1.0F;
        float pitch = 1.0F;
        if (soundSection != null) {
            name = soundSection.getString("name", "");
            volume = (float) soundSection.getDouble("volume", 1.0);
            pitch = (float) soundSection.getDouble("pitch", 1.0);
        } else {
            name = section.getString("sound", "");
        }

        // A null return means no sound. The value none matches in any case.
        if (name == null || name.isBlank() || name.equalsIgnoreCase("none")) {
            return null;
        }
        // Unknown names are kept and only warned about.
        if (!Sounds.isKnown(name)) {
            warnings.add("Sound '" + name + "' used by '" + owner
                + "' is unknown on this server version and will be sent as a raw sound key.");
        }
        return new SoundSetting(name, volume, pitch);
    }

    private MessageBlock readBlock(
            ConfigurationSection section, String owner, List<String> warnings) {
        if (section == null) {
            // A missing section yields an empty block rather than null.
            return MessageBlock.EMPTY;
        }
        return new MessageBlock(
            section.getStringList("lines"),
            section.getStringList("hover"),
            readClick(section),
            readSound(section, owner, warnings));
    }

    private JoinSettings readJoin(ConfigurationSection section, List<String> warnings) {
        if (section == null) {
            return JoinSettings.DISABLED;
        }
        // The delay defaults to 20 ticks. Negative values are silently clamped to 0 by Math.max.
        return new JoinSettings(
            section.getBoolean("enabled", false),
            Math.max(0L, section.getLong("delay-ticks", 20L)),
            section.getString("permission", ""),
            section.getBoolean("first-join-only", false),
            readBlock(section, "join-message", warnings));
    }

    private BroadcastSettings readBroadcast(ConfigurationSection section, List<String> warnings) {
        if (section == null) {
            return BroadcastSettings.DISABLED;
        }

        List<BroadcastSettings.Entry> entries = new ArrayList<>();
        // Each entry may be a string, a map or a section. Unreadable entries come back null and
        // are dropped.
        for (Object raw : section.getList("messages", List.of())) {
            BroadcastSettings.Entry entry = readBroadcastEntry(raw, warnings);
            if (entry != null) {
                entries.add(entry);
            }
        }

        // interval-seconds wins when present. Otherwise interval-minutes times 60 is used; the
        // default of 5 minutes gives 300, and interval-minutes: 2 gives 120.
        int interval = section.getInt("interval-seconds",
            section.getInt("interval-minutes", 5) * 60);
        // Any value below 5, including 0 and negatives, becomes 5.
        if (interval < 5) {
            warnings.add("Broadcast interval is below 5 seconds, it was raised to 5 seconds.");
            interval = 5;
        }

        boolean enabled = section.getBoolean("enabled", false);
        // Only a warning; the enabled flag is passed on unchanged.
        if (enabled && entries.isEmpty()) {
            warnings.add("Auto broadcast is enabled but no valid messages were configured.");
        }

        return new BroadcastSettings(
            enabled,
            interval,
            section.getBoolean("random-order", false),
            section.getString("permission", ""),
            section.getBoolean("log-to-console", false),
            entries);
    }

    private BroadcastSettings.Entry readBroadcastEntry(Object raw, List<String> warnings) {
        // A bare string is a command-name reference with an empty block. It is not checked against
        // the parsed commands here.
        if (raw instanceof String reference) {
            return new BroadcastSettings.Entry(reference, MessageBlock.EMPTY);
        }

        Map<?, ?> map;
        if (raw instanceof Map<?, ?> rawMap) {
            map = rawMap;
        } else if (raw instanceof ConfigurationSection rawSection) {
            map = rawSection.getValues(false);
        } else {
            warnings.add("Ignored a broadcast entry that is neither a command name nor a message block.");
            return null;
        }

        // Wraps the map in a throwaway section so that readBlock, readClick and readSound can use
        // ConfigurationSection getters on it.
        YamlConfiguration holder = new YamlConfiguration();
        ConfigurationSection entrySection = holder.createSection("entry", map);
        String commandName = entrySection.getString("command", "");
        // A command key wins over any lines in the same entry.
        if (commandName != null && !commandName.isBlank()) {
            return new BroadcastSettings.Entry(commandName, MessageBlock.EMPTY);
        }

        MessageBlock block = readBlock(entrySection, "auto-broadcast", warnings);
        // Blocks whose present() is false are dropped with a warning.
        if (!block.present()) {
            warnings.add("Ignored a broadcast entry without any lines.");
            return null;
        }
        // An empty command name marks an inline message block.
        return new BroadcastSettings.Entry("", block);
    }

    private Messages readMessages(YamlConfiguration yaml) {
        Map<String, List<String>> values = new HashMap<>();
        // Deep keys are dotted paths. Sections are skipped, so only leaf values are stored.
        for (String key : yaml.getKeys(true)) {
            if (yaml.isConfigurationSection(key)) {
                continue;
            }
            Object value = yaml.get(key);
            // Keys are lowercased with Locale.ROOT, so lookups in Messages must use lowercase
            // keys.
            String normalized = key.toLowerCase(Locale.ROOT);
            if (value instanceof List<?> list) {
                List<String> lines = new ArrayList<>(list.size());
                for (Object element : list) {
                    // Each element is turned into a string; for example, the number 5 becomes "5".
                    lines.add(String.valueOf(element));
                }
                values.put(normalized, List.copyOf(lines));
            } else if (value != null) {
                // A scalar becomes a one-line list, so every key maps to a list.
                values.put(normalized, List.of(String.valueOf(value)));
            }
        }

        // Only the first line of a list-valued prefix is used. A missing prefix or an empty list
        // gives an empty one.
        String prefix = values.containsKey("prefix") && !values.get("prefix").isEmpty()
            ? values.get("prefix").get(0)
            : "";
        // The prefix also stays in values under the key prefix.
        return new Messages(prefix, values);
    }

    /** The outcome of one file read. Either {@link #failed()} or carrying both parsed snapshots. */
    public record LoadResult(PluginConfig config, Messages messages, List<String> warnings, String error) {

        /**
         * A result counts as failed when an error is set or when either snapshot is missing.
         */
        public boolean failed() {
            return this.error != null || this.config == null || this.messages == null;
        }
    }
}
