// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.logging.Logger;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        // Replaces an earlier server here, whereas Bukkit throws UnsupportedOperationException
        // once a server is set.
        Bukkit.server = server;
    }

    public static Logger getLogger() {
        return server.getLogger();
    }
}
