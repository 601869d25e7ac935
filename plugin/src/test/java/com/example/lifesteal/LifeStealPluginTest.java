/*
 * Drives the plugin end to end inside a StubServer: each test starts a fresh server in its own
 * temporary folder and loads the plugin from the test class path. It then plays joins, deaths,
 * item use and console lines, and checks the attributes, stored data, messages, bans and drops
 * that result. The effects of a death appear only after the server ticks, so tests tick at the
 * points where those effects are expected.
 */
package com.example.lifesteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.lifesteal.data.PlayerData;
import com.example.lifesteal.manager.ReviveTokenManager;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.StubPlayer;
import org.bukkit.craftbukkit.StubSender;
import org.bukkit.craftbukkit.StubServer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 每個工作一個測試：插件如伺服器般載入，由玩家、事件和指令驅動
 */
class LifeStealPluginTest {
    /**
     * JUnit gives each test an empty folder, which serves as the server root, so the plugin's
     * files land under plugins/LifeSteal inside it.
     */
    @TempDir
    File dir;
    StubServer server;
    LifeStealPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        // Building the server makes it the Bukkit singleton and reads server.yml if an earlier
        // stop wrote one; disableSavesDataThatTheNextStartLoads calls this again to restart on the
        // same folder.
        server = new StubServer(dir);
        // The plugin.yml on the test class path names the main class; load creates that class and
        // enables it before returning.
        plugin = (LifeStealPlugin) server.load(getClass().getClassLoader());
    }

    /**
     * Ticks after every line, so tasks a command schedules have run before the test checks its
     * effects.
     */
    private void run(String line) throws Exception {
        server.run(line);
        server.tick();
    }

    /**
     * The sender's last message with colour codes removed; a sender with no messages makes get(-1)
     * throw IndexOutOfBoundsException.
     */
    private static String said(StubSender sender) {
        return ChatColor.stripColor(sender.messages.get(sender.messages.size() - 1));
    }

    /**
     * Null for a player the plugin has stored nothing for; the UUID is derived from the name, so
     * it matches across restarts.
     */
    private PlayerData data(String name) {
        return plugin.getDataManager().getPlayerData(server.player(name).getUniqueId());
    }

    /**
     * Sets the stored maximum to 2, a single heart, so that the death takes the last one. The
     * revive count decides the outcome: lower counts drop a token, and 3 gives a permanent ban. No
     * tick runs here, so the ban and kick wait for the caller.
     */
    private StubPlayer diedAtZero(String name, int revives) throws Exception {
        StubPlayer player = server.join(name);
        data(name).setMaxHealth(2);
        data(name).setReviveCount(revives);
        server.die(name);
        return player;
    }

    /**
     * A bare lifesteal from the console reaching the usage line shows that enabling set the
     * command's executor.
     */
    @Test
    void enableWritesConfigAndRegistersListenerAndCommand() throws Exception {
        assertTrue(new File(dir, "plugins/LifeSteal/config.yml").exists());
        run("lifesteal");
        assertEquals("Usage: /lifesteal <set|reset|info|give> [player] [hearts]", said(server.console));
        assertEquals(20, server.join("Steve").maxHealth.getBaseValue());
    }

    /**
     * stop runs onDisable, and start() then builds a new server and plugin on the same folder, so
     * the 15 hearts that info reports must come from the saved file.
     */
    @Test
    void disableSavesDataThatTheNextStartLoads() throws Exception {
        server.join("Steve");
        run("lifesteal set Steve 15");
        server.stop();
        start();
        run("lifesteal info Steve");
        assertEquals("[LifeSteal] Steve: 15 hearts, 0 revives used.", said(server.console));
    }

    @Test
    void firstJoinStartsWithStartingHearts() throws Exception {
        StubPlayer steve = server.join("Steve");
        assertEquals(20, steve.maxHealth.getBaseValue());
        assertEquals(20, steve.health);
        // Two health points make one heart, so a maximum of 20 is announced as 10 hearts.
        assertEquals("[LifeSteal] Welcome! You start with 10 hearts.", said(steve));
        assertEquals(20, data("Steve").getMaxHealth());
    }

    @Test
    void returningJoinAppliesStoredMaxHealth() throws Exception {
        StubPlayer steve = server.join("Steve");
        run("quit Steve");
        // The stored value changes while Steve is offline; the next join must copy 8 into both the
        // attribute and the current health.
        data("Steve").setMaxHealth(8);
        // join returns the same cached StubPlayer, so steve shows the effect of the rejoin.
        server.join("Steve");
        assertEquals(8, steve.maxHealth.getBaseValue());
        assertEquals(8, steve.health);
    }

    @Test
    void deathTakesAHeartOnTheNextTick() throws Exception {
        StubPlayer steve = server.join("Steve");
        server.die("Steve");
        // The death alone changes nothing yet; after the tick, 20 drops to 18, leaving 9 hearts.
        assertEquals(20, steve.maxHealth.getBaseValue());
        server.tick();
        assertEquals(18, steve.maxHealth.getBaseValue());
        assertEquals(18, data("Steve").getMaxHealth());
        assertEquals("[LifeSteal] You lost a heart! Hearts left: 9", said(steve));
    }

    @Test
    void deathAtZeroBansDropsTokenAndKicks() throws Exception {
        StubPlayer steve = diedAtZero("Steve", 1);
        // Still online until the scheduled ban and kick run on the tick.
        assertTrue(steve.isOnline());
        server.tick();
        assertFalse(steve.isOnline());
        // join gives null for a banned name.
        assertNull(server.join("Steve"));
        assertEquals(List.of(Sound.ENTITY_WITHER_DEATH), steve.sounds);
        ItemStack token = server.ground.get(0);
        // The dropped token carries the dead player's name and their revive count unchanged, here
        // 1.
        assertEquals("Steve", plugin.getReviveTokenManager().getRevivePlayerName(token));
        assertEquals(1, plugin.getReviveTokenManager().getReviveCount(token));
    }

    @Test
    void finalDeathBansForGoodWithoutToken() throws Exception {
        StubPlayer steve = diedAtZero("Steve", 3);
        server.tick();
        assertFalse(steve.isOnline());
        // With 3 revives used, no token drops and the ban reason is the permanent one.
        assertEquals("Permanently banned!", server.bans.get("Steve"));
        assertTrue(server.ground.isEmpty());
    }

    @Test
    void reviveUnbansAndRestoresHearts() throws Exception {
        diedAtZero("Steve", 0);
        server.tick();
        StubPlayer alex = server.join("Alex");
        run("pickup Alex");
        // The use is cancelled and the token consumed, leaving Alex's inventory empty.
        assertTrue(server.use("Alex").isCancelled());
        assertTrue(alex.inventory.isEmpty());
        assertEquals(List.of(Sound.ENTITY_PLAYER_LEVELUP), alex.sounds);
        assertEquals("[LifeSteal] Revived Steve with 10 hearts!", said(alex));
        // A token showing 0 revives brings Steve back at 10 hearts, a maximum of 20, and raises
        // his count to 1; the unban lets him join again.
        assertEquals(1, data("Steve").getReviveCount());
        assertEquals(20, server.join("Steve").maxHealth.getBaseValue());
    }

    @Test
    void reviveTiersAndRefusals() throws Exception {
        server.join("Steve");
        run("quit Steve");
        StubPlayer alex = server.join("Alex");
        ReviveTokenManager tokens = plugin.getReviveTokenManager();
        // Expected maximum by the token's count: 1 gives 10, five hearts, and 2 gives 4, two
        // hearts; each use sets the count to the token's count plus one.
        double[] tiers = {10, 4};
        for (int revives = 1; revives <= 2; revives++) {
            alex.inventory.add(tokens.createReviveToken("Steve", revives));
            server.use("Alex");
            assertEquals(tiers[revives - 1], data("Steve").getMaxHealth());
            assertEquals(revives + 1, data("Steve").getReviveCount());
        }
        alex.inventory.add(tokens.createReviveToken("Steve", 3));
        // A token at 3 revives is refused and the use cancelled.
        assertTrue(server.use("Alex").isCancelled());
        assertEquals("[LifeSteal] No revives left!", said(alex));
        server.join("Steve");
        // With Steve online, the same token is refused again and stays in Alex's inventory, and
        // his maximum stays at 4.
        server.use("Alex");
        assertEquals("[LifeSteal] Player is already online!", said(alex));
        assertEquals(1, alex.inventory.size());
        assertEquals(4, data("Steve").getMaxHealth());
    }

    @Test
    void setChangesHeartsAtOnce() throws Exception {
        StubPlayer steve = server.join("Steve");
        run("lifesteal set Steve 15");
        // 15 hearts are stored and applied as 30 health points.
        assertEquals(30, steve.maxHealth.getBaseValue());
        assertEquals(30, data("Steve").getMaxHealth());
        assertEquals("[LifeSteal] Set Steve to 15 hearts.", said(server.console));
    }

    @Test
    void resetGoesBackToStartingHearts() throws Exception {
        // The player ends at 0 health and 2 revives used; reset brings back 20 and a count of 0.
        diedAtZero("Steve", 2);
        run("lifesteal reset Steve");
        assertEquals(20, data("Steve").getMaxHealth());
        assertEquals(0, data("Steve").getReviveCount());
        assertEquals("[LifeSteal] Reset Steve.", said(server.console));
    }

    @Test
    void infoShowsHeartsAndRevives() throws Exception {
        diedAtZero("Steve", 2);
        run("lifesteal info Steve");
        // No tick has run, yet info already reports 0 hearts.
        assertEquals("[LifeSteal] Steve: 0 hearts, 2 revives used.", said(server.console));
        // The server has Alex down as having played, but he never joined here, so no data exists
        // for him; an unknown name in commandErrors gets Player not found instead.
        server.player("Alex").playedBefore = true;
        run("lifesteal info Alex");
        assertEquals("No data found for this player!", said(server.console));
    }

    @Test
    void giveHandsTheSenderATokenWithTheTargetsRevives() throws Exception {
        diedAtZero("Steve", 2);
        // The stub grants every permission to operators, and as runs the following line with Alex
        // as the sender.
        run("op Alex");
        StubPlayer alex = server.join("Alex");
        run("as Alex lifesteal give Steve");
        ItemStack token = alex.inventory.get(0);
        assertEquals("Steve", plugin.getReviveTokenManager().getRevivePlayerName(token));
        assertEquals(2, plugin.getReviveTokenManager().getReviveCount(token));
        assertEquals("Revive Token", ChatColor.stripColor(token.getItemMeta().getDisplayName()));
        assertEquals("Revives used: 2", ChatColor.stripColor(token.getItemMeta().getLore().get(1)));
    }

    @Test
    void commandGuards() throws Exception {
        server.join("Alex");
        // Alex is not an operator, so every permission check fails for him.
        run("as Alex lifesteal info Alex");
        assertEquals("[LifeSteal] No permission!", said(server.player("Alex")));
        run("lifesteal");
        assertEquals("Usage: /lifesteal <set|reset|info|give> [player] [hearts]", said(server.console));
        run("lifesteal heal Alex");
        assertEquals("Unknown subcommand!", said(server.console));
    }

    @Test
    void commandErrors() throws Exception {
        server.join("Steve");
        run("lifesteal set Nobody 5");
        assertEquals("[LifeSteal] Player not found!", said(server.console));
        run("lifesteal set Steve many");
        assertEquals("[LifeSteal] Invalid number!", said(server.console));
        // A number that does not parse leaves the stored maximum at 20.
        assertEquals(20, data("Steve").getMaxHealth());
        // give from the console is refused, because the token goes into the sender's inventory.
        run("lifesteal give Steve");
        assertEquals("Only players can use this command!", said(server.console));
    }

    @Test
    void unknownTokenMaterialFallsBackToNetherStar() {
        // The setting changes only in memory, yet the next token already uses it and falls back to
        // NETHER_STAR.
        plugin.getConfig().set("revive-token.material", "NOT_A_MATERIAL");
        assertEquals(Material.NETHER_STAR, plugin.getReviveTokenManager().createReviveToken("Steve", 0).getType());
    }
}
