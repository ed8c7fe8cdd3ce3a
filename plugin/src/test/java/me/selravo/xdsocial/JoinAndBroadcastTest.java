/*
 * Runs the plug-in in StandIn on both the Bukkit and Folia schedulers and checks join-message and
 * auto-broadcast timing through the console output.
 */
package me.selravo.xdsocial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class JoinAndBroadcastTest {

    @ParameterizedTest(name = "folia={0}")
    @ValueSource(booleans = {false, true})
    void joinMessageAfterTheDelayOnFirstJoinWithPermission(boolean folia, @TempDir Path root) throws Exception {
        try (StandIn standIn = new StandIn(root, folia, """
                join-message: {enabled: true, delay-ticks: 10, first-join-only: true, permission: vip, lines: ["Hi %player%"]}
                """).start()) {
            standIn.type("perm Alex vip", "join Alex", "join Bo");
            // With a delay of 10 ticks, nothing shows after 9 ticks. The message appears within
            // the next 20, only for the player holding vip and not for the second player, who
            // lacks it.
            assertEquals("", standIn.ticks(9));
            assertEquals("[Alex] Hi Alex\n", standIn.ticks(20));
            standIn.type("quit Alex", "join Alex");
            // First-join-only: rejoining after quitting sends nothing.
            assertEquals("", standIn.ticks(20));
        }
    }

    @ParameterizedTest(name = "folia={0}")
    @ValueSource(booleans = {false, true})
    void broadcastTakesEntriesInTurnEveryFiveSecondsAtLeast(boolean folia, @TempDir Path root) throws Exception {
        try (StandIn standIn = new StandIn(root, folia, """
                commands: {discord: {lines: [Discord line]}}
                auto-broadcast:
                  enabled: true
                  interval-seconds: 1
                  permission: news
                  log-to-console: true
                  messages: [discord, {lines: [Inline line]}, unknown]
                """).start()) {
            standIn.type("perm Alex news", "join Alex", "join Bo");
            // The configured 1 second is expected to come out as a 100-tick period, so the first
            // send lands between tick 100 and 101.
            assertEquals("", standIn.ticks(99));
            String first = standIn.ticks(2);
            assertTrue(first.contains("[Alex] Discord line") && first.contains("[CONSOLE] Discord line"), first);
            // The second player lacks the news permission.
            assertFalse(first.contains("[Bo]"), first);
            assertTrue(standIn.ticks(100).contains("[Alex] Inline line"));
            // The third entry names an unknown command, so its interval is silent; the fourth
            // wraps back to the first entry.
            assertEquals("", standIn.ticks(100));
            assertTrue(standIn.ticks(100).contains("[Alex] Discord line"));
        }
    }
}
