/*
 * Holds one parsed scoreboard line as the syntax parsers build it: its text frames, an update
 * interval, a random flag and a score.
 */
package me.galtefen.animatedscoreboard.objects.format;

import java.util.List;

public class FormattedLine {

    private final List<String> text;
    private final int update;
    private final boolean random;
    /**
     * The score is kept as text; parsers take it from the configuration or compute it as a
     * countdown.
     */
    private final String score;

    public FormattedLine(List<String> text, int update, boolean random, String score) {
        this.text = text;
        this.update = update;
        this.random = random;
        this.score = score;
    }

    public List<String> getText() {
        return text;
    }

    public int getUpdate() {
        return update;
    }

    public boolean isRandom() {
        return random;
    }

    public String getScore() {
        return score;
    }
}
