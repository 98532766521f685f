package me.galtefen.animatedscoreboard.objects;

import java.util.List;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.enums.ScoreboardState;
import me.galtefen.animatedscoreboard.enums.ServerVersion;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * One player's board built from a template. Line 0 is the title and every further line a row; each
 * row is a team holding one invisible entry, whose prefix and suffix show the row's text.
 */
public class PlayerScoreboard {

    private final AnimatedScoreboard plugin;
    private final String name;
    private final ScoreboardPlayer scoreboardPlayer;
    private final List<PlayerScoreboardLine> lines;
    private final String[] shownText;
    private final int[] shownScore;

    private ScoreboardState state = ScoreboardState.UNINITIALIZED;
    private boolean rowsBuilt;

    public PlayerScoreboard(AnimatedScoreboard plugin, String name, ScoreboardPlayer scoreboardPlayer, List<PlayerScoreboardLine> lines) {
        this.plugin = plugin;
        this.name = name;
        this.scoreboardPlayer = scoreboardPlayer;
        this.lines = lines;
        // Index 0 is the title. Row scores start at 0 until buildRows sets them.
        this.shownText = new String[lines.size()];
        this.shownScore = new int[lines.size()];
    }

    public void initialize() {
        shownText[0] = format(lines.get(0).getText());
        // The implementation may not have the objective ready yet. In that case buildRows returns,
        // and update retries it.
        plugin.getScoreboardImplementation().initialize(this, shownText[0]);
        buildRows();
    }

    /**
     * The title and rows go up only once the implementation has the objective in place.
     */
    private void buildRows() {
        ScoreboardImplementation implementation = plugin.getScoreboardImplementation();
        // rowsBuilt stops teams being registered twice.
        if (rowsBuilt || !implementation.isInitialized(this)) {
            return;
        }
        Player player = scoreboardPlayer.getPlayer();
        implementation.setTitle(player, scoreboardPlayer.getObjectiveName(), shownText[0]);
        for (int row = 1; row < lines.size(); row++) {
            // The team must exist before setRow writes its prefix and suffix.
            implementation.registerTeam(player, getTeam(row), getEntry(row), isForceLegacy());
            setRow(row, format(lines.get(row).getText()));
            // The score is stored before it is sent, so that update sends only changes.
            shownScore[row] = lines.get(row).getScore();
            implementation.updateScore(this, getEntry(row), shownScore[row]);
        }
        rowsBuilt = true;
    }

    /**
     * Advances every line one tick and sends what changed.
     */
    public void update() {
        // Until the rows are built, a tick only retries building and the lines do not advance.
        if (!rowsBuilt) {
            buildRows();
            return;
        }
        ScoreboardImplementation implementation = plugin.getScoreboardImplementation();
        for (int row = 0; row < lines.size(); row++) {
            PlayerScoreboardLine line = lines.get(row);
            line.tick();
            String text = format(line.getText());
            // The title goes through setTitle and has no team or score.
            if (row == 0) {
                if (!text.equals(shownText[0])) {
                    shownText[0] = text;
                    implementation.setTitle(scoreboardPlayer.getPlayer(), scoreboardPlayer.getObjectiveName(), text);
                }
                continue;
            }
            if (!text.equals(shownText[row])) {
                setRow(row, text);
            }
            int score = line.getScore();
            // The score is parsed every tick, since placeholders can change it. It is sent only
            // when it differs.
            if (score != shownScore[row]) {
                shownScore[row] = score;
                implementation.updateScore(this, getEntry(row), score);
            }
        }
    }

    public void remove() {
        ScoreboardImplementation implementation = plugin.getScoreboardImplementation();
        Player player = scoreboardPlayer.getPlayer();
        // Teams and scores exist only once the rows were built. Otherwise only the objective is
        // removed.
        if (rowsBuilt) {
            for (int row = 1; row < lines.size(); row++) {
                implementation.unregisterTeam(player, getTeam(row));
                implementation.resetScores(player, getEntry(row));
            }
        }
        implementation.remove(this);
        // After this, initialize builds the title and rows again.
        rowsBuilt = false;
        state = ScoreboardState.UNINITIALIZED;
    }

    /**
     * Where the implementation limits team text, the text is cut into prefix and suffix, never
     * inside a colour code, and the suffix starts with the colours in effect at the cut.
     */
    private void setRow(int row, String text) {
        shownText[row] = text;
        String prefix = text;
        String suffix = "";
        // The limit applies to the prefix and to the suffix separately.
        int limit = ServerVersion.current().isLegacy() ? 16 : 64;
        if (plugin.getScoreboardImplementation().hasMaxLength() && text.length() > limit) {
            // Cutting right after a '§' would split a code from its letter, so the cut moves back
            // one. With limit 16 and '§' at index 15, the prefix keeps 15 characters.
            int cut = text.charAt(limit - 1) == ChatColor.COLOR_CHAR ? limit - 1 : limit;
            prefix = text.substring(0, cut);
            // getLastColors carries the prefix's colours into the suffix. The suffix is then cut
            // the same way, and text past it is not shown.
            suffix = ChatColor.getLastColors(prefix) + text.substring(cut);
            if (suffix.length() > limit) {
                suffix = suffix.substring(0, suffix.charAt(limit - 1) == ChatColor.COLOR_CHAR ? limit - 1 : limit);
            }
        }
        plugin.getScoreboardImplementation().setLine(scoreboardPlayer.getPlayer(), getTeam(row), prefix, suffix, isForceLegacy());
    }

    private String format(String text) {
        // Placeholders are replaced first and '&' codes translated after, so placeholder values
        // may carry '&' colours.
        String replaced = plugin.getPlaceholderHandler().replacePlaceholders(scoreboardPlayer.getPlayer(), text);
        return ChatColor.translateAlternateColorCodes('&', replaced);
    }

    /**
     * Teams have a colour of their own from 1.13 on.
     */
    private boolean isForceLegacy() {
        return !ServerVersion.current().isLegacy();
    }

    private String getTeam(int row) {
        // The row number makes each team name unique on one board.
        return "as-row-" + row;
    }

    /**
     * A colour code and a reset: unique per row and shows nothing.
     */
    private String getEntry(int row) {
        // Each of rows 1 to 15 gets one hex digit; row 10, for example, gives "§a§r".
        return ChatColor.COLOR_CHAR + Integer.toHexString(row) + ChatColor.RESET;
    }

    public String getName() {
        return name;
    }

    public ScoreboardPlayer getScoreboardPlayer() {
        return scoreboardPlayer;
    }

    public ScoreboardState getState() {
        return state;
    }

    /**
     * State is set from outside this class, which only resets it in remove.
     */
    public void setState(ScoreboardState state) {
        this.state = state;
    }
}
