/*
 * Reads a display section that holds a title list and a board list. The title becomes the first
 * line and cycles through its frames at display.title-interval, which defaults to 1. One static
 * line follows for each board entry.
 */
package me.galtefen.animatedscoreboard.objects.format.syntax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.galtefen.animatedscoreboard.config.PlayerScoreboardFile;
import me.galtefen.animatedscoreboard.objects.format.FileSyntax;
import me.galtefen.animatedscoreboard.objects.format.FormattedLine;

public class ExpandedListSyntax implements FileSyntax {
    @Override
    public boolean isApplicable(PlayerScoreboardFile file) {
        return file.isConfigurationSection("display") && file.isList("display.title") && file.isList("display.board");
    }

    @Override
    public List<FormattedLine> parse(PlayerScoreboardFile file) {
        List<FormattedLine> lines = new ArrayList<>();
        // The title line gets the fixed score "0".
        lines.add(new FormattedLine(file.getStringList("display.title"), file.getInt("display.title-interval", 1), false, "0"));
        List<String> displayLines = file.getStringList("display.board");
        // The title already sits in lines, so the first board entry gets max - 1: three board
        // entries give 2, 1 and 0.
        int max = Math.min(15, displayLines.size());
        for(String display : displayLines) {
            lines.add(new FormattedLine(Arrays.asList(display), 1, false, String.valueOf(max - lines.size())));
        }
        return lines;
    }
}
