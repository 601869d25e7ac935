// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Cancelling only sets a flag here; Bukkit also denies block and item use.
 */
public interface Player extends LivingEntity, OfflinePlayer, CommandSender {
    String getName();

    AttributeInstance getAttribute(Attribute attribute);

    void setHealth(double health);

    PlayerInventory getInventory();

    void kickPlayer(String message);

    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);

    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);
}
