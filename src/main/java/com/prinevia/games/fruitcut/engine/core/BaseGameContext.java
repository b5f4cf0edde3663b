package com.prinevia.games.fruitcut.engine.core;

import android.os.Handler;
import android.os.SystemClock;

import com.prinevia.games.fruitcut.framework.BaseActivity;

/**
 * What every part of the game shares: the game clock, the frame delta and the way to post an
 * event to the activity. The activity ticks it once a frame.
 */
public class BaseGameContext {
    /**
     * Milliseconds in one unit of the frame delta.
     */
    private static final float DELTA_UNIT = 50f;

    private final Handler handler;
    private final GameClock clock = new GameClock();
    private long lastFrame = -1;
    private float delta;
    private boolean paused;

    public BaseGameContext(BaseActivity activity, Handler handler) {
        this.handler = handler;
        activity.setGameContext(this);
    }

    /**
     * Measures the frame against the host clock; game time runs unless the game is paused.
     */
    public void tick() {
        long now = SystemClock.uptimeMillis();
        long millis = lastFrame < 0 ? 0 : now - lastFrame;
        lastFrame = now;
        delta = millis / DELTA_UNIT;
        if (!paused) {
            clock.advance(millis);
        }
    }

    /**
     * Sends code to the activity's handler, which runs it on the UI thread.
     */
    public void postEvent(int code) {
        handler.sendEmptyMessage(code);
    }

    public GameClock getClock() {
        return clock;
    }

    /**
     * The last frame's length in delta units (50 ms).
     */
    public float getDelta() {
        return delta;
    }

    /**
     * Game time in milliseconds since start; unlike the clock it is never reset.
     */
    public long currentTime() {
        return clock.elapsed();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
