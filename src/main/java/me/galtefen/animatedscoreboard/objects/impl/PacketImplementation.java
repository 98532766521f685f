/*
 * Drives the sidebar by building scoreboard packets through reflection and sending them to the
 * player, without a server-side scoreboard. ScoreboardReflection supplies the packet constructors,
 * field handles and constant values. Each method creates a packet, fills its fields by reflection
 * and passes it to sendPacket. Lines follow the same team scheme as the Bukkit backend:
 * registerTeam creates a team per entry, setLine updates its prefix and suffix, and updateScore
 * sets the entry's score. Reflection errors are printed and swallowed, so a failed call sends
 * nothing and its caller is not told.
 */
package me.galtefen.animatedscoreboard.objects.impl;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Optional;

import me.galtefen.animatedscoreboard.enums.ScoreboardState;
import me.galtefen.animatedscoreboard.objects.PlayerScoreboard;
import me.galtefen.animatedscoreboard.objects.ScoreboardImplementation;
import me.galtefen.animatedscoreboard.util.ScoreboardReflection;

import org.bukkit.entity.Player;

public class PacketImplementation implements ScoreboardImplementation {

    private final ScoreboardReflection scoreboardReflection;

    /**
     * Any exception from the ScoreboardReflection constructor propagates, so no instance exists
     * without its reflection helper.
     */
    public PacketImplementation() throws ClassNotFoundException, NoSuchFieldException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException {
        this.scoreboardReflection = new ScoreboardReflection();
    }

    @Override
    public boolean hasMaxLength() {
        return false;
    }

    @Override
    public boolean hasScoreboard(Player player, String name) {
        // Never queries the client, so any non-null player and name counts as having a scoreboard.
        return (player != null && name != null);
    }

    @Override
    public boolean isInitialized(PlayerScoreboard playerScoreboard) {
        // Unlike the Bukkit backend, INITIALIZING counts as initialized on any thread.
        return playerScoreboard.getState() != ScoreboardState.UNINITIALIZED;
    }

