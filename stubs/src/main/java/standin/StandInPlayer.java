// Stand-in server (not a Minecraft server): a player typed in on its console.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.Plugin;

final class StandInPlayer implements Player, EntityScheduler {

    private final StandInServer server;
    private final String name;
    final Set<String> granted = new HashSet<>();
    boolean op;
    boolean online;
    boolean joined;
    boolean playedBefore;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    /** Ops hold every node; others a granted node or one whose registered permission defaults to TRUE. */
    @Override
    public boolean hasPermission(String node) {
        Permission permission = server.getPermission(node);
        // Ops pass even nodes that default to FALSE, and NOT_OP never grants. Bukkit applies a
        // registered node's default according to op state and treats unknown nodes as OP.
        return op || granted.contains(node)
            || permission != null && permission.getDefault() == PermissionDefault.TRUE;
    }

    @Override
    public void sendMessage(String message) {
        server.print(name, message);
    }

    @Override
    public Location getLocation() {
        return new Location();
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        playSound(location, sound.key(), volume, pitch);
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        server.print(name, "sound " + sound + " " + volume + " " + pitch);
    }

    @Override
    public EntityScheduler getScheduler() {
        return this;
    }

    @Override
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return runDelayed(plugin, task, retired, 1);
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        if (!online) {
            return null;
        }
        return server.schedule(plugin, scheduled -> {
            // The retired callback runs only when the task comes due. Folia runs it as soon as the
            // entity is removed.
            if (online) {
                task.accept(scheduled);
            } else if (retired != null) {
                retired.run();
            }
        }, delayTicks, 0);
    }
}
