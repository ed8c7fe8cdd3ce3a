/*
 * Immutable join-message settings; DISABLED turns the join message off with an empty block and no
 * delay.
 */
package me.selravo.xdsocial.config.model;

/** The join-message section; an empty permission lets every player see the message. */
public record JoinSettings(
    boolean enabled, long delayTicks, String permission, boolean firstJoinOnly, MessageBlock message) {

    public static final JoinSettings DISABLED = new JoinSettings(false, 0L, "", false, MessageBlock.EMPTY);
}
