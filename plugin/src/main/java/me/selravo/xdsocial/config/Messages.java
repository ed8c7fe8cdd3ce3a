package me.selravo.xdsocial.config;

import java.util.List;
import java.util.Map;

/**
 * Editable plugin messages from messages.yml, stored as lines per key,
 * together with the shared prefix.
 */
public final class Messages {

    private final String prefix;
    private final Map<String, List<String>> values;

    public Messages(String prefix, Map<String, List<String>> values) {
        this.prefix = prefix == null ? "" : prefix;
        // Unmodifiable copy, so later changes to the caller's map do not leak in.
        this.values = Map.copyOf(values);
    }

    public String prefix() {
        return this.prefix;
    }

    /** Returns the message lines for a key, or a visible red placeholder if it is missing. */
    public List<String> lines(String key) {
        // Keys are matched exactly as stored, lowercased by ConfigManager.
        List<String> found = this.values.get(key);
        // A missing or empty entry gives a visible line naming the key, instead of sending
        // nothing.
        if (found == null || found.isEmpty()) {
            return List.of("<red>Missing message: <white>" + key);
        }
        return found;
    }

    public boolean has(String key) {
        List<String> found = this.values.get(key);
        // Uses the same rule as lines: an empty list counts as absent.
        return found != null && !found.isEmpty();
    }
}
