package com.prinevia.games.fruitcut.engine.scene;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.GameContext;

/**
 * A layer of the game scene: updated and drawn each frame by the screen that owns it.
 */
public class BaseSpawner {
    protected GameContext game;

    public BaseSpawner(GameContext game) {
        this.game = game;
    }

    public void update(GameContext context) {
    }

    public void render(DrawContext context) {
    }

    public void draw(DrawContext context) {
    }

    public void advance() {
    }

    public void reset() {
    }

    public void onPause() {
    }
}
