/*
 * Reads a display section whose children are named line entries, each with its own text list,
 * interval, random flag and optional score. It produces one line for each child key, in the order
 * the key set iterates.
 */
package me.galtefen.animatedscoreboard.objects.format.syntax;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.galtefen.animatedscoreboard.config.PlayerScoreboardFile;
import me.galtefen.animatedscoreboard.objects.format.FileSyntax;
import me.galtefen.animatedscoreboard.objects.format.FormattedLine;

public class ExpandedSyntax implements FileSyntax {
    @Override
    public boolean isApplicable(PlayerScoreboardFile file) {
        // Matches only when neither display.title nor display.board is a list, so files that
        // ExpandedListSyntax takes are not parsed here.
        return file.isConfigurationSection("display") && !file.isList("display.title") && !file.isList("display.board");
    }

    @Override
    public List<FormattedLine> parse(PlayerScoreboardFile file) {
        // Stops with an error that names the file when the display key is absent.
        if(!file.contains("display")) throw new RuntimeException("Display is null in '" + file.getFileName() + "'!");
        Set<String> keys = file.getConfigurationSection("display").getKeys(false);
        List<FormattedLine> lines = new ArrayList<>();
        // Default scores count down from keys.size() - 1: with four keys, entries without a score
        // get 3, 2, 1 and 0 by position.
        int max = Math.min(15, keys.size() - 1);
        for(String display : keys) {
            List<String> text = file.getStringList("display." + display + ".text");
            // The interval defaults to 0 here, while the list syntaxes fix it at 1.
            int update = file.getInt("display." + display + ".interval", 0);
            boolean random = file.getBoolean("display." + display + ".random", false);
            String score = file.getString("display." + display + ".score", String.valueOf(max - lines.size()));
            lines.add(new FormattedLine(text, update, random, score));
        }
        return lines;
    }
}
