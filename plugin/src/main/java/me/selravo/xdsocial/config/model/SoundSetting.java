/*
 * Sound name, volume and pitch that a block plays.
 */
package me.selravo.xdsocial.config.model;

public record SoundSetting(String name, float volume, float pitch) {
}
