// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP("entity.experience_orb.pickup"),
    ENTITY_PLAYER_LEVELUP("entity.player.levelup"),
    UI_BUTTON_CLICK("ui.button.click");

    private final String key;

    Sound(String key) {
        this.key = key;
    }

    /**
     * Gives the bare key as a String here, whereas Paper's Sound.key() returns an adventure Key in
     * the minecraft namespace.
     */
    public String key() {
        return this.key;
    }
}
