/*
 * Checks how tags, intervals and file layouts show on the sidebar. The start helper writes the
 * default board, starts a host, joins Steve and ticks 25; each test then ticks one at a time and
 * reads sidebar lines. A row reads as its score, a space, the team prefix, the row's entry and
 * then the suffix, so row 1 ends in &1&r.
 */
package me.galtefen.animatedscoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisplayTest {

    @TempDir
    Path folder;

    /**
     * With versioned false the plug-in reports the Bukkit scoreboard API instead of packets, as
     * the long-row test checks.
     */
    private Host start(String board, boolean versioned) {
        Host.write(folder, "scoreboards/defaultscoreboard.yml", board);
        Host host = new Host(folder, versioned);
        host.run("join Steve", "tick 25");
        return host;
    }

    /**
     * How many ticks in a row each shown text lasted, the first and last run left out.
     */
    private static List<Integer> runs(List<String> seen) {
        // For A, A, B, B, B, A the loop adds 2 when B starts and 3 when A returns; the last run is
        // never added.
        List<Integer> runs = new ArrayList<>();
        int length = 1;
        for (int i = 1; i < seen.size(); i++) {
            if (seen.get(i).equals(seen.get(i - 1))) {
                length++;
            } else {
                runs.add(length);
                length = 1;
            }
        }
        // Dropping the first run removes the one cut short by when watching began, so A, A, B, B,
        // B, A yields just 3.
        return runs.subList(1, runs.size());
    }

    @Test
    void framesChangeAtTheirInterval() {
        // Interval 5 on two frames: the title swaps between A and B every five ticks.
        try (Host host = start("display:\n  title:\n    text: [A, B]\n    interval: 5\n  row:\n    text: [x]\n", true)) {
            List<String> titles = host.watch("Steve", 0, 30);

            assertEquals(Collections.singleton(5), new HashSet<>(runs(titles)));
            assertTrue(titles.contains("A") && titles.contains("B"));
        }
    }

    @Test
    void scrollMovesOneCharacterAStep() {
        String board = "display:\n  - 'T'\n  - '<scroll width=5 space=2 update=2>abcdefgh</scroll>'\n"
                + "  - '<scroll width=5 space=2 update=2>&aabcdefgh</scroll>'\n"
                + "  - '<scroll width=5 space=8>abc</scroll>'\n  - '<scroll width=5>See \u00A7 5</scroll>'\n";
        try (Host host = start(board, true)) {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                host.run("tick");
                List<String> sidebar = host.sidebar("Steve");
                assertEquals(5, sidebar.size(), host.output());
                // Index 1 is the first row, and substring(2) drops its one-digit score and the
                // space.
                rows.add(sidebar.get(1));
                // Colour codes take no room: the coloured row shows five characters too.
                assertEquals(5, sidebar.get(2).substring(2).replaceAll("&.", "").length(), sidebar.toString());
            }

            // update=2 makes every scrolled text last two ticks.
            assertEquals(Collections.singleton(2), new HashSet<>(runs(rows)));
            for (int i = 2; i < rows.size(); i++) {
                String before = rows.get(i - 2).substring(2);
                String now = rows.get(i).substring(2);
                // Two ticks apart the window has moved one character left: the last four
                // characters before are the first four now.
                assertEquals(before.substring(1, 5), now.substring(0, 4), rows.toString());
            }
        }
    }

    @Test
    void stayAndUpdateFramesHoldAsTheirAttributesSay() {
        String board = "display:\n  title:\n    text: [T]\n"
                + "  stay:\n    text: ['<stay ticks=12>S</stay>', 'P']\n    interval: 3\n"
                + "  update:\n    text: ['<update ticks=2>U</update>', 'Q']\n    interval: 4\n";
        try (Host host = start(board, true)) {
            List<String> stay = new ArrayList<>();
            List<String> update = new ArrayList<>();
            // Sixty ticks take both lines through several cycles, so both run lengths show up.
            for (int i = 0; i < 60; i++) {
                host.run("tick");
                List<String> sidebar = host.sidebar("Steve");
                stay.add(sidebar.get(1));
                update.add(sidebar.get(2));
            }

            // stay holds S for its 12 ticks and one more; the update frame stays the line's interval
            // and one more, since its stay defaults to that interval.
            assertEquals(new HashSet<>(Arrays.asList(3, 13)), new HashSet<>(runs(stay)), stay.toString());
            assertEquals(new HashSet<>(Arrays.asList(4, 5)), new HashSet<>(runs(update)), update.toString());
        }
    }

    @Test
    void repeatRepeatsItsText() {
        try (Host host = start("display:\n  - 'T'\n  - '<repeat times=3>ab</repeat>'\n", true)) {
            // Three copies of ab, shown with score 0 as the last row and row 1's entry.
            assertEquals("0 ababab&1&r", host.sidebar("Steve").get(1));
        }
    }

    @Test
    void threeLayoutsGiveTheirBoards() {
        // The same board written as a plain list, as a title and a board list, and as named lines
        // where the second has score 7.
        String[] layouts = {
                "display:\n  - 'T'\n  - 'r1'\n  - 'r2'\n",
                "display:\n  title: ['T']\n  board: ['r1', 'r2']\n",
                "display:\n  title:\n    text: ['T']\n  one:\n    text: ['r1']\n  two:\n    text: ['r2']\n    score: 7\n"};
        List<List<String>> boards = new ArrayList<>();
        for (String layout : layouts) {
            try (Host host = start(layout, true)) {
                boards.add(host.sidebar("Steve"));
            }
        }

        assertEquals(Arrays.asList("T", "1 r1&1&r", "0 r2&2&r"), boards.get(0));
        assertEquals(Arrays.asList("T", "1 r1&1&r", "0 r2&2&r"), boards.get(1));
        // Rows without a score count down to 0 from the top; r2's score of 7 puts it above r1's 1.
        assertEquals(Arrays.asList("T", "7 r2&2&r", "1 r1&1&r"), boards.get(2));
    }

    @Test
    void fileInNoLayoutIsReported() {
        // A display holding a number fits no layout, so the file is reported and no sidebar is
        // shown.
        try (Host host = start("display: 5\n", true)) {
            assertTrue(host.output().contains("Scoreboard file 'defaultscoreboard.yml' has an invalid syntax!"));
            assertTrue(host.sidebar("Steve").isEmpty());
        }
    }

    @Test
    void longRowShowsWholeThroughTheBukkitApi() {
        // The part before &b is exactly 64 characters, so the cut falls right before &b and the
        // suffix starts with the &a still in effect.
        String text = "&aThis row is longer than one team prefix may be, so it goes on &bin the suffix";
        // Here &a plus 61 x's is 63 characters, so character 64 is the colour sign of &c; the cut
        // moves back one to 63 and &c goes whole into the suffix.
        String cut = "&a" + repeat('x', 61) + "&cand a colour code at the cut";
        try (Host host = start("display:\n  - 'T'\n  - '" + text + "'\n  - '" + cut + "'\n", false)) {
            List<String> sidebar = host.sidebar("Steve");

            assertTrue(host.output().contains("Bukkit scoreboard API"));
            String row = sidebar.get(1).substring(2);
            String prefix = row.substring(0, row.indexOf("&1&r"));
            assertEquals(64, prefix.length());
            // The 4 skips the row's entry &1&r and the 2 skips the &a the suffix repeats.
            assertEquals(text, prefix + row.substring(prefix.length() + 4 + 2));
            String cutRow = sidebar.get(2).substring(2);
            assertEquals("&a" + repeat('x', 61) + "&2&r&a&cand a colour code at the cut", cutRow);
        }
    }

    @Test
    void boardComesBackWhenItsScoreboardIsTakenAway() {
        try (Host host = start("display:\n  - 'T'\n  - 'row'\n", false)) {
            // Giving Steve the main scoreboard takes the plug-in's board away from him.
            Bukkit.getPlayerExact("Steve").setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
            host.run("tick 3");

            assertEquals(Arrays.asList("T", "0 row&1&r"), host.sidebar("Steve"));
        }
    }

    private static String repeat(char character, int times) {
        char[] characters = new char[times];
        Arrays.fill(characters, character);
        return new String(characters);
    }
}
