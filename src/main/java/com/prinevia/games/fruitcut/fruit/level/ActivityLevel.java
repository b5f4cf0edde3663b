/*
 * Builds a three-target level around a fixed origin, with a hub mesh drawn behind the targets and
 * a right-hand wobble target that can swing. The constructor lays out the targets and makes the
 * center one the fallback for touches. Reset attaches a fresh fruit to each target and restarts
 * the grow-in. Once the base class moves the level to its running state, onLevelStart resets the
 * swing when the activity reports a connection, and tick updates the swing only while the level is
 * running.
 */
package com.prinevia.games.fruitcut.fruit.level;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.GameActivity;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.sprite.CompositeSprite;
import com.prinevia.games.fruitcut.sprite.MeshSprite;
import com.prinevia.games.fruitcut.sprite.WobbleSprite;

public class ActivityLevel extends FruitLevel {
    /**
     * Targets are placed relative to this origin: left and right sit 150 to each side with y
     * raised by 44, so they land at (-150, -46) and (150, -46), and the center sits at (0, -90).
     */
    private float originX = 0.0F;
    private float originY = -90.0F;
    protected CompositeSprite leftTarget = null;
    protected MeshSprite hub = null;
    protected WobbleSprite rightTarget = null;
    protected CompositeSprite centerTarget = null;
    private GameActivity activity;

    public ActivityLevel(GameContext ctx, GameActivity act, int tracker) {
        super(ctx, tracker);
        activity = act;
        hub = new MeshSprite(ctx.resources, 131);
        hub.setPosition(0.0F, 40.0F);
        leftTarget = createTarget(17, 117, 128);
        leftTarget.scaleX = 0.95F;
        leftTarget.setPosition(originX - 150.0F, originY + 44.0F);
        leftTarget.setHeadPosition(0.0F, -25.0F, -20.0F);
        leftTarget.setTarget(-3.0F, 20.0F, -2.2F);
        leftTarget.speed = 2.0F;
        centerTarget = createTarget(18, 116, 136);
        centerTarget.setPosition(originX, originY);
        centerTarget.setHeadPosition(0.0F, -38.0F, 0.0F);
        centerTarget.setTarget(4.0F, 25.0F, -2.2F);
        centerTarget.speed = -2.0F;
        // The wobble target is built by its own helper but still goes into the CompositeSprite
        // array, so it takes part in all base-class growth, touch and slice handling.
        rightTarget = createWideTarget(19, 115, 133, 134);
        rightTarget.scaleX = 1.2F;
        rightTarget.setPosition(originX + 150.0F, originY + 44.0F);
        rightTarget.setHeadPosition(0.0F, -32.0F, 20.0F);
        rightTarget.setTarget(3.5F, 18.0F, -2.2F);
        rightTarget.speed = 2.0F;
        targets = new CompositeSprite[]{leftTarget, centerTarget, rightTarget};
        // Index 1 is the center target, which is picked when a touch hits no selectable target.
        startIndex = 1;
        state = 0;
    }

    private WobbleSprite createWideTarget(int index, int normalFrame, int hoverFrame, int activeFrame) {
        WobbleSprite wobbleSprite = new WobbleSprite(index, game.resources, normalFrame, hoverFrame, activeFrame);
        // Starts at minScale, as createTarget does, so the base tick can grow it in while its
        // stateIndex is 0.
        wobbleSprite.scale = this.minScale;
        return wobbleSprite;
    }

    @Override
    public void render(DrawContext context) {
        scene.draw(context);
        hub.draw(context);
        super.render(context);
    }

    @Override
    public void tick(GameContext context) {
        super.tick(context);
        if (this.state == 1) {
            this.rightTarget.updateSwing(context);
        }
    }

    @Override
    public void reset() {
        // super.reset must run first because it deactivates and detaches the previous fruits, so
        // the launches below attach fresh ones.
        super.reset();
        this.timer.setOrigin(centerTarget.x, centerTarget.y);
        launchTarget(leftTarget, 0);
        launchTarget(centerTarget, 9);
        launchTarget(rightTarget, 3);
        // Resetting the scale after launching is enough, because the grow-in step in tick copies
        // each target's scale onto its fruit every frame.
        resetTargetState();
        state = 0;
    }

    @Override
    protected void onLevelStart() {
        if (activity.isConnected()) {
            rightTarget.resetSwing();
        }
    }
}
