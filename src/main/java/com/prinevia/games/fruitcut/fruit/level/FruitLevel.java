/*
 * Runs a level in which fruits sit on targets, grow in, wait for a slice, and then all fly off.
 * State 0 grows every visible target to maxScale. checkStart then moves to state 1, which starts
 * the pendulum hint and lets the blade controller run. A slice in state 1 on a fruit that belongs
 * to a target launches every visible target's fruit and moves to state 2. When no launched fruit
 * is still active, the level posts the sliced target's frame as an event and stops at state -1.
 * Subclasses supply the targets array and startIndex, and call launchTarget and resetTargetState
 * from reset.
 */
package com.prinevia.games.fruitcut.fruit.level;

import android.view.MotionEvent;

import com.prinevia.games.fruitcut.engine.Actor;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.fruit.effects.BladeController;
import com.prinevia.games.fruitcut.fruit.effects.BladeTrail;
import com.prinevia.games.fruitcut.fruit.effects.FruitLayer;
import com.prinevia.games.fruitcut.fruit.effects.FruitManager;
import com.prinevia.games.fruitcut.fruit.effects.FruitSpawner;
import com.prinevia.games.fruitcut.fruit.effects.Pendulum;
import com.prinevia.games.fruitcut.fruit.effects.SlicePoint;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.sprite.CompositeSprite;

public abstract class FruitLevel extends Actor implements FruitLayer.FruitListener, BladeController.SliceListener {

    protected BladeTrail scene = null;
    /**
     * Holds the frame of the target whose fruit was sliced; it is posted as the event once all
     * launched fruit is gone.
     */
    protected int targetId = -1;
    /**
     * Index into targets used as the pendulum origin when a touch selects no target; each subclass
     * must set it before the level runs.
     */
    protected int startIndex = -1;
    protected CompositeSprite[] targets = null;
    protected FruitManager effects = null;
    protected FruitLayer factory = null;
    protected float touchX = 0.0F;
    protected float touchY = 0.0F;
    public float maxScale = 1.0F;
    /**
     * Level state: 0 growing in, 1 running, 2 targets launched, -1 finished.
     */
    protected int state = 0;
    public float minScale = 0.3F;
    public float shrinkSpeed = 0.07F;
    protected FruitSpawner motion = null;
    protected Pendulum timer = null;
    protected BladeController sequencer = null;
    /**
     * Set on ACTION_DOWN and consumed by resolveTouch, so one press moves the hint at most once.
     */
    protected boolean touchPending = false;

    public FruitLevel(GameContext ctx, int id) {
        super(ctx, id);
        this.scene = ctx.backgroundLayer;
        this.motion = ctx.pieceLayer;
        this.factory = ctx.sliceLayer;
        this.effects = ctx.effectLayer;
        this.sequencer = ctx.inputHandler;
        this.timer = ctx.pendulumLayer;
        this.state = 0;
        // These constructor values replace the field initializers, so a level grows from 0.2 to
        // 1.0 at 0.13 per unit of delta.
        this.minScale = 0.2f;
        this.maxScale = 1.0f;
        this.shrinkSpeed = 0.13f;
    }

    protected CompositeSprite createTarget(int spriteId, int baseFrame, int wobbleFrame) {
        CompositeSprite target = new CompositeSprite(spriteId, game.resources, baseFrame, wobbleFrame);
        target.scale = this.minScale;
        return target;
    }