    @Override
    public void initialize(PlayerScoreboard playerScoreboard, String title) {
        try {
            // Runs only for a scoreboard that has a player; otherwise nothing is sent and the
            // state is left unchanged.
            if(isValid(playerScoreboard)) {
                playerScoreboard.setState(ScoreboardState.INITIALIZING);
                Object packet = scoreboardReflection.getPacketPlayOutScoreboardObjectiveConstructor().newInstance();
                scoreboardReflection.getPacketPlayOutScoreboardObjectiveName().set(packet, playerScoreboard.getScoreboardPlayer().getObjectiveName());
                scoreboardReflection.getPacketPlayOutScoreboardObjectiveDisplayName().set(packet, scoreboardReflection.fromString(title));
                scoreboardReflection.getPacketPlayOutScoreboardObjectiveHealthDisplay().set(packet, scoreboardReflection.getIntegerHealthDisplay());
                // Mode 0 is used when the objective is first sent; setTitle sends 2 on the same
                // packet type, and remove sends 1.
                scoreboardReflection.getPacketPlayOutScoreboardObjectiveMode().set(packet, 0);
                scoreboardReflection.sendPacket(playerScoreboard.getScoreboardPlayer(), packet);
                // A second packet is needed to show the objective: it binds the objective name to
                // display position 1.
                packet = scoreboardReflection.getPacketPlayOutScoreboardDisplayObjectiveConstructor().newInstance();
                scoreboardReflection.getPacketPlayOutScoreboardDisplayObjectivePosition().set(packet, 1);
                scoreboardReflection.getPacketPlayOutScoreboardDisplayObjectiveName().set(packet, playerScoreboard.getScoreboardPlayer().getObjectiveName());
                scoreboardReflection.sendPacket(playerScoreboard.getScoreboardPlayer(), packet);
                // INITIALIZED is set only after both packets have been sent; an exception thrown
                // earlier skips this line.
                playerScoreboard.setState(ScoreboardState.INITIALIZED);
            }
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValid(PlayerScoreboard playerScoreboard) {
        // Holds only when the scoreboard, its ScoreboardPlayer and that player's Player are all
        // non-null; initialize, remove and updateScore check it before sending.
        return (playerScoreboard != null && playerScoreboard.getScoreboardPlayer() != null && playerScoreboard.getScoreboardPlayer().getPlayer() != null);
    }

    @Override
    public void setTitle(Player player, String objectiveName, String title) {
        try {
            Object packet = scoreboardReflection.getPacketPlayOutScoreboardObjectiveConstructor().newInstance();
            scoreboardReflection.getPacketPlayOutScoreboardObjectiveName().set(packet, objectiveName);
            scoreboardReflection.getPacketPlayOutScoreboardObjectiveDisplayName().set(packet, scoreboardReflection.fromString(title));
            scoreboardReflection.getPacketPlayOutScoreboardObjectiveHealthDisplay().set(packet, scoreboardReflection.getIntegerHealthDisplay());
            // Resends the objective with mode 2 instead of 0 to change the display name the client
            // already has; health display gets the same value as in initialize.
            scoreboardReflection.getPacketPlayOutScoreboardObjectiveMode().set(packet, 2);
            scoreboardReflection.sendPacket(player, packet);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLine(Player player, String teamName, String prefix, String suffix, boolean forceLegacy) {
        try {
            Object packet = scoreboardReflection.getPacketPlayOutScoreboardTeamConstructor().newInstance();
            scoreboardReflection.getPacketPlayOutScoreboardTeamName().set(packet, teamName);
            // Mode 2 updates an existing team, unlike the 0 that registerTeam sends to create it
            // and the 1 that unregisterTeam sends.
            scoreboardReflection.getPacketPlayOutScoreboardTeamMode().set(packet, 2);
            // Depending on isVersionSpecificNMS, the team text goes either into fields on the
            // packet itself or into a separate team-data object wrapped in an Optional.
            if(scoreboardReflection.isVersionSpecificNMS()) {
                scoreboardReflection.getPacketPlayOutScoreboardTeamDisplayName().set(packet, scoreboardReflection.fromString(teamName));
                scoreboardReflection.getPacketPlayOutScoreboardTeamPrefix().set(packet, scoreboardReflection.fromString(prefix));
                scoreboardReflection.getPacketPlayOutScoreboardTeamSuffix().set(packet, scoreboardReflection.fromString(suffix));
                // In this branch the colour is set only when forceLegacy is true.
                if(forceLegacy) scoreboardReflection.getPacketPlayOutScoreboardTeamColor().set(packet, scoreboardReflection.getChatColorWhite());
            } else {
                Object teamData = scoreboardReflection.getScoreboardTeamDataConstructor().newInstance();
                scoreboardReflection.getScoreboardTeamDataDisplayName().set(teamData, scoreboardReflection.fromString(teamName));
                scoreboardReflection.getScoreboardTeamDataPrefix().set(teamData, scoreboardReflection.fromString(prefix));
                scoreboardReflection.getScoreboardTeamDataSuffix().set(teamData, scoreboardReflection.fromString(suffix));
                // In this branch the colour is always white, and visibility and collision are
                // fixed at ALWAYS, whatever forceLegacy says.
                scoreboardReflection.getScoreboardTeamDataColor().set(teamData, scoreboardReflection.getChatColorWhite());
                scoreboardReflection.getScoreboardTeamDataNametagVisibility().set(teamData, "ALWAYS");
                scoreboardReflection.getScoreboardTeamDataCollisionRule().set(teamData, "ALWAYS");
                scoreboardReflection.getPacketPlayOutScoreboardTeamData().set(packet, Optional.of(teamData));
            }
            scoreboardReflection.sendPacket(player, packet);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remove(PlayerScoreboard playerScoreboard) {
        try {
            Object packet = scoreboardReflection.getPacketPlayOutScoreboardObjectiveConstructor().newInstance();
            scoreboardReflection.getPacketPlayOutScoreboardObjectiveName().set(packet, playerScoreboard.getScoreboardPlayer().getObjectiveName());
            scoreboardReflection.getPacketPlayOutScoreboardObjectiveMode().set(packet, 1);
            // The packet is built before the validity check but is sent only when the scoreboard
            // still has a player.
            if(isValid(playerScoreboard)) scoreboardReflection.sendPacket(playerScoreboard.getScoreboardPlayer(), packet);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateScore(PlayerScoreboard playerScoreboard, String teamMember, int score) {
        try {
            Object packet = scoreboardReflection.getPacketPlayOutScoreboardScoreConstructor().newInstance();
            scoreboardReflection.getPacketPlayOutScoreboardScoreName().set(packet, teamMember);
            // The score packet names both the entry and this player's objective, and it carries
            // the change action that ScoreboardReflection supplies.
            scoreboardReflection.getPacketPlayOutScoreboardScoreObjectiveName().set(packet, playerScoreboard.getScoreboardPlayer().getObjectiveName());
            scoreboardReflection.getPacketPlayOutScoreboardScoreValue().set(packet, score);
            scoreboardReflection.getPacketPlayOutScoreboardScoreAction().set(packet, scoreboardReflection.getScoreboardActionChange());
            if(isValid(playerScoreboard)) scoreboardReflection.sendPacket(playerScoreboard.getScoreboardPlayer(), packet);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetScores(Player player, String name) {
        try {
            Object packet = scoreboardReflection.getPacketPlayOutScoreboardScoreConstructor().newInstance();
            scoreboardReflection.getPacketPlayOutScoreboardScoreName().set(packet, name);
            // Sets only the entry name and the remove action before sending.
            scoreboardReflection.getPacketPlayOutScoreboardScoreAction().set(packet, scoreboardReflection.getScoreboardActionRemove());
            scoreboardReflection.sendPacket(player, packet);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerTeam(Player player, String name, String teamMember, boolean forceLegacy) {
        try {
            Object packet = scoreboardReflection.getPacketPlayOutScoreboardTeamConstructor().newInstance();
            scoreboardReflection.getPacketPlayOutScoreboardTeamName().set(packet, name);
            // The new team gets exactly one member, teamMember, in a singleton list; prefix and
            // suffix start empty until setLine fills them.
            scoreboardReflection.getPacketPlayOutScoreboardTeamNames().set(packet, Collections.singletonList(teamMember));
            // Mode 0 creates the team; unlike the Bukkit backend, this packet is sent on every
            // call, with no check for an existing team.
            scoreboardReflection.getPacketPlayOutScoreboardTeamMode().set(packet, 0);
            if(scoreboardReflection.isVersionSpecificNMS()) {
                scoreboardReflection.getPacketPlayOutScoreboardTeamDisplayName().set(packet, scoreboardReflection.fromString(name));
                scoreboardReflection.getPacketPlayOutScoreboardTeamPrefix().set(packet, scoreboardReflection.fromString(""));
                scoreboardReflection.getPacketPlayOutScoreboardTeamSuffix().set(packet, scoreboardReflection.fromString(""));
                if(forceLegacy) scoreboardReflection.getPacketPlayOutScoreboardTeamColor().set(packet, scoreboardReflection.getChatColorWhite());
            } else {
                Object teamData = scoreboardReflection.getScoreboardTeamDataConstructor().newInstance();
                scoreboardReflection.getScoreboardTeamDataDisplayName().set(teamData, scoreboardReflection.fromString(name));
                scoreboardReflection.getScoreboardTeamDataPrefix().set(teamData, scoreboardReflection.fromString(""));
                scoreboardReflection.getScoreboardTeamDataSuffix().set(teamData, scoreboardReflection.fromString(""));
                scoreboardReflection.getScoreboardTeamDataColor().set(teamData, scoreboardReflection.getChatColorWhite());
                scoreboardReflection.getScoreboardTeamDataNametagVisibility().set(teamData, "ALWAYS");
                scoreboardReflection.getScoreboardTeamDataCollisionRule().set(teamData, "ALWAYS");
                scoreboardReflection.getPacketPlayOutScoreboardTeamData().set(packet, Optional.of(teamData));
            }
            scoreboardReflection.sendPacket(player, packet);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterTeam(Player player, String name) {
        try {
            Object packet = scoreboardReflection.getPacketPlayOutScoreboardTeamConstructor().newInstance();
            scoreboardReflection.getPacketPlayOutScoreboardTeamName().set(packet, name);
            // Mode 1 removes the team by name alone; no other field is filled.
            scoreboardReflection.getPacketPlayOutScoreboardTeamMode().set(packet, 1);
            scoreboardReflection.sendPacket(player, packet);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
