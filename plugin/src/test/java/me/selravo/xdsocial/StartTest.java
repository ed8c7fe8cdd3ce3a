/*
 * Starts with no config and checks that enabling writes config.yml and messages.yml. It also
 * checks that the default example commands and aliases are registered, plus the plug-in's own
 * command and its xds alias.
 */
package me.selravo.xdsocial;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void enablingWritesTheDefaultFilesAndRegistersTheExampleCommands(@TempDir Path root) throws Exception {
        try (StandIn standIn = new StandIn(root, false, null).start()) {
            assertTrue(Files.isRegularFile(root.resolve("plugins/XDSocial/config.yml")));
            assertTrue(Files.isRegularFile(root.resolve("plugins/XDSocial/messages.yml")));
            assertTrue(standIn.server.getKnownCommands().keySet()
                .containsAll(List.of("discord", "dc", "website", "site", "xdsocial", "xds")));
        }
    }
}
