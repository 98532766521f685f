package me.galtefen.animatedscoreboard.enums;

import org.bukkit.Bukkit;

/**
 * Minecraft minor versions, with the names of the scoreboard packet fields each one uses ("-" where
 * a version has no such field). Objective fields: name, display name, health display, mode. Team
 * fields: name, display name, prefix, suffix, colour, players, mode, team data.
 */
public enum ServerVersion {
    /**
     * Constants must stay in version order, because isNewerThanOrEqualTo and current's fallback
     * use ordinal(). A new version goes at the end.
     */
    v1_8("a b c d", "a b c d - g h -", "PacketPlayOutScoreboardScore$EnumScoreboardAction"),
    v1_9("a b c d", "a b c d - h i -", "PacketPlayOutScoreboardScore$EnumScoreboardAction"),
    v1_10("a b c d", "a b c d - h i -", "PacketPlayOutScoreboardScore$EnumScoreboardAction"),
    v1_11("a b c d", "a b c d - h i -", "PacketPlayOutScoreboardScore$EnumScoreboardAction"),
    v1_12("a b c d", "a b c d - h i -", "PacketPlayOutScoreboardScore$EnumScoreboardAction"),
    v1_13("a b c d", "a b c d g h i -", "ScoreboardServer$Action"),
    v1_14("a b c d", "a b c d g h i -", "ScoreboardServer$Action"),
    v1_15("a b c d", "a b c d g h i -", "ScoreboardServer$Action"),
    v1_16("a b c d", "a b c d g h i -", "ScoreboardServer$Action"),
    /**
     * From 1.17 on, only the team name, players, mode and team data have fields of their own.
     */
    v1_17("d e f g", "i - - - - j h k", "ScoreboardServer$Action"),
    v1_18("d e f g", "i - - - - j h k", "ScoreboardServer$Action"),
    v1_19("d e f g", "i - - - - j h k", "ScoreboardServer$Action"),
    v1_20("d e f g", "i - - - - j h k", "ScoreboardServer$Action"),
    v1_21("d e f g", "i - - - - j h k", "ScoreboardServer$Action");

    private final String[] objectiveFields;
    private final String[] teamFields;
    private final String scoreboardActionClass;

    ServerVersion(String objectiveFields, String teamFields, String scoreboardActionClass) {
        // Each string needs exactly as many words as the getters read: four for objectives and
        // eight for teams.
        this.objectiveFields = objectiveFields.split(" ");
        this.teamFields = teamFields.split(" ");
        this.scoreboardActionClass = scoreboardActionClass;
    }

    /**
     * The version of the running server, read from its CraftBukkit package (for example
     * "v1_16_R3"). A server without a versioned package is newer than all of them and counts as
     * the newest.
     */
    public static ServerVersion current() {
        String exactVersion = exactVersion();
        for (ServerVersion version : values()) {
            // The trailing '_' makes the whole minor version match. "v1_16_R3" starts with
            // "v1_16_" and not with "v1_1_".
            if (exactVersion.startsWith(version.name() + "_")) {
                return version;
            }
        }
        // This is also reached for a versioned package newer than every constant, such as
        // "v1_22_R1".
        return values()[values().length - 1];
    }

    private static String exactVersion() {
        String[] packageName = Bukkit.getServer().getClass().getPackage().getName().split("\\.");
        // An example is org.bukkit.craftbukkit.v1_16_R3, whose fourth segment gives "v1_16_R3".
        // With three segments, "" matches no constant.
        return packageName.length > 3 ? packageName[3] : "";
    }

    /**
     * @return the server's CraftBukkit package name, such as "v1_16_R3", or "" where it has none
     */
    public String getExactVersion() {
        // The server is read on each call, and every constant gives the same answer.
        return exactVersion();
    }

    public boolean isNewerThanOrEqualTo(ServerVersion version) {
        return ordinal() >= version.ordinal();
    }

    /**
     * Before 1.13, packets carry plain strings and teams have no colour.
     */
    public boolean isLegacy() {
        return !isNewerThanOrEqualTo(v1_13);
    }

    private static String field(String[] fields, int index) {
        // Null tells the caller the packet has no such field in this version.
        return "-".equals(fields[index]) ? null : fields[index];
    }

    public String getScoreboardObjectiveNameField() {
        return field(objectiveFields, 0);
    }

    public String getScoreboardObjectiveDisplayNameField() {
        return field(objectiveFields, 1);
    }

    public String getScoreboardObjectiveHealthDisplayField() {
        return field(objectiveFields, 2);
    }

    public String getScoreboardObjectiveModeField() {
        return field(objectiveFields, 3);
    }

    public String getScoreboardTeamNameField() {
        return field(teamFields, 0);
    }

    public String getScoreboardTeamDisplayNameField() {
        return field(teamFields, 1);
    }

    public String getScoreboardTeamPrefixField() {
        return field(teamFields, 2);
    }

    public String getScoreboardTeamSuffixField() {
        return field(teamFields, 3);
    }

    /**
     * Null before 1.13 and from 1.17 on.
     */
    public String getScoreboardColorField() {
        return field(teamFields, 4);
    }

    public String getScoreboardNamesField() {
        return field(teamFields, 5);
    }

    public String getScoreboardModeField() {
        return field(teamFields, 6);
    }

    /**
     * Only 1.17 and later have a team data field.
     */
    public String getScoreboardTeamDataField() {
        return field(teamFields, 7);
    }

    public String getScoreboardActionClass() {
        return scoreboardActionClass;
    }
}
