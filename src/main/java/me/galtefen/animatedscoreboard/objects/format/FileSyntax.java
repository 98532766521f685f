/*
 * Each file layout reports whether it matches a file and parses it into lines.
 */
package me.galtefen.animatedscoreboard.objects.format;

import java.util.List;

import me.galtefen.animatedscoreboard.config.PlayerScoreboardFile;

public interface FileSyntax {

    boolean isApplicable(PlayerScoreboardFile file);

    List<FormattedLine> parse(PlayerScoreboardFile file);

}
