/*
 * Reads a plain list under the display key as the board, making one static line per entry with an
 * interval of 1 and no random order.
 */
package me.galtefen.animatedscoreboard.objects.format.syntax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.galtefen.animatedscoreboard.config.PlayerScoreboardFile;
import me.galtefen.animatedscoreboard.objects.format.FileSyntax;
import me.galtefen.animatedscoreboard.objects.format.FormattedLine;

public class CompactListSyntax implements FileSyntax {
    @Override
    public boolean isApplicable(PlayerScoreboardFile file) {
        return file.isList("display");
    }

    @Override
    public List<FormattedLine> parse(PlayerScoreboardFile file) {
        List<String> displayLines = file.getStringList("display");
        List<FormattedLine> lines = new ArrayList<>();
        // Scores count down to 0 as lines.size() grows: three entries give max 2, so the lines get
        // 2, 1 and 0.
        int max = Math.min(15, displayLines.size() - 1);
        for(String display : displayLines) {
            lines.add(new FormattedLine(Arrays.asList(display), 1, false, String.valueOf(max - lines.size())));
        }
        return lines;
    }
}
