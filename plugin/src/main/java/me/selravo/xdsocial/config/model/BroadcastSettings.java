/*
 * Immutable auto-broadcast settings, read by AutoBroadcaster once per start.
 */
package me.selravo.xdsocial.config.model;

import java.util.List;

/** The auto-broadcast section; interval is in seconds. */
public record BroadcastSettings(
    boolean enabled, int interval, boolean randomOrder, String permission, boolean logToConsole, List<Entry> entries) {

    /**
     * Off with no entries; AutoBroadcaster.start returns early for it.
     */
    public static final BroadcastSettings DISABLED = new BroadcastSettings(false, 300, false, "", false, List.of());

    /** Either a command reference (non-blank command) or an inline block. */
    public record Entry(String command, MessageBlock block) {
    }
}
