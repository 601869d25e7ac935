// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    /**
     * Bukkit refuses a second server with UnsupportedOperationException; this stub simply replaces
     * it.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Server getServer() {
        return server;
    }

    public static String getBukkitVersion() {
        return "1.21.4-R0.1-SNAPSHOT";
    }

    public static String getVersion() {
        return "stand-in (MC: 1.21.4)";
    }

    public static BanList getBanList(BanList.Type type) {
        return server.getBanList(type);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }

    public static Player getPlayer(UUID uuid) {
        return server.getPlayer(uuid);
    }
}
