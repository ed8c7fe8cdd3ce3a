/*
 * Checks /xdsocial reload end to end on both schedulers: the permission and usage answers, the
 * async read and later apply, the swap of commands, and that a broken file keeps the old state. A
 * second test checks that PlaceholderAPI, sounds and debug logging follow the reloaded config.
 */
package me.selravo.xdsocial;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ReloadTest {

    @ParameterizedTest(name = "folia={0}")
    @ValueSource(booleans = {false, true})
    void reloadSwapsCommandsAndKeepsThemWhenTheFileIsBroken(boolean folia, @TempDir Path root) throws Exception {
        try (StandIn standIn = new StandIn(root, folia, "commands: {old: {lines: [Old]}}").start()) {
            Path config = root.resolve("plugins/XDSocial/config.yml");
            Files.writeString(config, "commands: {new: {lines: [New]}}");
            // A player without xdsocial.admin is refused.
            assertTrue(standIn.type("join Alex", "Alex: /xds reload").contains("You do not have permission"));
            assertTrue(standIn.type("/xds").contains("Usage: /xds reload"));
            // Nothing comes back at once because the read runs async; await keeps ticking until
            // the global apply has answered.
            assertTrue(standIn.type("/xds reload").isEmpty());
            assertTrue(standIn.await("Reloaded").contains("[CONSOLE] [XDSocial] Reloaded with 0 warning(s)."));
            assertTrue(standIn.type("/new").contains("[CONSOLE] New"));
            // Commands dropped from the file are unregistered.
            assertTrue(standIn.type("/old").contains("Unknown command"));

            Files.writeString(config, "commands: [broken");
            assertTrue(standIn.type("/xdsocial reload").isEmpty());
            // Malformed YAML: the failure message carries the parser error, and /new still
            // answers.
            assertTrue(standIn.await("Reload failed").contains("while parsing a flow sequence"));
            assertTrue(standIn.type("/new").contains("[CONSOLE] New"));
        }
    }

    @Test
    void placeholderApiSoundsAndDebugFollowTheConfig(@TempDir Path root) throws Exception {
        String command = "commands: {me: {lines: [\"I am %player_name%\"], sound: UI_BUTTON_CLICK}}\n";
        try (StandIn standIn = new StandIn(root, false, "debug: true\nsounds-enabled: false\n" + command)) {
            assertTrue(standIn.start().type().contains("[INFO] [XDSocial] [debug] Registered /me"));
            String output = standIn.type("join Alex", "Alex: /me");
            assertTrue(output.contains("[Alex] I am Alex"), output);
            // sounds-enabled: false suppresses the sound output, and the output shows
            // PlaceholderAPI filled in %player_name%.
            assertFalse(output.contains("sound"), output);

            Files.writeString(root.resolve("plugins/XDSocial/config.yml"), "use-placeholderapi: false\n" + command);
            standIn.type("/xds reload");
            standIn.await("Reloaded");
            output = standIn.type("Alex: /me");
            // After a reload without those keys, the literal placeholder stays and the sound
            // plays.
            assertTrue(output.contains("[Alex] I am %player_name%") && output.contains("sound ui.button.click"), output);
        }
    }
}
