package com.prinevia.games.fruitcut.engine;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.GameContext;

/**
 * A screen of the game. The activity drives it through reset, start, stop, suspend, resume,
 * update and draw; subclasses fill in the hooks these call. state is the screen code.
 */
public class Actor {
    public final int state;
    protected final GameContext game;
    private boolean suspended;

    public Actor(GameContext game, int state) {
        this.game = game;
        this.state = state;
    }

    public void reset() {
        suspended = false;
        game.setPaused(false);
    }

    public void start() {
        suspended = false;
        game.setPaused(false);
        onShow();
    }

    public void stop() {
        onHide();
    }

    /**
     * Holds the screen: it is drawn but not updated, and the game clock stops.
     */
    public void suspend() {
        suspended = true;
        game.setPaused(true);
        onPause();
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void resume() {
        suspended = false;
        game.setPaused(false);
        onResume();
    }

    public void prepare(GameContext context) {
    }

    public void update(GameContext context) {
        tick(context);
    }

    public void draw(DrawContext context) {
        render(context);
    }

    public void onTouch(float x, float y, int action) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void tick(GameContext context) {
    }

    public void render(DrawContext context) {
    }

    public void onEvent(int eventId, float x, float y) {
    }

    public void requestRefresh() {
    }

    public boolean isInteractive() {
        return false;
    }
}
