package me.galtefen.animatedscoreboard.core;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.config.PlayerScoreboardFile;
import me.galtefen.animatedscoreboard.enums.WorldOption;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardTemplate;
import me.galtefen.animatedscoreboard.objects.ScoreboardOption;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;
import me.galtefen.animatedscoreboard.objects.ScoreboardWorld;
import me.galtefen.animatedscoreboard.objects.trigger.PlayerScoreboardTriggerTemplate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitTask;

/**
 * Keeps one ScoreboardPlayer per player, keyed by UUID. Also holds the loaded templates by name,
 * and the board names bound to worlds and to each WorldOption.
 */
public class PlayerScoreboardHandler implements Listener {

    // Values
    private Map<UUID, ScoreboardPlayer> players = Maps.newHashMap();
    private final Map<String, ScoreboardWorld> worlds = Maps.newHashMap();
    private List<PlayerScoreboardTriggerTemplate> triggerBoards = Lists.newArrayList();
    private final Map<WorldOption, ScoreboardOption> optionTemplates = Maps.newHashMap();
    private final Map<String, PlayerScoreboardTemplate> templates = Maps.newLinkedHashMap();

    // Objects
    private AnimatedScoreboard main;
    private BukkitTask task;

    /**
     * PlayerScoreboardHandler to handle all the scoreboards and players.
     *
     * @param main AnimatedScoreboard main
     */
    public PlayerScoreboardHandler(AnimatedScoreboard main) {
        this.main = main;
        Bukkit.getPluginManager().registerEvents(this, main);
    }

