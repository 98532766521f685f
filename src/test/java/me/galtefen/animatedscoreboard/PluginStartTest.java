/*
 * Checks start-up and how each player's board is chosen on a console host: packets by default, the
 * placeholder flag, world boards with a global fallback, boards gated by permission and a board
 * file created from the default. It also checks that unreadable data files are left as they were
 * and that a board toggled off stays off across restarts and a move from file to SQLite storage.
 */
package me.galtefen.animatedscoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginStartTest {

    @TempDir
    Path folder;

    @Test
    void joiningPlayerSeesTheDefaultBoardThroughPackets() {
        try (Host host = new Host(folder)) {
            // Forty ticks let the joined player's board be fully built.
            host.run("join Steve", "tick 40");
            List<String> sidebar = host.sidebar("Steve");

            assertTrue(host.output().contains("Scoreboards are sent as packets"));
            assertTrue(sidebar.get(0).contains("Animated"), sidebar.toString());
            // The welcome row has score 10 and row 1's entry, and the board has a title and five
            // rows.
            assertTrue(sidebar.contains("10 &7Welcome, &aSteve&1&r"), sidebar.toString());
            assertEquals(6, sidebar.size());
        }
    }

    @Test
    void placeholdersStayAsWrittenWhenTheFlagIsOff() {
        // With the flag off, %player_name% is left in the row as written.
        Host.write(folder, "config.yml", "placeholderapi: false\n");
        try (Host host = new Host(folder)) {
            host.run("join Steve", "tick 40");

            assertTrue(host.sidebar("Steve").contains("10 &7Welcome, &a%player_name%&1&r"));
        }
    }

    @Test
    void worldBoardsAndGlobalFallback() {
        // Players in nether get netherboard; any other world falls back to global.
        Host.write(folder, "config.yml", "worlds:\n  nether: netherboard\n  global: defaultscoreboard\n");
        Host.write(folder, "scoreboards/netherboard.yml", "display:\n  - '&cNether'\n  - 'hot'\n");
        try (Host host = new Host(folder)) {
            host.run("join Steve", "join Alex nether", "tick 40");
            assertEquals("&cNether", host.sidebar("Alex").get(0));
            assertTrue(host.sidebar("Steve").get(0).contains("Animated"));

            // Moving Alex to another world chooses the board again, here the global one.
            host.run("world Alex world", "tick 2");
            assertTrue(host.sidebar("Alex").get(0).contains("Animated"));
        }
    }

    @Test
    void firstBoardWhosePermissionThePlayerHoldsWins() {
        // Boards are tried in list order, and vipboard is skipped for anyone without its
        // permission.
        Host.write(folder, "config.yml", "worlds:\n  global: [vipboard, defaultscoreboard]\n"
                + "permissions:\n  vipboard: animatedscoreboard.board.vip\n");
        Host.write(folder, "scoreboards/vipboard.yml", "display:\n  - 'VIP'\n  - 'row'\n");
        try (Host host = new Host(folder)) {
            // The board is chosen again on a world change, now with the permission granted.
            host.run("join Vip", "perm Vip animatedscoreboard.board.vip", "world Vip nether", "join Steve", "tick 40");

            assertEquals("VIP", host.sidebar("Vip").get(0));
            assertTrue(host.sidebar("Steve").get(0).contains("Animated"));
        }
    }

    @Test
    void missingScoreboardFileIsCreatedFromTheDefault() {
        // myboard has no file, so one is written and shows the default board's content.
        Host.write(folder, "config.yml", "worlds:\n  global: myboard\n");
        try (Host host = new Host(folder)) {
            host.run("join Steve", "tick 40");

            assertTrue(Files.exists(folder.resolve("plugins/AnimatedScoreboard/scoreboards/myboard.yml")));
            assertTrue(host.sidebar("Steve").get(0).contains("Animated"));
        }
    }

    @Test
    void filesThatCannotBeReadAreKept() throws Exception {
        Path data = folder.resolve("plugins/AnimatedScoreboard");
        // The unclosed brackets make both YAML files unreadable.
        String config = "worlds:\n  global: [defaultscoreboard\n";
        String players = "enabled: [\n";
        Host.write(folder, "config.yml", config);
        Host.write(folder, "playerdata.yml", players);
        // A SQLite file holding an unrelated table.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + data.resolve("playerdata-sqlite.db"))) {
            connection.createStatement().execute("CREATE TABLE other (x)");
        }
        try (Host host = new Host(folder)) {
            // Even with these files, the board shows and toggling it works.
            host.run("join Steve", "tick 40", "cmd Steve as toggle");
            assertTrue(host.output().contains("now off"));
        }
        // The unreadable files are left byte for byte as written, and the database file is kept.
        assertEquals(config, new String(Files.readAllBytes(data.resolve("config.yml")), StandardCharsets.UTF_8));
        assertEquals(players, new String(Files.readAllBytes(data.resolve("playerdata.yml")), StandardCharsets.UTF_8));
        assertTrue(Files.exists(data.resolve("playerdata-sqlite.db")));

        // The other way round, the unreadable playerdata.yml is not moved into SQLite, and stays.
        Host.write(folder, "config.yml", "storage: sqlite\n");
        new Host(folder).close();
        assertTrue(Files.exists(data.resolve("playerdata.yml")));
    }

    @Test
    void toggledOffBoardStaysOffAcrossRestartsAndStorageChanges() {
        Path data = folder.resolve("plugins/AnimatedScoreboard");
        try (Host host = new Host(folder)) {
            // Quitting after the toggle leaves the off state in file storage.
            host.run("join Steve", "tick 25", "cmd Steve as toggle", "quit Steve");
        }
        // Switching storage to SQLite moves the saved state into the database and removes
        // playerdata.yml.
        Host.write(folder, "config.yml", "storage: sqlite\n");
        try (Host host = new Host(folder)) {
            host.run("join Steve", "tick 40");
            assertTrue(host.sidebar("Steve").isEmpty());
            assertTrue(Files.exists(data.resolve("playerdata-sqlite.db")));
            assertFalse(Files.exists(data.resolve("playerdata.yml")));
            // Now on confirms the board came back off after the move.
            assertTrue(host.run("cmd Steve as toggle").contains("now on"));
        }
        try (Host host = new Host(folder)) {
            host.run("join Steve", "tick 40");
            // The third start runs on SQLite from the config and shows the board turned back on.
            assertTrue(host.output().contains("SQLiteStorage"));
            assertTrue(host.sidebar("Steve").get(0).contains("Animated"));
        }
    }
}
