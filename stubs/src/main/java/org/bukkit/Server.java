// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    BanList getBanList(BanList.Type type);

    OfflinePlayer getOfflinePlayer(String name);

    Player getPlayer(UUID uuid);
}
