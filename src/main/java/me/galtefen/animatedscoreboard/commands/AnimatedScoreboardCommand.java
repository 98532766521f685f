/*
 * Defines the whole "animatedscoreboard" command tree through CommandBuilder and registers it with
 * the server. build() adds fixed words such as help, info, reload, list and debug, each with a
 * permission and an executor. It also adds placeholder nodes that capture a player or scoreboard
 * name into PlaceholderData for the executor. One ToggleCommand and one SwitchCommand instance
 * each serve several nodes, and the final build call turns the builders into SubCommand nodes
 * bound to the server command.
 */
package me.galtefen.animatedscoreboard.commands;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;
import me.galtefen.animatedscoreboard.commands.data.CommandBuilder;
import me.galtefen.animatedscoreboard.commands.placeholders.PlayerPlaceholder;
import me.galtefen.animatedscoreboard.commands.placeholders.ScoreboardPlaceholder;
import me.galtefen.animatedscoreboard.commands.subcommands.DebugCommand;
import me.galtefen.animatedscoreboard.commands.subcommands.HelpCommand;
import me.galtefen.animatedscoreboard.commands.subcommands.InfoCommand;
import me.galtefen.animatedscoreboard.commands.subcommands.ListCommand;
import me.galtefen.animatedscoreboard.commands.subcommands.ReloadCommand;
import me.galtefen.animatedscoreboard.commands.subcommands.SwitchCommand;
import me.galtefen.animatedscoreboard.commands.subcommands.ToggleCommand;

public class AnimatedScoreboardCommand {

    /**
     * Handed to executors, the scoreboard placeholder and the final build.
     */
    private final AnimatedScoreboard plugin;

    public void build() {
        CommandBuilder commandBuilder = CommandBuilder.builder("animatedscoreboard");

        // One placeholder instance is shared by every node that takes a player.
        PlayerPlaceholder playerPlaceholder = new PlayerPlaceholder();
        ScoreboardPlaceholder scoreboardPlaceholder = new ScoreboardPlaceholder(plugin);

        commandBuilder
            .argument("help")
            .permission("animatedscoreboard.help")
            .executor(new HelpCommand());

        commandBuilder
            .argument("info")
            .permission("animatedscoreboard.info")
            .executor(new InfoCommand(plugin));

        commandBuilder
            .argument("reload")
            .permission("animatedscoreboard.admin")
            .executor(new ReloadCommand(plugin));

        // "toggle" alone runs toggleCommand; "toggle <player>" stores the player under "target"
        // and also needs the ".other" permission.
        CommandBuilder toggle = commandBuilder.argument("toggle").permission("animatedscoreboard.toggle");
        ToggleCommand toggleCommand = new ToggleCommand(plugin);
        toggle.executor(toggleCommand);
        toggle.placeholder("<player>", "target", playerPlaceholder).executor(toggleCommand).permission("animatedscoreboard.toggle.other");
        // Each call acts on the node the previous call returned: the first executor lands on "on",
        // then placeholder(...) yields its "<player>" child, so the second executor and the
        // permission go to that child and "on" has no permission of its own.
        toggle.argument("on").executor(toggleCommand.getToggleOnSubCommand()).placeholder("<player>", "target", playerPlaceholder).executor(toggleCommand.getToggleOnSubCommand()).permission("animatedscoreboard.toggle.other");
        toggle.argument("off").executor(toggleCommand.getToggleOffSubCommand()).placeholder("<player>", "target", playerPlaceholder).executor(toggleCommand.getToggleOffSubCommand()).permission("animatedscoreboard.toggle.other");

        CommandBuilder switchBuilder = commandBuilder.argument("switch").permission("animatedscoreboard.switch");
        SwitchCommand switchCommand = new SwitchCommand(plugin);
        // "switch <scoreboard>" and "switch <scoreboard> <player>" both run switchCommand;
        // ".other" is set only on the nested player node, not on the scoreboard node.
        switchBuilder.placeholder("<scoreboard>", "scoreboard", scoreboardPlaceholder).executor(switchCommand).placeholder("<player>", "target", playerPlaceholder).permission("animatedscoreboard.switch.other").executor(switchCommand);

        commandBuilder
            .argument("list")
            .permission("animatedscoreboard.list")
            .executor(new ListCommand(plugin));

        commandBuilder
            .argument("debug")
            .permission("animatedscoreboard.admin")
            .executor(new DebugCommand(plugin));

        // Only this root is registered; every child is created with register false.
        commandBuilder.build(plugin, true);
    }

    public AnimatedScoreboardCommand(AnimatedScoreboard plugin) {
        this.plugin = plugin;
    }
}
