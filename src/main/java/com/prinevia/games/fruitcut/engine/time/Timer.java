package com.prinevia.games.fruitcut.engine.time;

import com.prinevia.games.fruitcut.fruit.GameContext;

/**
 * A stopwatch on game time.
 */
public class Timer {
    private final GameContext game;
    private long start;

    public Timer(GameContext game) {
        this.game = game;
        reset();
    }

    public void reset() {
        start = game.currentTime();
    }

    /**
     * Milliseconds of game time since reset().
     */
    public float consumeDelta() {
        return game.currentTime() - start;
    }
}
