// Stand-in for the server API, written for this project.
package org.bukkit.scoreboard;

/**
 * The score of one entry on one objective.
 */
public class Score {

    private final Objective objective;
    private final String entry;

    Score(Objective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    public String getEntry() {
        return entry;
    }

    public Objective getObjective() {
        return objective;
    }

    /** The score, 0 while unset. */
    public int getScore() {
        objective.check();
        Integer score = objective.scores.get(entry);
        return score == null ? 0 : score;
    }

    public void setScore(int score) {
        objective.check();
        objective.scores.put(entry, score);
    }

    public boolean isScoreSet() {
        objective.check();
        return objective.scores.containsKey(entry);
    }
}
