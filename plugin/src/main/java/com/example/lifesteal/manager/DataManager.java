/*
 * Holds each player's maximum health and revive count in a map keyed by UUID, mirrored to data.yml
 * in the plugin's data folder. load merges the file into the map, and save rewrites the file from
 * the whole map. savePlayerData rewrites one player's entry on top of the file's current contents.
 */
package com.example.lifesteal.manager;

import com.example.lifesteal.LifeStealPlugin;
import com.example.lifesteal.data.PlayerData;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * 玩家數據管理器
 */
public class DataManager {
    private final File dataFile;
    private final Map<UUID, PlayerData> playerDataMap = new HashMap<>();
    
    public DataManager(LifeStealPlugin plugin) {
        this.dataFile = new File(plugin.getDataFolder(), "data.yml");
    }
    
    /**
     * 從文件載入所有玩家數據
     */
    public void load() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile);
        for (String key : config.getKeys(false)) {
            // Every top-level key must be a UUID string; any other key makes fromString throw and
            // stops the load partway.
            UUID uuid = UUID.fromString(key);
            // A player with no max-health entry reads as 0, and one with no revives entry as 0
            // revives.
            playerDataMap.put(uuid, new PlayerData(uuid,
                    config.getDouble(key + ".max-health"), config.getInt(key + ".revives", 0)));
        }
    }
    
    /**
     * 保存所有玩家數據到文件
     */
    public void save() {
        // A fresh configuration, so the file ends up holding exactly the players in the map and
        // nothing older.
        YamlConfiguration config = new YamlConfiguration();
        playerDataMap.values().forEach(data -> write(config, data));
        saveFile(config);
    }
    
    /**
     * 獲取玩家數據
     * @param uuid 玩家UUID
     * @return 玩家數據，從未保存過的玩家為null
     */
    public PlayerData getPlayerData(UUID uuid) {
        return playerDataMap.get(uuid);
    }
    
    /**
     * 設置玩家數據
     * @param uuid 玩家UUID
     * @param data 玩家數據
     */
    public void setPlayerData(UUID uuid, PlayerData data) {
        playerDataMap.put(uuid, data);
    }
    
    /**
     * 立即保存單個玩家的數據到文件
     * @param uuid 玩家UUID
     */
    public void savePlayerData(UUID uuid) {
        // Reloading first keeps other players' entries in the file, but with the values on disk,
        // not the ones in the map.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile);
        write(config, playerDataMap.get(uuid));
        saveFile(config);
    }
    
    private void write(YamlConfiguration config, PlayerData data) {
        config.set(data.getUuid() + ".max-health", data.getMaxHealth());
        config.set(data.getUuid() + ".revives", data.getReviveCount());
    }
    
    private void saveFile(YamlConfiguration config) {
        try {
            config.save(dataFile);
        } catch (IOException e) {
            // Disk failures reach callers of save and savePlayerData as unchecked exceptions.
            throw new UncheckedIOException(e);
        }
    }
}
