/*
 * Handles the admin /lifesteal command. After a permission check it sends the first argument to
 * set, reset, info or give. Each handler looks the target up by name and rejects names that have
 * never joined. set and reset store a new max health through DataManager and save that entry at
 * once, and an online target also gets the new value on its live max-health attribute. info reads
 * the stored record, and give puts a revive token built from the target's revive count into the
 * sender's inventory. Most text comes from config and passes through sendMessage for the prefix
 * and colour codes.
 */
package com.example.lifesteal.command;

import com.example.lifesteal.LifeStealPlugin;
import com.example.lifesteal.data.PlayerData;
import com.example.lifesteal.libs.com.cryptomorin.xseries.XAttribute;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class LifeStealCommand implements CommandExecutor {

        private final LifeStealPlugin plugin;

        public LifeStealCommand(LifeStealPlugin plugin) {
                this.plugin = plugin;
        }

        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
                // Permission is checked before any argument, so a sender without it sees only the
                // no-permission text, never a usage line.
                if (!sender.hasPermission("lifesteal.admin")) {
                        sendMessage(sender, plugin.getConfig().getString("messages.no-permission", "No permission!"));
                        return true;
                }

                if (args.length == 0) {
                        sender.sendMessage(ChatColor.RED + "Usage: /lifesteal <set|reset|info|give> [player] [hearts]");
                        return true;
                }

                // Lower-casing makes "SET" or "Set" match too. Each case checks the argument count
                // before it reads args[1] or args[2], which keeps the index in range.
                switch (args[0].toLowerCase()) {
                        case "set":
                                if (args.length < 3) {
                                        sender.sendMessage(ChatColor.RED + "Usage: /lifesteal set <player> <hearts>");
                                        return true;
                                }
                                handleSet(sender, args[1], args[2]);
                                break;
                        case "reset":
                                if (args.length < 2) {
                                        sender.sendMessage(ChatColor.RED + "Usage: /lifesteal reset <player>");
                                        return true;
                                }
                                handleReset(sender, args[1]);
                                break;
                        case "info":
                                if (args.length < 2) {
                                        sender.sendMessage(ChatColor.RED + "Usage: /lifesteal info <player>");
                                        return true;
                                }
                                handleInfo(sender, args[1]);
                                break;
                        case "give":
                                if (args.length < 2) {
                                        sender.sendMessage(ChatColor.RED + "Usage: /lifesteal give <player>");
                                        return true;
                                }
                                handleGive(sender, args[1]);
                                break;
                        default:
                                sender.sendMessage(ChatColor.RED + "Unknown subcommand!");
                                break;
                }

                // Returning true in every path means Bukkit never prints the plugin.yml usage
                // text. Every error is reported by the code above.
                return true;
        }

        private void handleSet(CommandSender sender, String targetName, String heartsStr) {
                // Bukkit returns an OfflinePlayer even for an unknown name, so the hasPlayedBefore
                // test is what rejects names that never joined.
                OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
                if (target == null || !target.hasPlayedBefore()) {
                        sendMessage(sender, plugin.getConfig().getString("messages.player-not-found", "Player not found!"));
                        return;
                }

                int hearts;
                try {
                        // Only whole numbers parse. Input such as "7.5" or "ten" ends with the
                        // invalid-number message and stores nothing.
                        hearts = Integer.parseInt(heartsStr);
                } catch (NumberFormatException e) {
                        sendMessage(sender, plugin.getConfig().getString("messages.invalid-number", "Invalid number!"));
                        return;
                }

                // One heart is two health points, so 10 hearts gives a maxHealth of 20.0.
                double maxHealth = hearts * 2.0;
                UUID targetUuid = target.getUniqueId();
                PlayerData data = plugin.getDataManager().getPlayerData(targetUuid);
                // A player with no stored record gets a new one with 0 revives. Otherwise only
                // maxHealth changes and the revive count is kept.
                if (data == null) {
                        data = new PlayerData(targetUuid, maxHealth, 0);
                } else {
                        data.setMaxHealth(maxHealth);
                }
                plugin.getDataManager().setPlayerData(targetUuid, data);
                // This saves the one entry right away instead of waiting for the full save in
                // onDisable.
                plugin.getDataManager().savePlayerData(targetUuid);

                if (target.isOnline()) {
                        Player targetPlayer = target.getPlayer();
                        // If the attribute cannot be resolved, only the stored value changes and
                        // the live health stays as it was. The base value is raised before
                        // setHealth because Bukkit rejects a health above the current maximum.
                        // Calling setHealth afterwards also leaves the player at full health.
                        XAttribute.of("max_health").ifPresent(xAttr -> {
                                AttributeInstance attr = targetPlayer.getAttribute(xAttr.get());
                                if (attr != null) {
                                        attr.setBaseValue(maxHealth);
                                        targetPlayer.setHealth(maxHealth);
                                }
                        });
                }

                // With the empty default, a missing set-hearts message makes sendMessage print
                // nothing. {player} is filled with the name as it was typed, not a resolved name.
                sendMessage(sender, plugin.getConfig().getString("messages.set-hearts", "").replace("{player}", targetName).replace("{hearts}", String.valueOf(hearts)));
        }

        private void handleReset(CommandSender sender, String targetName) {
                OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
                if (target == null || !target.hasPlayedBefore()) {
                        sendMessage(sender, plugin.getConfig().getString("messages.player-not-found", "Player not found!"));
                        return;
                }

                // starting-hearts defaults to 10, which is 20.0 health. The new record always has
                // 0 revives and replaces whatever was stored before.
                double startHealth = plugin.getConfig().getInt("starting-hearts", 10) * 2.0;
                UUID targetUuid = target.getUniqueId();
                PlayerData data = new PlayerData(targetUuid, startHealth, 0);
                plugin.getDataManager().setPlayerData(targetUuid, data);
                plugin.getDataManager().savePlayerData(targetUuid);

                if (target.isOnline()) {
                        Player targetPlayer = target.getPlayer();
                        // This is the same live update as in handleSet, using the starting health.
                        XAttribute.of("max_health").ifPresent(xAttr -> {
                                AttributeInstance attr = targetPlayer.getAttribute(xAttr.get());
                                if (attr != null) {
                                        attr.setBaseValue(startHealth);
                                        targetPlayer.setHealth(startHealth);
                                }
                        });
                }

                sendMessage(sender, plugin.getConfig().getString("messages.reset-player", "").replace("{player}", targetName));
        }

        private void handleInfo(CommandSender sender, String targetName) {
                OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
                if (target == null || !target.hasPlayedBefore()) {
                        sendMessage(sender, plugin.getConfig().getString("messages.player-not-found", "Player not found!"));
                        return;
                }

                UUID targetUuid = target.getUniqueId();
                PlayerData data = plugin.getDataManager().getPlayerData(targetUuid);
                // info never creates a record, so a player who joined but has no stored entry gets
                // this fixed red line.
                if (data == null) {
                        sender.sendMessage(ChatColor.RED + "No data found for this player!");
                        return;
                }

                // Integer division drops half hearts, so a maxHealth of 19.0 is shown as 9 hearts.
                int hearts = (int) (data.getMaxHealth() / 2);
                sendMessage(sender, plugin.getConfig().getString("messages.player-info", "")
                        .replace("{player}", targetName)
                        .replace("{hearts}", String.valueOf(hearts))
                        .replace("{revives}", String.valueOf(data.getReviveCount())));
        }

        private void handleGive(CommandSender sender, String targetName) {
                // The token goes into the sender's own inventory, so the console cannot use give.
                if (!(sender instanceof Player)) {
                        sender.sendMessage(ChatColor.RED + "Only players can use this command!");
                        return;
                }

                Player player = (Player) sender;
                OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
                if (target == null || !target.hasPlayedBefore()) {
                        sendMessage(sender, plugin.getConfig().getString("messages.player-not-found", "Player not found!"));
                        return;
                }

                UUID targetUuid = target.getUniqueId();
                PlayerData data = plugin.getDataManager().getPlayerData(targetUuid);
                // A target with no stored record counts as having 0 revives.
                int currentRevives = data == null ? 0 : data.getReviveCount();

                ItemStack token = plugin.getReviveTokenManager().createReviveToken(targetName, currentRevives);
                // A null token from the manager is reported to the sender as a failure, and no
                // item is given.
                if (token != null) {
                        player.getInventory().addItem(token);
                        player.sendMessage(ChatColor.GREEN + "Given revive token for " + targetName + "!");
                } else {
                        player.sendMessage(ChatColor.RED + "Failed to create revive token!");
                }
        }

        private void sendMessage(CommandSender sender, String message) {
                // Null or empty text sends nothing, which is how the empty config defaults above
                // stay silent.
                if (message == null || message.isEmpty()) {
                        return;
                }
                // The prefix is joined to the message first, so '&' colour codes in both parts are
                // translated, for example "&c" becoming red.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.prefix", "") + message));
        }
}