    /**
     * Players already online get no join event, so they are registered here the same way onJoin
     * does, once the plug-in holds this handler. Every online player is switched to its board.
     */
    public void loadPlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            ScoreboardPlayer scoreboardPlayer = this.players.computeIfAbsent(player.getUniqueId(), uuid -> new ScoreboardPlayer(main, player));
            scoreboardPlayer.switchScoreboard(player.getWorld());
        }
    }

    /**
     * Creates and caches a ScoreboardWorld on first use, so several templates added for one world
     * share it. getScoreboardWorldByName instead returns null for a world with no templates.
     */
    private ScoreboardWorld getWorld(String world) {
        if (this.worlds.containsKey(world)) {
            return this.worlds.get(world);
        }
        ScoreboardWorld scoreboardWorld = new ScoreboardWorld(this);
        this.worlds.put(world, scoreboardWorld);
        return scoreboardWorld;
    }

    /**
     * Get the ScoreboardOption of a WorldOption.
     *
     * @param option WorldOption to lookup
     * @return ScoreboardOption with the option's board names, or null when it has none
     */
    public ScoreboardOption getOption(WorldOption option) {
        return this.optionTemplates.get(option);
    }

    /**
     * Loads a scoreboard file once, with the permission config.yml gives it under
     * "permissions.<file>".
     */
    private PlayerScoreboardTemplate loadTemplate(String file) {
        return this.templates.computeIfAbsent(file.toLowerCase(), name -> new PlayerScoreboardTemplate(getScoreboardConfig(file), main.getConfigFile().getString("permissions." + file)));
    }

    /**
     * Add a scoreboard file to an option.
     *
     * @param option Option which the board is added to when no world is defined
     * @param file   Name of the scoreboard file
     */
    public void addTemplate(WorldOption option, String file) {
        PlayerScoreboardTemplate template = loadTemplate(file);
        this.optionTemplates.computeIfAbsent(option, key -> new ScoreboardOption(this)).addBoard(template);
    }

    /**
     * Add a scoreboard file to a world.
     *
     * @param world Name of the world which it was added to
     * @param file  Name of the scoreboard file
     */
    public void addTemplate(String world, String file) {
        ScoreboardWorld scoreboardWorld = getWorld(world);
        PlayerScoreboardTemplate template = loadTemplate(file);
        scoreboardWorld.addBoard(template);
    }

    /**
     * Get all the WorldOptions with their board names
     *
     * @return All WorldOptions and their ScoreboardOption
     */
    public Map<WorldOption, ScoreboardOption> getOptions() {
        return this.optionTemplates;
    }

    /**
     * Get all the world names with their board names
     *
     * @return All world names and their ScoreboardWorld
     */
    public Map<String, ScoreboardWorld> getWorlds() {
        return this.worlds;
    }

    /**
     * @return every loaded scoreboard template, in load order
     */
    public Collection<PlayerScoreboardTemplate> getTemplates() {
        return this.templates.values();
    }

    /**
     * Get PlayerScoreboardTemplate by template name
     *
     * @param name PlayerScoreboardFile name
     * @return Template which matches the name
     */
    public PlayerScoreboardTemplate getScoreboardByName(String name) {
        // Names are matched ignoring case. Returns null when nothing matches.
        return this.templates.get(name.toLowerCase());
    }

    /**
     * Add new PlayerScoreboardTriggerTemplate.
     *
     * @param template PlayerScoreboardTriggerTemplate to add
     */
    public void addTriggerScoreboard(PlayerScoreboardTriggerTemplate template) {
        this.triggerBoards.add(template);
    }

    /**
     * Get a PlayerScoreboardFile by name.
     *
     * @param name Name for the PlayerScoreboardFile to lookup
     * @return PlayerScoreboardFile by name
     */
    public PlayerScoreboardFile getScoreboardConfig(String name) {
        // A new PlayerScoreboardFile is built on every call; nothing is cached here.
        return new PlayerScoreboardFile(main, name);
    }

    /**
     * Initialize the scoreboard handler.
     */
    public void init() {
        // Cancelling first stops repeated init() calls from leaving two timers that would tick
        // every player twice per tick.
        if (task != null) {
            // Cancel task in case it is still running
            task.cancel();
        }
        // Tick the scoreboards of all players every tick
        task = Bukkit.getScheduler().runTaskTimer(main, () -> {
            for (ScoreboardPlayer player : this.players.values()) {
                player.tickScoreboards();
            }

        }, 20L, 1L);
    }

    /**
     * Clear and stop all the scoreboard related instances.
     */
    public void clearScoreboards() {
        if (task != null) {
            task.cancel();
        }
        // Players stay in the map. Displayed boards, world and option boards, templates and
        // trigger boards are cleared.
        for (ScoreboardPlayer player : this.players.values()) {
            player.removeScoreboard();
        }
        this.worlds.clear();
        this.optionTemplates.clear();
        this.templates.clear();
        this.triggerBoards.clear();
    }

    /**
     * Stops ticking, takes every board off at once and stores each player's enabled flag.
     */
    public void shutdown() {
        if (task != null) {
            task.cancel();
        }
        for (ScoreboardPlayer player : this.players.values()) {
            player.removeScoreboardNow();
            main.getPlayerStorage().setScoreboardEnabled(player.getPlayer().getUniqueId(), player.isScoreboardEnabled());
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        ScoreboardPlayer scoreboardPlayer = new ScoreboardPlayer(main, player);
        // A second join with the same UUID replaces the earlier ScoreboardPlayer.
        this.players.put(player.getUniqueId(), scoreboardPlayer);
        scoreboardPlayer.switchScoreboard(player.getWorld());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        ScoreboardPlayer scoreboardPlayer = this.players.remove(player.getUniqueId());
        scoreboardPlayer.removeScoreboard();
        // The flag goes to the player storage, which writes it asynchronously.
        main.getPlayerStorage().setScoreboardEnabled(player.getUniqueId(), scoreboardPlayer.isScoreboardEnabled());
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        // Relies on the player having been put in the map by onJoin or by the constructor.
        this.players.get(event.getPlayer().getUniqueId()).switchScoreboard(event.getPlayer().getWorld());
    }

    /**
     * Get the scoreboard configuration of a specific world.
     *
     * @param world Name of the world to lookup for the ScoreboardWorld
     * @return ScoreboardWorld which is looked up by world name
     */
    public ScoreboardWorld getScoreboardWorldByName(String world) {
        return worlds.get(world);
    }

    /**
     * Get ScoreboardPlayer by the player.
     *
     * @param uniqueId UUID of the player
     * @return ScoreboardPlayer which matches the UUID, otherwise null
     */
    public ScoreboardPlayer getPlayer(UUID uniqueId) {
        return this.players.get(uniqueId);
    }

}
