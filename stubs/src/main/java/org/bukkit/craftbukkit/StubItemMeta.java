// Stand-in for the Bukkit server API.
package org.bukkit.craftbukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** An item's name, lore and persistent data. */
public class StubItemMeta implements ItemMeta, PersistentDataContainer {
    private String displayName;
    private List<String> lore;
    private final Map<NamespacedKey, Object> data = new HashMap<>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public List<String> getLore() {
        return lore;
    }

    /**
     * Null throws here; Bukkit accepts null to remove the lore.
     */
    public void setLore(List<String> lore) {
        this.lore = List.copyOf(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return this;
    }

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        data.put(key, value);
    }

    /**
     * Ignores type; Bukkit also requires the stored value to match it.
     */
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return data.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        return (C) data.get(key);
    }

    @Override
    public StubItemMeta clone() {
        StubItemMeta copy = new StubItemMeta();
        copy.displayName = displayName;
        copy.lore = lore;
        copy.data.putAll(data);
        return copy;
    }
}
