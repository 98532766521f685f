/*
 * Holds one trigger's settings, which are set only in the constructor and have no setters.
 * PlayerTriggerHandler.addTrigger builds it; checkTrigger reads the condition and player method
 * and passes the whole trigger to ScoreboardPlayer.switchTemporaryScoreboard.
 */
package me.galtefen.animatedscoreboard.objects.trigger;

import me.galtefen.animatedscoreboard.objects.trigger.reflection.TriggerMethod;

public class Trigger {
    
    private String					eventName;
    private PlayerScoreboardTriggerTemplate boardToTrigger;
    private String					condition;
    /**
     * The registration log in addTrigger describes this value as a number of ticks.
     */
    private long					stayTime;
    private TriggerMethod				playerMethod;
    
    public boolean hasCondition() {
        // Null and empty both mean no condition. checkTrigger ignores every trigger for which this
        // returns true.
        return condition != null && !condition.isEmpty();
    }
    
    private boolean resetScoreboard;
    
    public Trigger(String eventName,
                   PlayerScoreboardTriggerTemplate boardToTrigger,
                   String condition,
                   long stayTime,
                   TriggerMethod playerMethod, boolean resetScoreboard) {
        super();
        this.eventName = eventName;
        this.boardToTrigger = boardToTrigger;
        this.condition = condition;
        this.stayTime = stayTime;
        this.playerMethod = playerMethod;
        this.resetScoreboard = resetScoreboard;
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
    
    public boolean resetScoreboard() {
        return this.resetScoreboard;
    }
}
