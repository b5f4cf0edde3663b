package com.prinevia.games.fruitcut.engine.core;

/**
 * Game time in milliseconds. It advances only while the game runs, and reset() starts a new
 * game at 0; the countdown of a timed game is measured against it.
 */
public class GameClock {
    private long elapsed;
    private long start;
    private long countdown;

    void advance(long millis) {
        elapsed += millis;
    }

    long elapsed() {
        return elapsed;
    }

    public long getTime() {
        return elapsed - start;
    }

    public void reset() {
        start = elapsed;
    }

    public void setCountdown(int seconds) {
        countdown = seconds * 1000L;
    }

    public long getRemainingMillis() {
        return countdown - getTime();
    }
}
