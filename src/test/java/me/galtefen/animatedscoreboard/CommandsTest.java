/*
 * Exercises the /as subcommands on a console host. Each test writes a config listing two global
 * boards, joins Steve and ticks until his board is up, then runs commands as Steve or the console.
 * It checks the messages both sides get and what the sidebar then shows.
 */
package me.galtefen.animatedscoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {

    @TempDir
    Path folder;

    @BeforeEach
    void boards() {
        // Only second's file is written, while defaultscoreboard is left to the plug-in; its title
        // contains Animated, as the switch test checks.
        Host.write(folder, "config.yml", "worlds:\n  global: [defaultscoreboard, second]\n");
        Host.write(folder, "scoreboards/second.yml", "display:\n  - 'Second'\n  - 'row'\n");
    }

    @Test
    void toggleTurnsTheBoardOffAndOn() {
        try (Host host = new Host(folder)) {
            // Twenty-five ticks let the board be built before any command runs.
            host.run("join Steve", "tick 25");

            assertTrue(host.run("cmd Steve as toggle").contains("[Steve] &cYour scoreboard is now off."));
            // A command's effect reaches the sidebar only after ticking, hence two ticks before
            // each sidebar check.
            host.run("tick 2");
            assertTrue(host.sidebar("Steve").isEmpty());

            // With on or off the state is set outright rather than flipped, so off after on turns
            // the board off again.
            assertTrue(host.run("cmd Steve as toggle on").contains("now on"));
            host.run("tick 2");
            assertFalse(host.sidebar("Steve").isEmpty());

            assertTrue(host.run("cmd Steve as toggle off").contains("now off"));
            host.run("tick 2");
            assertTrue(host.sidebar("Steve").isEmpty());
        }
    }

    @Test
    void toggleOfAnotherPlayerNeedsAPlayerAndThePermission() {
        try (Host host = new Host(folder)) {
            host.run("join Steve", "tick 25");

            // The console has no board of its own, so toggle without a name is refused; naming
            // another player needs a permission the console holds and Steve does not.
            assertTrue(host.run("cmd console as toggle").contains("[CONSOLE] &cOnly a player can do that"));
            assertTrue(host.run("cmd Steve as toggle Steve").contains("You do not have permission"));

            String output = host.run("cmd console as toggle Steve");
            assertTrue(output.contains("[Steve] &cCONSOLE turned your scoreboard off."), output);
            assertTrue(output.contains("[CONSOLE] &cThe scoreboard of Steve is now off."), output);
        }
    }

    @Test
    void switchShowsTheNamedBoard() {
        try (Host host = new Host(folder)) {
            // Steve is opped because switch is not offered to a plain player, as the tab
            // completion shows.
            host.run("join Steve", "op Steve", "tick 25");

            assertTrue(host.run("cmd Steve as switch second").contains("You now see the scoreboard second"));
            host.run("tick 2");
            assertEquals("Second", host.sidebar("Steve").get(0));

            // The console names the target player, and the target is told who switched the board.
            String output = host.run("cmd console as switch defaultscoreboard Steve");
            assertTrue(output.contains("[Steve] &aCONSOLE switched your scoreboard to defaultscoreboard."), output);
            host.run("tick 2");
            assertTrue(host.sidebar("Steve").get(0).contains("Animated"));

            // An unknown board, a player who is not online and a console without a player argument
            // each get their own refusal.
            assertTrue(host.run("cmd console as switch nope Steve").contains("no scoreboard named &fnope"));
            assertTrue(host.run("cmd console as switch second Nobody").contains("no online player named &fNobody"));
            assertTrue(host.run("cmd console as switch second").contains("Only a player"));
        }
    }

    @Test
    void informationCommands() {
        try (Host host = new Host(folder)) {
            host.run("join Steve", "tick 25");

            assertTrue(host.run("cmd Steve as list").contains("&esecond &7shows on: &fglobal"));
            assertTrue(host.run("cmd Steve as help").contains("&e/as switch <scoreboard> [player]"));
            assertTrue(host.run("cmd Steve as info").contains("&6AnimatedScoreboard &ev1.0.0"));
            assertTrue(host.run("cmd Steve as debug").contains("You do not have permission"));
            host.run("op Steve");
            String debug = host.run("cmd Steve as debug");
            // Debug names the implementation in use and the board Steve sees.
            assertTrue(debug.contains("PacketImplementation") && debug.contains("&6Scoreboard: &fdefaultscoreboard"), debug);
            assertTrue(host.run("cmd Steve as nonsense").contains("Unknown command &f/as nonsense"));
        }
    }

    @Test
    void reloadShowsTheEditedBoard() {
        try (Host host = new Host(folder)) {
            host.run("join Steve", "tick 25");
            // The file is rewritten while the host runs; the reload is what brings the new title
            // in.
            Host.write(folder, "scoreboards/defaultscoreboard.yml", "display:\n  - 'Edited'\n  - 'row'\n");

            assertTrue(host.run("cmd Steve as reload").contains("You do not have permission"));
            assertTrue(host.run("cmd console as reload").contains("reloaded"));
            host.run("tick 25");
            assertEquals("Edited", host.sidebar("Steve").get(0));
        }
    }

    @Test
    void tabCompletionOffersWhatTheSenderMayUse() {
        try (Host host = new Host(folder)) {
            host.run("join Steve");

            // A plain player is offered only help, info, list and toggle; arguments complete by
            // prefix, player names for toggle and board names for switch, so s matches only
            // second.
            assertEquals("[help, info, list, toggle]", host.run("tab Steve as ").trim());
            assertEquals("[Steve]", host.run("tab console as toggle S").trim());
            assertEquals("[second]", host.run("tab console as switch s").trim());
        }
    }
}
