/*
 * Tracks each player's maximum health in hearts across joins, deaths and revives. The value is
 * stored through the plugin's data manager and mirrored onto the player's max-health attribute. A
 * first join creates a record from the configured starting hearts, and each death subtracts the
 * configured hearts. Reaching zero bans the player by name and, while fewer than three revives are
 * used, drops a revive token carrying the name and count. Using that token pardons the ban, raises
 * the count by one and stores a smaller maximum per revive, which the next join applies.
 */
package com.example.lifesteal.listener;

import com.example.lifesteal.LifeStealPlugin;
import com.example.lifesteal.data.PlayerData;
import com.example.lifesteal.libs.com.cryptomorin.xseries.XAttribute;
import com.example.lifesteal.libs.com.cryptomorin.xseries.XSound;

import java.util.UUID;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

/**
 * 生存搶心插件事件監聽器
 */
@RequiredArgsConstructor
public class LifeStealListener implements Listener {
    /**
     * Shared source of config, data manager and token manager for every handler.
     */
    @Getter
    private final LifeStealPlugin plugin;

    /**
     * 玩家加入遊戲事件
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();
        // A null record means the player has no stored data and is handled as a first join.
        PlayerData playerData = plugin.getDataManager().getPlayerData(playerUUID);
        
        // 如果玩家是第一次加入遊戲，初始化血量
        if (playerData == null) {
            int startingHearts = plugin.getConfig().getInt("starting-hearts", 10);
            // Example: starting-hearts 10 gives 20.0 health points.
            double startingMaxHealth = startingHearts * 2.0; // Minecraft中每顆心是2點血量
            
            playerData = new PlayerData(playerUUID, startingMaxHealth, 0);
            plugin.getDataManager().setPlayerData(playerUUID, playerData);
            
            // 設置玩家血量
            setPlayerMaxHealth(player, startingMaxHealth);
            // The attribute is raised first because setHealth rejects values above the current
            // maximum.
            player.setHealth(startingMaxHealth);
            
            // 發送歡迎消息
            String welcomeMessage = plugin.getConfig().getString("messages.first-join", "")
                    .replace("{hearts}", String.valueOf(startingHearts));
            sendMessage(player, welcomeMessage);
        } else {
            // 設置玩家最大血量
            setPlayerMaxHealth(player, playerData.getMaxHealth());
            // Every join resets current health to the full stored maximum, including a value
            // written by a revive while the player was offline.
            player.setHealth(playerData.getMaxHealth());
        }
        
        // 保存玩家數據
        plugin.getDataManager().savePlayerData(playerUUID);
    }
    
    /**
     * 玩家死亡事件
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        UUID playerUUID = player.getUniqueId();
        PlayerData playerData = plugin.getDataManager().getPlayerData(playerUUID);
        
        // Players without a record are left untouched and nothing is saved.
        if (playerData == null) {
            return;
        }
        
        // 減少玩家血量 (每顆心是2點血量)
        double healthToRemove = plugin.getConfig().getInt("heart-loss-per-death", 1) * 2.0;
        // Example: a 20.0 maximum with heart-loss-per-death 1 gives 18.0, while a 2.0 maximum
        // gives 0.0 and eliminates the player.
        double newMaxHealth = playerData.getMaxHealth() - healthToRemove;
        
        // 如果血量降到0或以下
        if (newMaxHealth <= 0) {
            // Clamped at zero so a loss larger than the remaining hearts stores no negative
            // maximum.
            playerData.setMaxHealth(0.0);
            
            // 檢查復活次數
            int reviveCount = playerData.getReviveCount();
            
            // The interact handler refuses tokens at three revives and adds one per use, so a
            // count of three means every revive is spent and this elimination is permanent.
            if (reviveCount >= 3) {
                // 永久封禁
                String banMessage = plugin.getConfig().getString("messages.permanent-ban", 
                        "Permanently banned!");
                
                // 添加到封禁列表
                Bukkit.getBanList(BanList.Type.NAME).addBan(
                    player.getName(), 
                    ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', banMessage)),
                    null, 
                    null
                );
                
                sendMessage(player, banMessage);
                // 下一個 tick 踢出玩家
                Bukkit.getScheduler().runTask(plugin, () -> {
                    // The kick is scheduled for the next tick, after the death event has been
                    // handled. The name ban above has a null expiry, so it lasts until pardoned,
                    // and its reason has colour codes stripped while chat and kick text keep them.
                    player.kickPlayer(ChatColor.translateAlternateColorCodes('&', banMessage));
                });
            } else {
                // 封禁，直到被復活卡復活
                String banMessage = plugin.getConfig().getString("messages.death-banned", 
                        "You have been eliminated!");
                
                // 添加到封禁列表
                Bukkit.getBanList(BanList.Type.NAME).addBan(
                    player.getName(), 
                    ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', banMessage)),
                    null, 
                    null
                );
                
                // 發送消息
                sendMessage(player, banMessage);
                
                // 在死亡位置掉落復活卡
                Location deathLocation = player.getLocation();
                // The token records the current count, so whoever uses it revives the player at
                // the next tier.
                ItemStack reviveToken = plugin.getReviveTokenManager().createReviveToken(
                        player.getName(), reviveCount);
                
                // createReviveToken returns null when no item or meta can be built; the ban still
                // stands then.
                if (reviveToken != null) {
                    deathLocation.getWorld().dropItemNaturally(deathLocation, reviveToken);
                }
                
                // 播放音效
                XSound.matchXSound(plugin.getConfig().getString("sounds.death-at-zero", "ENTITY_WITHER_DEATH"))
                    .ifPresent(sound -> sound.play(player));
                
                // 下一個 tick 踢出玩家
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.kickPlayer(ChatColor.translateAlternateColorCodes('&', banMessage));
                });
            }
        } else {
            // Stored at once, while the attribute and current health are updated a tick later
            // through the scheduler.
            playerData.setMaxHealth(newMaxHealth);
            // 下一個 tick 更新玩家最大血量
            Bukkit.getScheduler().runTask(plugin, () -> {
                setPlayerMaxHealth(player, newMaxHealth);
                player.setHealth(newMaxHealth);
            });
            
            // 發送消息
            String loseHeartMessage = plugin.getConfig().getString("messages.lost-heart", "")
                    .replace("{hearts}", String.valueOf((int)(newMaxHealth / 2)));
            // Example: an 18.0 maximum shows as 9 hearts, because the int cast drops half hearts.
            sendMessage(player, loseHeartMessage);
        }
        
        // 保存玩家數據
        plugin.getDataManager().savePlayerData(playerUUID);
    }
    
    /**
     * 玩家使用復活卡
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // getItem is null when the hand is empty, which the check below treats as not a token.
        ItemStack item = event.getItem();
        
        // 檢查是否為復活卡
        if (item != null && plugin.getReviveTokenManager().isReviveToken(item)) {
            // 取消事件防止原版效果
            event.setCancelled(true);
            
            // 獲取復活的玩家名稱和復活次數
            String revivePlayerName = plugin.getReviveTokenManager().getRevivePlayerName(item);
            // A missing count reads as 0, which selects the first revive tier below.
            int reviveCount = plugin.getReviveTokenManager().getReviveCount(item);
            
            if (revivePlayerName == null) {
                sendMessage(player, plugin.getConfig().getString("messages.revive-failed", "Failed to revive!"));
                return;
            }
            
            // 檢查目標玩家當前是否在線
            OfflinePlayer target = Bukkit.getOfflinePlayer(revivePlayerName);
            // The lookup is by name, matching the name ban. An online target is not revived and
            // the token is kept.
            if (target.isOnline()) {
                sendMessage(player, plugin.getConfig().getString("messages.already-online", "Player is already online!"));
                return;
            }

            // 檢查復活次數是否已達上限 (3 次)
            if (reviveCount >= 3) {
                // The death handler drops tokens only with counts below three, so this rejects any
                // token carrying a higher count.
                sendMessage(player, plugin.getConfig().getString("messages.no-revives-left", "No revives left!"));
                return;
            }
            
            // 解封玩家
            Bukkit.getBanList(BanList.Type.NAME).pardon(revivePlayerName);
            
            PlayerData playerData = plugin.getDataManager().getPlayerData(target.getUniqueId());
            // A missing record is created with zero maximum and the token's count, both
            // overwritten below.
            if (playerData == null) {
                // 沒有玩家數據時，初始化數據
                playerData = new PlayerData(target.getUniqueId(), 0, reviveCount);
            }
            
            // 更新復活次數
            playerData.setReviveCount(reviveCount + 1);
            
            // 設置復活的血量 (根據復活次數)
            double reviveHealth;
            // The tier follows the count after this use. A token count of 0 gives the first tier
            // (10 hearts, 20.0), 1 gives the second (10.0), and 2 or more gives the third (4.0).
            if (reviveCount + 1 == 1) {
                reviveHealth = plugin.getConfig().getInt("revive-hearts.first", 10) * 2.0;
            } else if (reviveCount + 1 == 2) {
                reviveHealth = plugin.getConfig().getInt("revive-hearts.second", 5) * 2.0;
            } else {
                reviveHealth = plugin.getConfig().getInt("revive-hearts.third", 2) * 2.0;
            }
            
            playerData.setMaxHealth(reviveHealth);
            plugin.getDataManager().setPlayerData(target.getUniqueId(), playerData);
            // Saved now because the target is offline, and onPlayerJoin applies this maximum when
            // they next join.
            plugin.getDataManager().savePlayerData(target.getUniqueId());
            
            // 消耗復活卡
            item.setAmount(item.getAmount() - 1);
            
            // 播放音效
            XSound.matchXSound(plugin.getConfig().getString("sounds.revive", "ENTITY_PLAYER_LEVELUP"))
                .ifPresent(sound -> sound.play(player));
            
            // 發送消息
            String reviveMessage = plugin.getConfig().getString("messages.revive-success", "")
                    .replace("{player}", revivePlayerName)
                    .replace("{hearts}", String.valueOf((int)(reviveHealth / 2)));
            // {hearts} is the new maximum halved and truncated, so 20.0 shows as 10.
            sendMessage(player, reviveMessage);
        }
    }
    
    /**
     * 設置玩家最大血量
     */
    private void setPlayerMaxHealth(Player player, double maxHealth) {
        // If XAttribute cannot resolve max health, or the player has no instance, the maximum is
        // left unchanged.
        XAttribute.of("max_health").ifPresent(attr -> {
            AttributeInstance instance = player.getAttribute(attr.get());
            if (instance != null) {
                instance.setBaseValue(maxHealth);
            }
        });
    }
    
    /**
     * 發送帶前綴的消息給玩家
     */
    private void sendMessage(Player player, String message) {
        // Missing or empty config messages are skipped, so clearing a message in config silences
        // it.
        if (message == null || message.isEmpty()) {
            return;
        }
        
        String prefix = plugin.getConfig().getString("messages.prefix", "");
        // The prefix is joined before colour translation so that '&' codes in both parts are
        // converted.
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + message));
    }
}
