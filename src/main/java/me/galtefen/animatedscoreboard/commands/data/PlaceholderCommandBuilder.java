/*
 * Builder node for a positional value rather than a fixed word: the inherited label is display
 * text such as "<player>", while key names both its entry in the parent and its PlaceholderData
 * slot. create mirrors the base version but produces a PlaceholderSubCommand carrying the key and
 * type, with the same caching and registration only when asked.
 */
package me.galtefen.animatedscoreboard.commands.data;

import me.galtefen.animatedscoreboard.AnimatedScoreboard;

@SuppressWarnings("UnusedReturnValue")
public class PlaceholderCommandBuilder extends CommandBuilder {

    private final String key;
    private final PlaceholderType<?> type;

    protected PlaceholderCommandBuilder(CommandBuilder parent, String command, String key, PlaceholderType<?> type) {
        super(parent, command);

        this.key = key;
        this.type = type;
    }

    @Override
    protected SubCommand create(AnimatedScoreboard plugin, boolean register) {
        if (this.finalProduct == null) {
            SubCommand command = new PlaceholderSubCommand(plugin, this.command, this.permission, this.executor, this.key, this.type);

            this.subCommands.forEach((subCommand, builder) -> {
                SubCommand sub = builder.create(plugin, false);
                sub.setParent(command);

                command.arguments.put(subCommand, sub);
            });

            if (register)
                this.register(command);

            this.finalProduct = command;

            return command;
        } else {
            return this.finalProduct;
        }
    }
}
