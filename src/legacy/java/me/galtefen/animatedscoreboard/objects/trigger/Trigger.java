/*
 * Holds one event-to-board registration. It has no setters, so its values stay as the constructor
 * sets them, and PlayerTriggerHandler reads them when a matching event fires.
 */
package me.galtefen.animatedscoreboard.objects.trigger;

import me.galtefen.animatedscoreboard.objects.trigger.reflection.TriggerMethod;

/**
 * Trigger to setup the right Player scoreboard.
 *
 */
public class Trigger {

    private String eventName;
    private PlayerScoreboardTriggerTemplate boardToTrigger;
    private String condition;
    /**
     * Ticks; ScoreboardPlayer counts this down once per tickScoreboards call and switches back
     * when it reaches zero.
     */
    private long stayTime;
    private TriggerMethod playerMethod;

    /**
     * A null condition and "" both count as no condition.
     */
    public boolean hasCondition() {
        return this.condition != null && !this.condition.isEmpty();
    }

    public Trigger(String eventName, PlayerScoreboardTriggerTemplate boardToTrigger, String condition, long stayTime, TriggerMethod playerMethod) {
        this.eventName = eventName;
        this.boardToTrigger = boardToTrigger;
        this.condition = condition;
        this.stayTime = stayTime;
        this.playerMethod = playerMethod;
    }

    public String getEventName() {
        return eventName;
    }

    public PlayerScoreboardTriggerTemplate getBoardToTrigger() {
        return boardToTrigger;
    }

    public String getCondition() {
        return condition;
    }

    public long getStayTime() {
        return stayTime;
    }

    public TriggerMethod getPlayerMethod() {
        return playerMethod;
    }
}