    protected void resetTargets() {
        if (this.targets != null) {
            int count = this.targets.length;
            for (int i = 0; i < count; i++) {
                Fruit fruit = this.targets[i].attachment;
                if (fruit != null) {
                    fruit.active = false;
                }
                this.targets[i].attachment = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, int action) {
        this.touchX = x;
        this.touchY = y;
        if (action == MotionEvent.ACTION_DOWN) {
            this.touchPending = true;
        }
    }

    @Override
    public void onEvent(int eventId, float x, float y) {
    }

    @Override
    public void onShow() {
        super.onShow();
        // Registers this level with the slice layer and the blade controller so its slice and
        // missed-fruit callbacks reach it.
        this.factory.setListener(this);
        this.sequencer.setListener(this);
    }

    @Override
    public void onHide() {
        // Clears the pendulum, detaches and deactivates every target fruit, and lets the slice
        // layer drop dead fruit, so nothing from this level carries over after it is hidden.
        this.timer.reset();
        clearTargets();
        this.factory.removeDead();
        this.sequencer.stopped = false;
        this.sequencer.paused = false;
    }

    /**
     * Draw order sets the layering: target bodies, then loose pieces and fruit, then target heads
     * above the fruit, then effects, blade trail and pendulum. Targets whose stateIndex is 2 are
     * skipped because they have shrunk out.
     */
    @Override
    public void render(DrawContext gl) {
        int targetCount = this.targets.length;

        for (int i = 0; i < targetCount; ++i) {
            CompositeSprite target = this.targets[i];
            if (target.stateIndex != 2) {
                target.draw(gl);
            }
        }

        this.motion.render(gl);
        this.factory.draw(gl);
        this.renderTargets(gl);
        this.effects.draw(gl);
        this.sequencer.renderTrail(gl);
        this.timer.render(gl);
    }

    /**
     * Spawns a fruit that stays still on its target: it has no velocity or gravity until
     * activateTargets launches it, and its modelId copies the target's frame so onSliced can find
     * the target again.
     */
    protected void launchTarget(CompositeSprite target, int fruitType) {
        Fruit fruit = this.factory.spawnFruitType(fruitType);
        fruit.setVelocityX(0.0F);
        fruit.setVelocityY(0.0F);
        fruit.setGravity(0.0F);
        fruit.modelId = target.frame;
        target.attachment = fruit;
        fruit.setX(target.x);
        fruit.setY(target.y);
        fruit.scale = target.scale;
    }

    protected void clearTargets() {
        if (this.targets != null) {
            int count = this.targets.length;

            for (int i = 0; i < count; ++i) {
                CompositeSprite target = this.targets[i];
                Fruit fruit = target.attachment;
                if (fruit != null) {
                    fruit.active = false;
                }
                target.attachment = null;
            }
        }

    }

    @Override
    public boolean isBlocked(Fruit fruit) {
        boolean blocked = false;
        int total = this.targets.length;
        for (int i = 0; i < total; ++i) {
            CompositeSprite target = this.targets[i];
            if (target.flag && target.attachment == fruit) {
                blocked = true;
                break;
            }
        }
        return blocked;
    }

    public void resetTargetState() {
        int count = this.targets.length;
        for (int i = 0; i < count; ++i) {
            CompositeSprite target = this.targets[i];
            target.scale = this.minScale;
            // stateIndex 0 restarts the grow-in that tick runs.
            target.stateIndex = 0;
        }
    }

    /**
     * Every visible target must have an attachment, which reset provides through launchTarget; a
     * hidden target is skipped even if it has none.
     */
    public void activateTargets() {
        int count = this.targets.length;
        for (int i = 0; i < count; ++i) {
            CompositeSprite target = this.targets[i];
            if (target.visible) {
                target.attachment.launch(target.targetX, target.targetY, target.angle);
                target.setState();
            }
        }
    }

    public void renderTargets(DrawContext gl) {
        int count = this.targets.length;
        for (int i = 0; i < count; ++i) {
            CompositeSprite target = this.targets[i];
            if (target.stateIndex != 2) {
                target.drawHead(gl);
            }
        }
    }

    // Moves the swing hint to the selectable target under the touch, or to the start target.
    public void resolveTouch() {
        // Only a target with flag false counts, within 70 units on both axes. For example, a touch
        // at (-140, -50) hits a target at (-150, -46) because dx 10 and dy 4 are both under 70.
        // The first match in array order wins.
        if (this.touchPending && this.state == 1) {
            int selected = this.startIndex;
            int count = this.targets.length;

            for (int i = 0; i < count; ++i) {
                CompositeSprite target = this.targets[i];
                if (!target.flag && Math.abs(this.touchX - target.x) < 70.0F && Math.abs(this.touchY - target.y) < 70.0F) {
                    selected = i;
                    break;
                }
            }

            this.touchPending = false;
            this.timer.setOrigin(this.targets[selected].x, this.targets[selected].y);
            this.timer.advance();
        }
    }

    @Override
    public void tick(GameContext ctx) {
        this.resolveTouch();
        int count = this.targets.length;
        float dt = ctx.getDelta();

        for (int i = 0; i < count; ++i) {
            CompositeSprite target = this.targets[i];
            if (!target.visible) {
                continue;
            }

            // State 0 grows the target in, state 1 shrinks it out.
            float nextScale;
            switch (target.stateIndex) {
                case 0:
                    // With dt of 1 each tick, scale goes from 0.2 to 0.98 after six ticks; the
                    // seventh would reach 1.11, so it is clamped to 1.0 and stateIndex becomes 3,
                    // which checkStart waits for.
                    nextScale = target.scale + this.shrinkSpeed * dt;
                    if (nextScale >= this.maxScale) {
                        target.stateIndex = 3;
                        target.scale = this.maxScale;
                    } else {
                        target.scale = nextScale;
                    }
                    // Keeps the attached fruit the same size as its target while growing; other
                    // states leave the fruit's scale alone.
                    target.attachment.scale = target.scale;
                    break;
                case 1:
                    // The shrink-out ends at minScale with stateIndex 2, after which render and
                    // renderTargets stop drawing the target.
                    nextScale = target.scale - this.shrinkSpeed * dt;
                    if (nextScale > this.minScale) {
                        target.scale = nextScale;
                    } else {
                        target.stateIndex = 2;
                        target.scale = this.minScale;
                    }
                    break;
            }

            // Rotation wraps by one turn past ±360. For example, speed 2 from 359.5 gives 361.5,
            // which becomes 1.5.
            target.rotation += target.speed * dt;
            if (target.rotation > 360.0F) {
                target.rotation -= 360.0F;
            }

            if (target.rotation < -360.0F) {
                target.rotation += 360.0F;
            }
        }

        this.motion.update(ctx);
        this.factory.update(ctx);
        this.effects.update(ctx);
        this.sequencer.update(ctx);
        // checkStart runs after the layers update so that it sees this tick's scale changes, and
        // before the pendulum updates so that a start that happens this tick is already applied.
        this.checkStart();
        this.timer.update(ctx);
    }

    // Starts the level once every visible target has finished growing in.
    protected void checkStart() {
        switch (this.state) {
            case 0:
                int count = this.targets.length;
                for (int i = 0; i < count; ++i) {
                    CompositeSprite target = this.targets[i];
                    if (target.visible && target.stateIndex != 3) {
                        return;
                    }
                }

                // Runs only once per reset, because state leaves 0 here; the subclass hook runs
                // before the pendulum advances and the blade is released.
                this.state = 1;
                this.onLevelStart();
                this.timer.advance();
                this.sequencer.stopped = false;
        }
    }

    protected void onLevelStart() {
    }

    @Override
    public void reset() {
        this.timer.enable();
        // Keeps the blade controller stopped while targets grow in; checkStart clears this when
        // the level starts running.
        this.sequencer.stopped = true;
        this.sequencer.paused = false;
        this.factory.setListener(this);
        this.sequencer.setListener(this);
        this.motion.advance();
        this.effects.clear();
        // Deactivates and detaches the previous fruits so the subclass reset can launch new ones.
        this.resetTargets();
    }

    @Override
    public void onSliced(Fruit fruit, SlicePoint info) {
        if (this.state == 1) {
            // Every slice while running feeds pieces and effects, but only a fruit whose modelId
            // matches some target's frame ends the running state.
            fruit.delay = 1.5f;
            this.motion.spawnFruit(fruit, info);
            this.effects.spawnFruit(fruit, info);
            int modelId = fruit.modelId;
            int targetIndex = -1;
            int count = this.targets.length;

            for (int i = 0; i < count; ++i) {
                if (this.targets[i].frame == modelId) {
                    targetIndex = i;
                    break;
                }
            }

            if (targetIndex != -1) {
                // Stops the hint and the blade, launches all visible targets together, and enters
                // state 2 so that later slices in this method do nothing.
                this.timer.disable();
                this.targetId = modelId;
                this.sequencer.stopped = true;
                this.activateTargets();
                this.state = 2;
            }
        }
    }

    @Override
    public void onUpdate(GameContext context) {
    }

    @Override
    public void onFruitMissed(Fruit fruit) {
        int activeCount = 0;
        if (this.state == 2) {
            int count = this.targets.length;
            for (int i = 0; i < count; ++i) {
                CompositeSprite target = this.targets[i];
                if (target.visible && target.attachment.active) {
                    ++activeCount;
                }
            }

            if (activeCount == 0) {
                game.postEvent(this.targetId);
                this.state = -1;
            }
        }
    }
}
