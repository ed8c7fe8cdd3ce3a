/*
 * Runs ConfigManager.read on a config.yml and messages.yml that break several rules, then checks
 * the exact list of warnings and the normalised result that read still returns.
 */
package me.selravo.xdsocial.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;

import me.selravo.xdsocial.XDSocial;
import me.selravo.xdsocial.config.model.ClickSetting;
import me.selravo.xdsocial.config.model.PluginConfig;

import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {

    @Test
    void readWarnsSkipsAndNormalises(@TempDir Path root) throws Exception {
        XDSocial plugin = new XDSocial();
        // The temp folder becomes the data folder, so read() finds the files written below. No
        // server is passed.
        plugin.init(null, new PluginDescriptionFile("XDSocial", "1", ""), root.toFile(), Logger.getAnonymousLogger());
        Files.writeString(root.resolve("config.yml"), """
            config-version: 2
            commands:
              XDS: {lines: [a]}
              Discord: {aliases: [DC, web, dc], cooldown: -3, sound: nope, clickable-link: "https://d", lines: [a]}
              web: {lines: [b]}
              plain: x
            auto-broadcast: {interval-seconds: 2, messages: [discord, {command: web, lines: [x]}, {lines: [c]}, {hover: [h]}, 5]}
            """);
        Files.writeString(root.resolve("messages.yml"), "Prefix: [p, q]\nErrors: {No-Perm: [a, b]}\n");

        ConfigManager.LoadResult result = new ConfigManager(plugin).read();
        // Order matters. The version warning comes first, then each command in file order, then
        // the broadcast entries, and the interval check last.
        assertEquals(List.of(
            "config.yml is version 2 but this build expects 1; new options will use their defaults.",
            "Command 'xds' is reserved by the plugin and was skipped.",
            "Command 'discord' has a negative cooldown, it was treated as 0.",
            "Sound 'nope' used by 'discord' is unknown on this server version and will be sent as a raw sound key.",
            "Label 'web' is used by both 'discord' and 'web'; the first registration wins.",
            "Command 'plain' is not a configuration section and was skipped.",
            "Ignored a broadcast entry without any lines.",
            "Ignored a broadcast entry that is neither a command name nor a message block.",
            "Broadcast interval is below 5 seconds, it was raised to 5 seconds."), result.warnings());
        PluginConfig config = result.config();
        // DC and dc fold into one lower-case alias. web stays an alias even though it clashes with
        // the command web.
        assertEquals(List.of("dc", "web"), config.commands().get("discord").aliases());
        assertEquals(0, config.commands().get("discord").cooldown());
        assertEquals(ClickSetting.of("OPEN_URL", "https://d"), config.commands().get("discord").click());
        // The bare name and the block naming web keep their commands, and the lines-only block
        // gets an empty one. The hover-only block and 5 are dropped.
        assertEquals(List.of("discord", "web", ""),
            config.broadcast().entries().stream().map(entry -> entry.command()).toList());
        assertEquals(5, config.broadcast().interval());
        // A list under Prefix gives its first element, and mixed-case message keys are read in
        // lower case.
        assertEquals("p", result.messages().prefix());
        assertEquals(List.of("a", "b"), result.messages().lines("errors.no-perm"));
    }
}
