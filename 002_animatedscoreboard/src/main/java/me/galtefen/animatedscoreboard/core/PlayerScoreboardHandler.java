package me.galtefen.animatedscoreboard.core;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.config.PlayerScoreboardFile;
import me.galtefen.animatedscoreboard.enums.WorldOption;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboardTemplate;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;
import me.galtefen.animatedscoreboard.objects.ScoreboardWorld;
import me.galtefen.animatedscoreboard.objects.trigger.PlayerScoreboardTriggerTemplate;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitTask;

/**
 * Keeps one ScoreboardPlayer per player, keyed by UUID. Also holds the templates bound to worlds
 * and those bound to a WorldOption.
 */
public class PlayerScoreboardHandler implements Listener {

    // Values
    private Map<UUID, ScoreboardPlayer> players = Maps.newHashMap();
    private final Map<World, ScoreboardWorld> worlds = Maps.newHashMap();
    private List<PlayerScoreboardTriggerTemplate> triggerBoards = Lists.newArrayList();
    private final Map<WorldOption, PlayerScoreboardTemplate> optionTemplates = Maps.newHashMap();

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
        // Players already online when the handler is created get no join event, so they are
        // registered here the same way onJoin does.
        for (Player player : Bukkit.getOnlinePlayers()) {
            ScoreboardPlayer scoreboardPlayer = new ScoreboardPlayer(player, this, main.getPlayerDataFile());
            this.players.put(player.getUniqueId(), scoreboardPlayer);
            scoreboardPlayer.switchScoreboard(player.getWorld());
        }
    }

    /**
     * Creates and caches a ScoreboardWorld on first use, so several templates added for one world
     * share it. getScoreboardWorldByWorld instead returns null for a world with no templates.
     */
    private ScoreboardWorld getWorld(World world) {
        if (this.worlds.containsKey(world)) {
            return this.worlds.get(world);
        }
        ScoreboardWorld scoreboardWorld = new ScoreboardWorld(world);
        this.worlds.put(world, scoreboardWorld);
        return scoreboardWorld;
    }

    /**
     * Get the PlayerScoreboardTemplate by WorldOption.
     *
     * @param option WorldOption to lookup for PlayerScoreboardTemplate
     * @return PlayerScoreboardTemplate which matches WorldOption
     */
    public PlayerScoreboardTemplate getTemplate(WorldOption option) {
        return this.optionTemplates.get(option);
    }

    /**
     * Add new PlayerScoreboardTemplate to option.
     *
     * @param option                Option which the PlayerScoreboardTemplate was added to when no world is defined
     * @param playerScoreboardFile  File which has Template configuration
     * @param permission            Permission which player should have to see the scoreboard.
     */
    public void addTemplate(WorldOption option, PlayerScoreboardFile playerScoreboardFile, String permission) {
        // Only one template is kept per WorldOption; adding another replaces the first. These
        // templates carry a null world.
        this.optionTemplates.put(option, new PlayerScoreboardTemplate(playerScoreboardFile, permission, null));
    }

    /**
     * Add new PlayerScoreboardTemplate to ScoreboardWorld.
     *
     * @param world                 World which it was added to
     * @param playerScoreboardFile  File which has Template configuration
     * @param permission            Permission which player should have to see the scoreboard.
     */
    public void addTemplate(World world, PlayerScoreboardFile playerScoreboardFile, String permission) {
        ScoreboardWorld scoreboardWorld = getWorld(world);
        PlayerScoreboardTemplate template = new PlayerScoreboardTemplate(playerScoreboardFile, permission, world);
        scoreboardWorld.addBoard(template);
    }

    /**
     * Get all the WorldOption HashMap instances with the PlayerScoreboardTemplate(s)
     *
     * @return All WorldOption HashMap instances
     */
    public Map<WorldOption, PlayerScoreboardTemplate> getOptions() {
        return this.optionTemplates;
    }

    /**
     * Get all the Worlds with their Template(s)
     *
     * @return All Worlds and their Template(s)
     */
    public Map<World, ScoreboardWorld> getWorlds() {
        return this.worlds;
    }

    /**
     * Get PlayerScoreboardTemplate by template name
     *
     * @param name PlayerScoreboardFile name
     * @return Template which matches the name
     */
    public PlayerScoreboardTemplate getScoreboardByName(String name) {
        // World templates are searched before WorldOption templates, so with a duplicate name
        // (case ignored) the world one is returned. Returns null when nothing matches.
        for (ScoreboardWorld world : this.worlds.values()) {
            for (PlayerScoreboardTemplate board : world.getBoards()) {
                if (board.getName().equalsIgnoreCase(name)) {
                    return board;
                }
            }
        }
        for (PlayerScoreboardTemplate board : this.optionTemplates.values()) {
            if (board.getName().equalsIgnoreCase(name)) {
                return board;
            }
        }
        return null;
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
        PlayerScoreboardFile config = new PlayerScoreboardFile(main, name);
        return config;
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
        // Players stay in the map and WorldOption templates are kept. Only displayed boards, world
        // boards and trigger boards are cleared.
        for (ScoreboardPlayer player : this.players.values()) {
            player.removeScoreboard();
        }
        for (ScoreboardWorld world : this.worlds.values()) {
            world.clearScoreboards();
        }
        this.triggerBoards.clear();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        ScoreboardPlayer scoreboardPlayer = new ScoreboardPlayer(player, this, main.getPlayerDataFile());
        // A second join with the same UUID replaces the earlier ScoreboardPlayer.
        this.players.put(player.getUniqueId(), scoreboardPlayer);
        scoreboardPlayer.switchScoreboard(player.getWorld());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        ScoreboardPlayer scoreboardPlayer = this.players.remove(player.getUniqueId());
        scoreboardPlayer.removeScoreboard();
        // The flag is stored under "enabled.<uuid>" on the loaded player data config; the file is
        // not written to disk here.
        main.getPlayerDataFile().getConfig().set("enabled." + player.getUniqueId(), scoreboardPlayer.isScoreboardEnabled());
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        // Relies on the player having been put in the map by onJoin or by the constructor.
        this.players.get(event.getPlayer().getUniqueId()).switchScoreboard(event.getPlayer().getWorld());
    }

    /**
     * Get the scoreboard configuration of a specific world.
     *
     * @param world World to lookup for the ScoreboardWorld
     * @return ScoreboardWorld which is looked up by World
     */
    public ScoreboardWorld getScoreboardWorldByWorld(World world) {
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
