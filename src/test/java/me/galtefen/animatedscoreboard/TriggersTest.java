/*
 * Tests event triggers. Each test writes trigger YAML files into a temporary folder next to the
 * board tboard, starts a Host on that folder, drives it with text commands, and checks the first
 * sidebar line or the log. tboard's two title frames, One and Two, show both which board a player
 * sees and how far its animation has run.
 */
package me.galtefen.animatedscoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TriggersTest {

    private static final String WORLD_EVENT = "event: org.bukkit.event.player.PlayerChangedWorldEvent\n";

    @TempDir
    Path folder;

    @BeforeEach
    void triggerBoard() {
        // With title-interval 10, the assertions below expect the title One for the board's first
        // ten ticks and Two after that.
        Host.write(folder, "scoreboards/tboard.yml", "display:\n  title: [One, Two]\n  title-interval: 10\n  board: [row]\n");
    }

    private void trigger(String file, String event, String method, boolean reset) {
        // stay-time 40 is the window the first test checks. The board shows two ticks after the
        // event and is gone 47 ticks after it.
        Host.write(folder, "triggers/" + file, event + "trigger-scoreboard: tboard\nstay-time: 40\n"
                + "target-player: " + method + "\nreset-on-trigger: " + reset + "\n");
    }

    @Test
    void eventShowsTheTriggerBoardForItsStayTime() {
        trigger("world.yml", WORLD_EVENT, "getPlayer", false);
        try (Host host = new Host(folder)) {
            // The world change comes 25 ticks after the join, and two ticks later the trigger
            // board's first title frame is expected.
            host.run("join Steve", "tick 25", "world Steve nether", "tick 2");
            assertEquals("One", host.sidebar("Steve").get(0));

            // By now 47 ticks have passed since the event, which is past the 40-tick stay time, so
            // the default board, whose title contains Animated, is expected back.
            host.run("tick 45");
            assertTrue(host.sidebar("Steve").get(0).contains("Animated"));
        }
    }

    @Test
    void sameEventAgainKeepsTheBoardUnlessResetIsSet() {
        trigger("world.yml", WORLD_EVENT, "getPlayer", false);
        try (Host host = new Host(folder)) {
            host.run("join Steve", "tick 25", "world Steve nether", "tick 15");
            // The second event comes 15 ticks into the trigger board's stay. Without reset, the
            // animation keeps counting and is 17 ticks in, so frame Two is expected.
            host.run("world Steve world", "tick 2");
            assertEquals("Two", host.sidebar("Steve").get(0));
            // This is 37 ticks after the second event but 52 after the first. Still seeing a
            // tboard frame means the stay time was counted again from the second event.
            host.run("tick 35");
            assertTrue(host.sidebar("Steve").get(0).matches("One|Two"), "the stay time restarted");
        }
        trigger("world.yml", WORLD_EVENT, "getPlayer", true);
        try (Host host = new Host(folder)) {
            host.run("join Steve", "tick 25", "world Steve nether", "tick 15");
            host.run("world Steve world", "tick 2");
            // With reset-on-trigger true, the second event restarts the animation, so the first
            // frame shows again.
            assertEquals("One", host.sidebar("Steve").get(0));
        }
    }

    @Test
    void eventWhosePlayerHasNoBoardIsPassedOver() {
        trigger("quit.yml", "event: org.bukkit.event.player.PlayerQuitEvent\n", "getPlayer", false);
        try (Host host = new Host(folder)) {
            host.run("join Steve", "tick 25", "quit Steve");

            // A listener that throws is logged with Could not pass event, so the absence of that
            // text shows the quit was handled without an exception.
            assertFalse(host.output().contains("Could not pass event"), host.output());
        }
    }

    @Test
    void invalidTriggersAreReportedAndSkipped() {
        trigger("a.yml", "event: org.bukkit.event.player.NoSuchEvent\n", "getPlayer", false);
        trigger("b.yml", "event: org.bukkit.event.player.PlayerJoinEvent\n", "getNothing", false);
        trigger("c.yml", WORLD_EVENT, "getPlayer", false);
        // d names the same event as c, so one of the two is expected to be rejected as already
        // registered.
        trigger("d.yml", WORLD_EVENT, "getPlayer", false);
        // e has a condition and no stay-time, and the test asserts nothing about it.
        Host.write(folder, "triggers/e.yml", "event: org.bukkit.event.player.PlayerQuitEvent\n"
                + "trigger-scoreboard: tboard\ntarget-player: getPlayer\ncondition: 'x'\n");
        try (Host host = new Host(folder)) {
            String log = host.output();
            assertTrue(log.contains("NoSuchEvent is not an event class"), log);
            assertTrue(log.contains("PlayerJoinEvent names a player method the event does not have"), log);
            assertTrue(log.contains("PlayerChangedWorldEvent is already registered"), log);

            // The valid trigger of c and d still swaps the board after the invalid files have been
            // skipped.
            host.run("join Steve", "tick 25", "world Steve nether", "tick 2");
            assertEquals("One", host.sidebar("Steve").get(0));
        }
    }

    @Test
    void bundledExampleIsWrittenButNotRegistered() {
        try (Host host = new Host(folder)) {
            host.run("join Steve", "tick 25", "world Steve nether", "tick 2");

            // With no trigger files written, the bundled example appears on disk. The missing
            // registration message shows it was not loaded as a trigger.
            assertTrue(folder.resolve("plugins/AnimatedScoreboard/triggers/trigger.yml").toFile().isFile());
            assertTrue(!host.output().contains("Successfully registered"));
        }
    }
}
