// Stand-in for the Bukkit server API.
package org.bukkit.craftbukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player, online or not, with an offline-mode UUID. */
public class StubPlayer extends StubSender implements Player {
    private final StubServer server;
    public final List<ItemStack> inventory = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public boolean online;
    public boolean playedBefore;
    public double health = 20;
    public final AttributeInstance maxHealth = new AttributeInstance() {
        private double base = 20;

        public double getBaseValue() {
            return base;
        }

        public void setBaseValue(double value) {
            base = value;
        }
    };

    public StubPlayer(StubServer server, String name) {
        super(name, false);
        this.server = server;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A fixed spot, also used as the eye location; Bukkit gives the player's real position and eye
     * height.
     */
    public Location getLocation() {
        return new Location(server, 0, 64, 0);
    }

    public Location getEyeLocation() {
        return getLocation();
    }

    public boolean isOnline() {
        return online;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public Player getPlayer() {
        return online ? this : null;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    /**
     * Accepts any value; Bukkit throws IllegalArgumentException below zero or above the maximum.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public PlayerInventory getInventory() {
        return items -> inventory.addAll(List.of(items));
    }

    /**
     * Only marks the player offline; Bukkit also fires the quit event.
     */
    public void kickPlayer(String message) {
        online = false;
        System.out.println(name + " was kicked: " + message);
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        sounds.add(sound);
        System.out.println(name + " hears " + sound);
    }

    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        System.out.println(name + " hears " + sound);
    }
}
