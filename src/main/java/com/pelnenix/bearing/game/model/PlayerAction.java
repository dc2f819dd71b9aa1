package com.pelnenix.bearing.game.model;

/**
 * An action of the player in the event's game.
 */
public class PlayerAction {

    public enum TriggerName {
        VIEW_SCHEDULE
    }
}
