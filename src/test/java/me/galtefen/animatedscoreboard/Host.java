package me.galtefen.animatedscoreboard;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import consolehost.ConsoleHost;

/**
 * Runs the plug-in on the console host in a test's folder, the way the start command does.
 */
final class Host implements AutoCloseable {

    private final ConsoleHost host;

    Host(Path folder, boolean versioned) {
        this.host = ConsoleHost.start(folder.toFile(), versioned);
    }

    Host(Path folder) {
        // Tests use the versioned server by default; when no v1_16_R3 server class can be loaded,
        // the host logs a warning and runs the plain server instead.
        this(folder, true);
    }

    /**
     * Writes a file of the plug-in's data folder before the host starts, or while it runs.
     */
    static void write(Path folder, String file, String text) {
        Path path = folder.resolve("plugins/AnimatedScoreboard").resolve(file);
        try {
            // Missing parent folders are created, and an existing file is overwritten, not
            // appended to.
            Files.createDirectories(path.getParent());
            Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String run(String... lines) {
        StringBuilder output = new StringBuilder();
        for (String line : lines) {
            // The outputs are joined in order, so a check on the result covers every line that was
            // run.
            output.append(host.run(line));
        }
        return output.toString();
    }

    /**
     * The title, then "score text" rows; empty when the player sees no sidebar.
     */
    List<String> sidebar(String player) {
        String output = run("sidebar " + player).trim();
        // \R splits on any line break, CRLF included. Arrays.asList gives a fixed-size list, while
        // the empty case gives an ArrayList.
        return output.equals("(no sidebar)") ? new ArrayList<>() : Arrays.asList(output.split("\\R"));
    }

    /**
     * The sidebar's line at index after each of n single ticks.
     */
    List<String> watch(String player, int index, int ticks) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < ticks; i++) {
            run("tick");
            // This throws IndexOutOfBoundsException if the board has fewer lines than index, or no
            // sidebar is shown.
            seen.add(sidebar(player).get(index));
        }
        return seen;
    }

    String output() {
        return host.getOutput();
    }

    @Override
    public void close() {
        host.stop();
    }
}
