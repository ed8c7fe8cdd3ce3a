// Stand-in for the Bukkit server API.
package org.bukkit;

/** adventure-platform-bukkit looks up constants by name to tell the server version; the stand-in has none. */
public enum Material {
}
