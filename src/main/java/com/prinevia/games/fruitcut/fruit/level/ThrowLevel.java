/*
 * Runs a level with three fixed targets and an optional bonus target, and draws a score panel
 * driven by the level id, bonus flag and fruit type, all set from outside. Reset decides whether
 * the bonus target takes part: when the fruit type is 79 or the level is paused it stays hidden,
 * has no fruit, and is flagged. Every slice also posts event 10 after the base class has handled
 * it. The rest of the grow, touch and launch cycle comes from the base level.
 */
package com.prinevia.games.fruitcut.fruit.level;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.fruit.effects.SlicePoint;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.sprite.CompositeSprite;
import com.prinevia.games.fruitcut.sprite.ScorePanel;

public class ThrowLevel extends FruitLevel {
    /**
     * Stored and read through plain accessors; volatile makes a write from one thread visible to
     * readers on another.
     */
    private volatile long startTime;
    private ScorePanel spawner = null;
    private CompositeSprite leftTarget = null;
    private CompositeSprite centerTarget = null;
    private CompositeSprite rightTarget = null;
    private CompositeSprite bonusTarget = null;
    private int levelId = 0;
    private int score = 0;
    protected int fruitType = -1;
    protected boolean bonusActive = false;
    protected float startX = -70.0F;
    protected float startY = -100.0F;
    private boolean paused;

    public ThrowLevel(GameContext ctx, int tracker) {
        super(ctx, tracker);
        // The panel counter starts from levelId, which is 0 here; render refreshes it every frame
        // so that a later setLevelId shows up.
        spawner = new ScorePanel(game.resources);
        spawner.updateCounter(levelId);
        spawner.setPosition(-110.0F, -25.0F);
        bonusTarget = createTarget(68, 115, 146);
        bonusTarget.scaleX = 1.2F;
        bonusTarget.setPosition(-180.0F, 45.0F);
        bonusTarget.setHeadPosition(0.0F, -25.0F, -8.0F);
        bonusTarget.setTarget(3.5F, 18.0F, -2.2F);
        bonusTarget.speed = 2.0F;
        leftTarget = createTarget(65, 118, 128);
        leftTarget.scaleX = 1.2F;
        leftTarget.setPosition(-140.0F, startX);
        leftTarget.setHeadPosition(0.0F, -30.0F, -20.0F);
        leftTarget.setTarget(-3.0F, 20.0F, -2.2F);
        leftTarget.speed = 2.0F;
        centerTarget = createTarget(66, 116, 145);
        centerTarget.setPosition(0.0F, startY);
        centerTarget.setHeadPosition(0.0F, -36.0F, 0.0F);
        centerTarget.setTarget(4.0F, 25.0F, -2.2F);
        centerTarget.speed = -2.0F;
        rightTarget = createTarget(67, 115, 133);
        rightTarget.scaleX = 1.2F;
        rightTarget.setPosition(150.0F, startX);
        rightTarget.setHeadPosition(0.0F, -32.0F, 17.0F);
        rightTarget.setTarget(3.5F, 18.0F, -2.2F);
        rightTarget.speed = 2.0F;
        // Index 1 is the center target, which is the fallback for touches and the pendulum origin
        // after reset.
        startIndex = 1;
        targets = new CompositeSprite[]{leftTarget, centerTarget, rightTarget, bonusTarget};
    }

    public void setLevelId(int id) {
        levelId = id;
    }

    public void setStartTime(long startTimeMs) {
        this.startTime = startTimeMs;
    }

    @Override
    public void render(DrawContext context) {
        scene.draw(context);
        spawner.updateCounter(levelId);
        // The panel is drawn after the background but before the targets, so targets and fruit
        // appear on top of it.
        spawner.draw(context, bonusActive, fruitType);
        super.render(context);
    }

    @Override
    public void onSliced(Fruit fruit, SlicePoint sliceInfo) {
        super.onSliced(fruit, sliceInfo);
        // Posted on every slice, whatever the level state and whether or not the sliced fruit
        // belongs to a target.
        game.postEvent(10);
    }

    public void setBonusActive(boolean active) {
        bonusActive = active;
    }

    public void setFruitType(int fruitType) {
        this.fruitType = fruitType;
    }

    @Override
    public void onFruitMissed(Fruit fruit) {
        // Same counting rule as the base class: a hidden bonus target is skipped before its null
        // attachment is read, and the event fires once, when the last launched fruit stops being
        // active.
        int activeCount = 0;
        if (this.state == 2) {
            for (CompositeSprite target : this.targets) {
                if (target.visible && target.attachment.active) {
                    ++activeCount;
                }
            }

            if (activeCount == 0) {
                if (targetId == 65) {
                    game.postEvent(targetId);
                } else {
                    game.postEvent(targetId);
                }

                state = -1;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        timer.setOrigin(centerTarget.x, centerTarget.y);
        // Either branch launches the same three fruits; only the bonus target's participation
        // changes.
        if (fruitType == 79 || paused) {
            launchTarget(leftTarget, 0);
            launchTarget(centerTarget, 5);
            launchTarget(rightTarget, 3);
            // With visible false and no attachment, the bonus target is skipped by tick,
            // activateTargets, onFruitMissed and rendering of heads and bodies only while
            // stateIndex is not 2; its flag also makes touches ignore it.
            bonusTarget.visible = false;
            bonusTarget.flag = true;
        } else {
            launchTarget(leftTarget, 0);
            launchTarget(centerTarget, 5);
            launchTarget(rightTarget, 3);
            launchTarget(bonusTarget, 2);
            bonusTarget.visible = true;
            // A cleared flag makes the bonus target selectable by touch once the level is running.
            bonusTarget.flag = false;
        }
        resetTargetState();
        state = 0;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevelId() {
        return levelId;
    }

    public int getFruitType() {
        return fruitType;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The paused flag is read only when reset runs, so a pause or resume takes effect at the next
     * reset.
     */
    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }
}
