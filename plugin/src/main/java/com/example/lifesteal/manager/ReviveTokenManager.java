/*
 * Builds and reads revive tokens, which are items with a display name and lore from config and
 * persistent data holding the eliminated player's name and revive count under two
 * plugin-namespaced keys. createReviveToken writes both values. isReviveToken checks only for the
 * name key, and the two getters read the values back, returning null or 0 for items that are not
 * tokens.
 */
package com.example.lifesteal.manager;

import com.example.lifesteal.LifeStealPlugin;
import com.example.lifesteal.libs.com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * 復活卡管理器
 */
public class ReviveTokenManager {
    private final LifeStealPlugin plugin;
    /**
     * The presence of this key alone marks an item as a token.
     */
    private final NamespacedKey playerNameKey;
    private final NamespacedKey reviveCountKey;
    
    public ReviveTokenManager(LifeStealPlugin plugin) {
        this.plugin = plugin;
        this.playerNameKey = new NamespacedKey(plugin, "revive_player");
        this.reviveCountKey = new NamespacedKey(plugin, "revive_count");
    }
    
    /**
     * 創建復活卡
     * @param playerName 玩家名稱
     * @param reviveCount 復活次數
     * @return 復活卡ItemStack
     */
    public ItemStack createReviveToken(String playerName, int reviveCount) {
        // An unknown configured material falls back to a nether star, but parseItem can still give
        // null when the material cannot be built.
        ItemStack item = XMaterial.matchXMaterial(plugin.getConfig().getString("revive-token.material", "NETHER_STAR"))
                .map(XMaterial::parseItem)
                .orElse(XMaterial.NETHER_STAR.parseItem());
        
        if (item == null) {
            return null;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            // Without meta, the name, lore and data cannot be attached, so no token is produced.
            return null;
        }
        
        // 設置名稱和lore
        String name = plugin.getConfig().getString("revive-token.name", "&c&lRevive Token");
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        
        List<String> lore = new ArrayList<>();
        // An absent lore list yields no lines. {player} and {revives} are filled in on each line
        // before colour codes are translated.
        for (String loreLine : plugin.getConfig().getStringList("revive-token.lore")) {
            lore.add(ChatColor.translateAlternateColorCodes('&', 
                    loreLine.replace("{player}", playerName)
                            .replace("{revives}", String.valueOf(reviveCount))));
        }
        meta.setLore(lore);
        
        // 添加數據到物品
        meta.getPersistentDataContainer().set(playerNameKey, PersistentDataType.STRING, playerName);
        // The listener reads these entries back, so the keys must stay unchanged for existing
        // tokens to be recognised.
        meta.getPersistentDataContainer().set(reviveCountKey, PersistentDataType.INTEGER, reviveCount);
        
        item.setItemMeta(meta);
        return item;
    }
    
    /**
     * 檢查物品是否為復活卡
     * @param item 檢查的物品
     * @return 是否為復活卡
     */
    public boolean isReviveToken(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        
        // Only the name key is checked, so an item missing the count still counts as a token.
        return item.getItemMeta().getPersistentDataContainer().has(playerNameKey, PersistentDataType.STRING);
    }
    
    /**
     * 獲取復活卡中的玩家名稱
     * @param item 復活卡物品
     * @return 玩家名稱
     */
    public String getRevivePlayerName(ItemStack item) {
        if (!isReviveToken(item)) {
            return null;
        }
        
        return item.getItemMeta().getPersistentDataContainer()
                .get(playerNameKey, PersistentDataType.STRING);
    }
    
    /**
     * 獲取復活卡中的復活次數
     * @param item 復活卡物品
     * @return 復活次數
     */
    public int getReviveCount(ItemStack item) {
        if (!isReviveToken(item)) {
            return 0;
        }
        
        Integer count = item.getItemMeta().getPersistentDataContainer()
                .get(reviveCountKey, PersistentDataType.INTEGER);
        
        // A missing count reads as 0, which is the first revive tier.
        return count != null ? count : 0;
    }
}
