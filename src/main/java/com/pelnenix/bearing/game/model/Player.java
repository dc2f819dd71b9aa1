package com.pelnenix.bearing.game.model;

/**
 * The user's player in the open event's game.
 */
public class Player {

    private final boolean leadershipShown;
    private final boolean halted;

    public Player(boolean leadershipShown, boolean halted) {
        this.leadershipShown = leadershipShown;
        this.halted = halted;
    }

    /**
     * @return whether the player is shown on the leaderboard
     */
    public boolean isLeadershipShown() {
        return leadershipShown;
    }

    /**
     * @return whether the player has stopped playing the game
     */
    public boolean isHalted() {
        return halted;
    }
}
