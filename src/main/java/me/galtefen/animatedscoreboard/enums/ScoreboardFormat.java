package me.galtefen.animatedscoreboard.enums;

import java.util.List;

import me.galtefen.animatedscoreboard.config.PlayerScoreboardFile;
import me.galtefen.animatedscoreboard.objects.format.FileSyntax;
import me.galtefen.animatedscoreboard.objects.format.FormattedLine;
import me.galtefen.animatedscoreboard.objects.format.syntax.CompactListSyntax;
import me.galtefen.animatedscoreboard.objects.format.syntax.ExpandedListSyntax;
import me.galtefen.animatedscoreboard.objects.format.syntax.ExpandedSyntax;

/**
 * The layouts a scoreboard file may be written in, tried in this order.
 */
public enum ScoreboardFormat {
    /**
     * One syntax instance serves every file.
     */
    COMPACT_LIST(new CompactListSyntax()),
    EXPANDED_LIST(new ExpandedListSyntax()),
    EXPANDED(new ExpandedSyntax());

    private final FileSyntax syntax;

    ScoreboardFormat(FileSyntax syntax) {
        this.syntax = syntax;
    }

    /**
     * @return the first format whose syntax understands the file, or null when none does
     */
    public static ScoreboardFormat getFormat(PlayerScoreboardFile file) {
        // values() keeps declaration order, so a file that two syntaxes accept gets the earlier
        // one. Reordering the constants changes which format wins.
        for (ScoreboardFormat format : values()) {
            if (format.syntax.isApplicable(file)) {
                return format;
            }
        }
        // Callers must handle null for a file in no known layout.
        return null;
    }

    public List<FormattedLine> parse(PlayerScoreboardFile file) {
        return syntax.parse(file);
    }
}
