/*
 * Click action of a message: of normalizes the action name, and toEvent maps it to an Adventure
 * ClickEvent once the value has been expanded.
 */
package me.selravo.xdsocial.config.model;

import java.util.Locale;

import me.selravo.xdsocial.libs.kyori.adventure.text.event.ClickEvent;

/** A click action by name, such as OPEN_URL, and its value. */
public record ClickSetting(String action, String value) {

    public static final ClickSetting NONE = new ClickSetting("", "");

    /** NONE when the action or the value is missing. */
    public static ClickSetting of(String action, String value) {
        if (action == null || action.isBlank() || value == null) {
            return NONE;
        }
        // Only the action is trimmed and uppercased, so open_url becomes OPEN_URL; the value keeps
        // its spacing and its placeholders.
        return new ClickSetting(action.trim().toUpperCase(Locale.ROOT), value);
    }

    public boolean present() {
        // An empty action marks NONE.
        return !this.action.isEmpty();
    }

    /** The click event for the given (placeholder-expanded) value, or null for an action it does not know. */
    public ClickEvent toEvent(String value) {
        // Uses the value passed in, not this.value, so callers can expand placeholders first; an
        // unknown name such as OPEN_BOOK yields null.
        return switch (this.action) {
            case "OPEN_URL" -> ClickEvent.openUrl(value);
            case "RUN_COMMAND" -> ClickEvent.runCommand(value);
            case "SUGGEST_COMMAND" -> ClickEvent.suggestCommand(value);
            case "COPY_TO_CLIPBOARD" -> ClickEvent.copyToClipboard(value);
            default -> null;
        };
    }
}
