// Console host for the server stand-in, written for this project.
package consolehost;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs the plug-in on the stand-in server and drives it with text commands, one a line:
 * join, quit, world, op, perm, cmd, tab, tick, sidebar and stop. Everything it prints (log
 * records, messages, results) goes through one PrintStream; {@link #run(String)} returns what
 * one command printed, so tests can drive it without a process.
 */
public final class ConsoleHost {

    /** Stand-in for the PlaceholderAPI plug-in, so the plug-in finds it enabled. */
    public static final class PlaceholderApiPlugin extends JavaPlugin {
    }

    private static final Pattern SENDER_LINE = Pattern.compile("(\\S+)\\s+(\\S+)(?: (.*))?", Pattern.DOTALL);

    private final ByteArrayOutputStream all = new ByteArrayOutputStream();
    private final ByteArrayOutputStream current = new ByteArrayOutputStream();
    private final PrintStream out;
    private CraftServer server;
    private JavaPlugin placeholderApi;
    private JavaPlugin plugin;
    private boolean stopped;

    private ConsoleHost(final PrintStream echo) {
        OutputStream tee = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) {
                synchronized (ConsoleHost.this.all) {
                    all.write(bytes, offset, length);
                    current.write(bytes, offset, length);
                }
                if (echo != null) {
                    echo.write(bytes, offset, length);
                    echo.flush();
                }
            }
        };
        try {
            out = new PrintStream(tee, true, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a host whose output is only captured (see {@link #getOutput()}). */
    public static ConsoleHost start(File serverFolder, boolean versioned) {
        return start(serverFolder, versioned, null);
    }

    /**
     * Creates the server (the v1_16_R3 one when versioned), enables the PlaceholderAPI stand-in,
     * then loads and enables the plug-in named by plugin.yml on the classpath. Output is captured
     * and also copied to echo unless it is null.
     *
     * @throws IllegalStateException when plugin.yml or its main class cannot be loaded
     */
    public static ConsoleHost start(File serverFolder, boolean versioned, PrintStream echo) {
        ConsoleHost host = new ConsoleHost(echo);
        host.boot(serverFolder, versioned);
        return host;
    }

    private void boot(File serverFolder, boolean versioned) {
        server = createServer(serverFolder, versioned);
        server.setOut(out);
        server.getLogger().addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                String name = record.getLoggerName();
                String source = name == null || name.isEmpty() ? "" : "[" + name + "] ";
                String time = new SimpleDateFormat("HH:mm:ss").format(new Date(record.getMillis()));
                String message = formatter.formatMessage(record);
                out.println(("[" + time + " " + record.getLevel().getName() + "] " + source + message).replace(ChatColor.COLOR_CHAR, '&'));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(server);
        if (versioned && !server.getClass().getPackage().getName().endsWith("v1_16_R3")) {
            server.getLogger().warning("No versioned server on the classpath; running the plain server");
        }
        placeholderApi = new PlaceholderApiPlugin();
        server.enablePlugin(placeholderApi, new PluginDescriptionFile("PlaceholderAPI", "stand-in", PlaceholderApiPlugin.class.getName()));
        InputStream yml = ConsoleHost.class.getClassLoader().getResourceAsStream("plugin.yml");
        if (yml == null) {
            throw new IllegalStateException("plugin.yml is not on the classpath");
        }
        PluginDescriptionFile description;
        try (InputStreamReader reader = new InputStreamReader(yml, StandardCharsets.UTF_8)) {
            description = new PluginDescriptionFile(reader);
            plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot load the plug-in: " + e, e);
        }
        server.enablePlugin(plugin, description);
        out.flush();
    }

    private static CraftServer createServer(File serverFolder, boolean versioned) {
        if (versioned) {
            try {
                Class<?> type = Class.forName("org.bukkit.craftbukkit.v1_16_R3.CraftServer");
                return (CraftServer) type.getConstructor(File.class).newInstance(serverFolder);
            } catch (ClassNotFoundException e) {
                return new CraftServer(serverFolder);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the versioned server: " + e, e);
            }
        }
        return new CraftServer(serverFolder);
    }

    public CraftServer getServer() {
        return server;
    }

    /** The plug-in's main class instance. */
    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** The stream everything is printed through. */
    public PrintStream getOut() {
        return out;
    }

    /** Everything printed since the host started. */
    public String getOutput() {
        synchronized (all) {
            return new String(all.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Runs one command line and returns what it printed (including log records meanwhile). */
    public synchronized String run(String line) {
        synchronized (all) {
            current.reset();
        }
        try {
            execute(line);
        } catch (RuntimeException e) {
            out.println("Error: " + e);
        }
        // The plug-in loads and stores player settings asynchronously; each line waits for that
        // work, so the next line sees it done. The common pool runs it where its parallelism is
        // at least 2 (.mvn/jvm.config and the pom set it).
        ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
        out.flush();
        synchronized (all) {
            return new String(current.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Disables the plug-in (its onDisable runs), then the PlaceholderAPI stand-in. */
    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            server.disablePlugin(plugin);
            server.disablePlugin(placeholderApi);
            ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
            out.flush();
        }
    }

    private void execute(String line) {
        String text = line.replaceAll("^\\s+|[\r\n]+$", "");
        if (text.isEmpty() || text.startsWith("#")) {
            return;
        }
        String[] args = text.trim().split("\\s+");
        String command = args[0].toLowerCase();
        if (stopped) {
            out.println("The host is stopped");
            return;
        }
        switch (command) {
            case "join":
                if (args.length < 2) {
                    out.println("Usage: join <player> [world]");
                } else if (server.getPlayerExact(args[1]) != null) {
                    out.println(args[1] + " is already online");
                } else {
                    server.join(args[1], args.length > 2 ? args[2] : "world");
                }
                break;
            case "quit":
            case "op":
                CraftPlayer leaving = player(args, 2, "Usage: " + command + " <player>");
                if (leaving != null && command.equals("quit")) {
                    server.quit(leaving);
                } else if (leaving != null) {
                    leaving.setOp(true);
                }
                break;
            case "world":
                CraftPlayer moving = player(args, 3, "Usage: world <player> <world>");
                if (moving != null) {
                    server.changeWorld(moving, server.getWorld(args[2]));
                }
                break;
            case "perm":
                CraftPlayer granted = player(args, 3, "Usage: perm <player> <permission>");
                if (granted != null) {
                    granted.addPermission(args[2]);
                }
                break;
            case "cmd":
            case "tab":
                senderCommand(command, text);
                break;
            case "tick":
                tick(args);
                break;
            case "sidebar":
                CraftPlayer viewer = player(args, 2, "Usage: sidebar <player>");
                if (viewer != null) {
                    printSidebar(viewer);
                }
                break;
            case "stop":
                stop();
                break;
            default:
                out.println("Unknown host command: " + args[0]);
        }
    }

    /** The online player named by args[1], or null after printing the usage or an error. */
    private CraftPlayer player(String[] args, int count, String usage) {
        if (args.length < count) {
            out.println(usage);
            return null;
        }
        CraftPlayer player = (CraftPlayer) server.getPlayerExact(args[1]);
        if (player == null) {
            out.println("Unknown player: " + args[1]);
        }
        return player;
    }

    private void senderCommand(String command, String text) {
        Matcher matcher = SENDER_LINE.matcher(text);
        if (!matcher.matches() || matcher.group(3) == null || (command.equals("cmd") && matcher.group(3).trim().isEmpty())) {
            out.println("Usage: " + command + " <player|console> <command line>");
            return;
        }
        String name = matcher.group(2);
        CommandSender sender = name.equalsIgnoreCase("console") ? server.getConsoleSender() : server.getPlayerExact(name);
        if (sender == null) {
            out.println("Unknown player: " + name);
        } else if (command.equals("cmd")) {
            if (!server.dispatchCommand(sender, matcher.group(3))) {
                out.println("Unknown command");
            }
        } else {
            List<String> completions = server.tabComplete(sender, matcher.group(3));
            out.println(completions == null ? "Unknown command" : completions.toString());
        }
    }

    private void tick(String[] args) {
        int count;
        try {
            count = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        } catch (NumberFormatException e) {
            count = -1;
        }
        if (count < 0) {
            out.println("Usage: tick [n]");
        }
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    private void printSidebar(CraftPlayer player) {
        String title = player.getSidebarTitle();
        if (title == null) {
            out.println("(no sidebar)");
            return;
        }
        server.print(title);
        for (Map.Entry<String, Integer> row : player.getSidebarRows()) {
            server.print(row.getValue() + " " + row.getKey());
        }
    }

    /** Arguments: [--unversioned] [serverFolder]; reads commands from standard input. */
    public static void main(String[] args) throws IOException {
        boolean versioned = true;
        File folder = new File("target/server");
        for (String arg : args) {
            if (arg.equals("--unversioned")) {
                versioned = false;
            } else {
                folder = new File(arg);
            }
        }
        ConsoleHost host = start(folder, versioned, System.out);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !host.isStopped() && (line = input.readLine()) != null;) {
            host.run(line);
        }
        host.stop();
        System.out.flush();
        System.exit(0);
    }
}
