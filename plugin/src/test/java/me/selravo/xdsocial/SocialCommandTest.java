/*
 * Exercises social commands through StandIn's console. It first uses the default config's example
 * command and alias. A custom config then checks permission, player-only, shared cooldowns, label
 * conflicts with another plugin's command and disabled commands. Finally it checks the hover and
 * click of the rendered Adventure component.
 */
package me.selravo.xdsocial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import me.selravo.xdsocial.config.model.ClickSetting;
import me.selravo.xdsocial.config.model.SocialCommandDefinition;
import me.selravo.xdsocial.libs.kyori.adventure.text.Component;
import me.selravo.xdsocial.libs.kyori.adventure.text.event.ClickEvent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SocialCommandTest {

    /**
     * staff has no permission key, so its node comes from the config reader; permission-default
     * false makes it operator-only.
     */
    private static final String CONFIG = """
        commands:
          discord:
            aliases: [dc]
            description: Discord invite
            cooldown: 1
            lines: ["Join us, %player%"]
            hover: ["Click me"]
            click: {action: OPEN_URL, value: "https://discord.gg/%player%"}
          staff: {permission-default: false, player-only: true, lines: [Staff only]}
          help: {override: true, lines: [Our help]}
          spawn: {lines: [Our spawn]}
          off: {enabled: false, lines: [Off]}
        """;

    @Test
    void aPlayerGetsTheLinesAndSoundOfACommandAndItsAlias(@TempDir Path root) throws Exception {
        // A null config makes the plug-in write its default files, which are expected to hold the
        // website command and site alias with a click sound.
        try (StandIn standIn = new StandIn(root, false, null).start()) {
            standIn.type("join Alex");
            for (String label : List.of("website", "site")) {
                String output = standIn.type("Alex: /" + label);
                assertTrue(output.contains("[Alex] Website » https://example.com"), output);
                assertTrue(output.contains("[Alex] sound ui.button.click 1.0 1.0"), output);
            }
        }
    }

    @Test
    void permissionPlayerOnlyCooldownAndLabels(@TempDir Path root) throws Exception {
        try (StandIn standIn = new StandIn(root, false, CONFIG)) {
            // Registered before start under the other prefix, so it takes help and the alias spawn
            // first.
            standIn.server.register("other", new Command("help", "", "", List.of("spawn")) {
                @Override
                public boolean execute(CommandSender sender, String label, String[] args) {
                    sender.sendMessage("Other plugin");
                    return true;
                }
            });
            standIn.start();
            standIn.type("join Alex");
            assertTrue(standIn.type("Alex: /staff").contains("You do not have permission"));
            assertTrue(standIn.type("op Alex", "Alex: /staff").contains("[Alex] Staff only"));
            // The console passes the permission check but is refused by the player-only check.
            assertTrue(standIn.type("/staff").contains("[CONSOLE] [XDSocial] Only players can use this command."));

            assertTrue(standIn.type("Alex: /discord").contains("[Alex] Join us, Alex"));
            // /dc shares the discord cooldown, and about 1000 ms left rounds up to 1 second.
            assertTrue(standIn.type("Alex: /dc").contains("Please wait 1 more second(s)."));
            // Quitting and rejoining is expected to clear the cooldown.
            assertTrue(standIn.type("quit Alex", "join Alex", "Alex: /dc").contains("[Alex] Join us, Alex"));
            Thread.sleep(1100);
            assertTrue(standIn.type("Alex: /discord").contains("[Alex] Join us, Alex"));

            // help has override, so it wins the plain label. spawn has none, so the other command
            // keeps /spawn and ours is reached as /xdsocial:spawn.
            assertTrue(standIn.type("/help").contains("Our help"));
            assertTrue(standIn.type("/spawn").contains("Other plugin"));
            assertTrue(standIn.type("/xdsocial:spawn").contains("Our spawn"));
            assertTrue(standIn.type("/off").contains("Unknown command"));
            // The alias points at the same command, which carries the definition's description.
            assertEquals("Discord invite", standIn.server.getKnownCommands().get("dc").getDescription());
        }
    }

    @Test
    void theRenderedMessageCarriesHoverAndClick(@TempDir Path root) throws Exception {
        try (StandIn standIn = new StandIn(root, false, CONFIG)) {
            // Loads without starting or adding a player; the server itself is passed as the
            // viewer.
            XDSocial plugin = (XDSocial) standIn.server.load(getClass().getClassLoader());
            SocialCommandDefinition discord = plugin.configuration().config().commands().get("discord");
            Component message = plugin.messages().render(
                standIn.server, discord.lines(), discord.hover(), discord.click(), Map.of());
            // %player% in the click value expands to the viewer's name CONSOLE.
            assertEquals(ClickEvent.openUrl("https://discord.gg/CONSOLE"), message.clickEvent());
            assertTrue(message.hoverEvent().value().toString().contains("Click me"));
            // open_book is uppercased to an action that toEvent doesn't know.
            assertNull(ClickSetting.of("open_book", "x").toEvent("x"));
        }
    }
}
