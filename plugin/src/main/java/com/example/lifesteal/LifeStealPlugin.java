/*
 * Sets the plugin up at server start and saves its data at shutdown. On enable it writes the
 * default config if missing, creates the data and revive-token managers, loads stored player data,
 * and then registers the event listener and the command executor. Because of this order, both
 * managers exist and data is loaded before any event or command reaches the code that uses them.
 */
package com.example.lifesteal;

import com.example.lifesteal.command.LifeStealCommand;
import com.example.lifesteal.listener.LifeStealListener;
import com.example.lifesteal.manager.DataManager;
import com.example.lifesteal.manager.ReviveTokenManager;

import lombok.Getter;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Lombok generates getDataManager() and getReviveTokenManager() here, which the command class
 * calls.
 */
@Getter
public class LifeStealPlugin extends JavaPlugin {

    private DataManager dataManager;
    private ReviveTokenManager reviveTokenManager;

    @Override
    public void onEnable() {
        // indlæs config
        saveDefaultConfig();

        // start managers
        dataManager = new DataManager(this);
        reviveTokenManager = new ReviveTokenManager(this);

        // load player data
        dataManager.load();

        // registrer listeners
        getServer().getPluginManager().registerEvents(new LifeStealListener(this), this);

        // registrer command
        getCommand("lifesteal").setExecutor(new LifeStealCommand(this));

        getLogger().info("LifeStealPlugin has been enabled!");
    }

    @Override
    public void onDisable() {
        // gem player data
        if (dataManager != null) {
            dataManager.save();
        }

        getLogger().info("LifeStealPlugin has been disabled!");
    }

}
