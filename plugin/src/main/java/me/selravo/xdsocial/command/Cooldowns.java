/*
 * Keeps, for each player UUID, the epoch-millisecond time at which each command id becomes usable
 * again. tryUse checks a cooldown and starts it; clear drops all of one player's entries.
 */
package me.selravo.xdsocial.command;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** When each player's cooldown of each command ends. */
public final class Cooldowns {

    private final Map<UUID, Map<String, Long>> ends = new ConcurrentHashMap<>();

    /**
     * Returns 0 and starts the cooldown when the command may run now, else the seconds left,
     * rounded up.
     */
    public long tryUse(UUID player, String command, int seconds) {
        long now = System.currentTimeMillis();
        Map<String, Long> commands = ends.computeIfAbsent(player, id -> new ConcurrentHashMap<>());
        Long end = commands.get(command);
        if (end != null && end > now) {
            // Rounds up: 1500 ms left gives (1500 + 999) / 1000 = 2, and 1 ms left still gives 1.
            return (end - now + 999) / 1000;
        }
        // Only a permitted use starts the timer; a refused call leaves the end time unchanged. The
        // long multiply keeps large second counts from overflowing int.
        commands.put(command, now + seconds * 1000L);
        return 0;
    }

    public void clear(UUID player) {
        ends.remove(player);
    }
}
