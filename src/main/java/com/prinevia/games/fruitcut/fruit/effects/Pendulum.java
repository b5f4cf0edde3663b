package com.prinevia.games.fruitcut.fruit.effects;

import com.prinevia.games.fruitcut.engine.scene.BaseSpawner;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.sprite.YScaledSprite;
import com.prinevia.games.fruitcut.fruit.GameContext;

/**
 * A sprite that periodically sweeps across the play area.
 * <p>
 * The pendulum alternates between three animation states:
 * <ol>
 *   <li>{@link #state} 0 — Fade-in: the sprite opacity increases to 1</li>
 *   <li>{@link #state} 1 — Swing: the sprite is repositioned along a linear
 *       trajectory until the configured swing duration elapses</li>
 *   <li>{@link #state} 2 — Fade-out: the sprite opacity decreases to 0,
 *       then the pendulum transitions back to {@link #state} 3 (idle)</li>
 * </ol>
 *
 * <p>A timer-based scheduling mechanism ({@link #advance()}) triggers
 * regular swings at a configurable {@link #threshold} interval.</p>
 *
 * @see com.prinevia.games.fruitcut.engine.scene.BaseSpawner
 */
public class Pendulum extends BaseSpawner {

    /** Mode value that makes a new swing reposition the sprite. */
    public int readyState = 1;

    /** Alternative mode value; not referenced by this class. */
    public int startState = 0;

    /** X position of the pendulum pivot/origin point. */
    public float originX = 0;

    /** Y position of the pendulum pivot/origin point. */
    public float originY = -100;

    /** When {@code true}, the pendulum is disabled and will not swing. */
    protected boolean disabled = false;

    /** Incremental alpha step per frame during fade-in/fade-out animation. */
    private float phaseStep = 0;

    /** The sprite rendered for the pendulum swing animation. */
    protected YScaledSprite sprite = null;

    /** Number of steps each fade-in/fade-out takes. */
    private float phaseLength = 0;

    /** Duration of the swing phase (state 1). */
    public float swingTime = 0;

    /** Total distance the pendulum sweeps across the screen per swing. */
    public float swingDistance = 0;

    /** Speed of the sprite during a swing. */
    public float swingStep = 0;

    /** Time spent so far in the current swing phase. */
    public float elapsed = 0;

    /** Accumulator tracking elapsed time since the last scheduled swing start. */
    public float accumulated = 0;

    /** Time interval between successive pendulum swing triggers. */
    public float threshold = 300;

    /** Per-frame horizontal displacement applied during the swing phase. */
    public float velocityX = 0;

    /** Per-frame vertical displacement applied during the swing phase. */
    public float velocityY = 0;

    /**
     * Current state-machine state.
     * <ul>
     *   <li>0 — fade-in</li>
     *   <li>1 — swing trajectory</li>
     *   <li>2 — fade-out</li>
     *   <li>3 — idle</li>
     * </ul>
     */
    public int state = 3;

    /** Mode compared with {@link #readyState} when a swing starts. */
    public int initialState = readyState;

    /**
     * Creates a new {@code Pendulum} for the given game context.
     *
     * @param context the current {@link com.prinevia.games.fruitcut.fruit.GameContext}
     */
    public Pendulum(GameContext context) {
        super(context);
        sprite = new YScaledSprite(context.resources, 165);
        sprite.setOffset(-66, 5 - sprite.getWidth());
        phaseLength = 7;
        swingTime = 15;
        swingDistance = 150;
        // Overrides the field default of 300.
        threshold = 200;
        // A distance of 150 over 15 time units gives a swing speed of 10 per unit.
        swingStep = swingDistance / swingTime;
        // Fades step once per update, not per elapsed time. At 1/7 alpha per frame, a fade-in
        // takes about seven updates, so fade length depends on frame rate while the swing does
        // not.
        phaseStep = 1 / phaseLength;
        elapsed = 0;
        // Starts idle; the first swing waits for accumulated to pass threshold.
        state = 3;
    }

    /**
     * Starts a new pendulum swing if the pendulum is currently idle (state 3).
     * <p>
     * In the ready mode, the sprite is placed half a swing distance behind
     * the origin along a fixed direction and given a velocity along that
     * direction. It then fades in from alpha 0.</p>
     */
    @Override
    public synchronized void advance() {
        // Calls while a fade or swing is running are ignored; only the idle state starts a new
        // swing.
        if (state == 3) {
            // initialState equals readyState unless it is changed, so this branch normally runs.
            // Otherwise the sprite keeps its last position and velocity.
            if (initialState == readyState) {
                // Fixed direction in radians. The start is half a sweep behind the origin, and the
                // sweep covers swingStep * swingTime = 150, so it ends half a sweep ahead: origin
                // ± 75 along the direction.
                float angle = 3.2463124F;
                float sinVal = (float) Math.sin(angle);
                float cosVal = (float) Math.cos(angle);
                sprite.x = (-swingDistance * cosVal / 2) + originX;
                sprite.y = (-swingDistance * sinVal / 2) + originY;
                velocityX = swingStep * cosVal;
                velocityY = swingStep * sinVal;
                sprite.scale = 1.0F;
                sprite.scaleY = 1.0F;
            }
            // Reset on every start, so each swing fades in from invisible and gets a full
            // swingTime.
            sprite.alpha = 0.0F;
            elapsed = 0.0F;
            accumulated = 0;
            state = 0;
        }
    }

    /**
     * Sets the pendulum's pivot origin point.
     *
     * @param originX the X origin the pendulum swings from
     * @param originY the Y origin the pendulum swings from
     */
    public void setOrigin(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    /**
     * Renders the pendulum sprite unless the pendulum is in the idle state.
     *
     * @param c the current {@link DrawContext}
     */
    @Override
    public void render(DrawContext c) {
        if (this.state != 3) {
            sprite.draw(c);
        }
    }

    /**
     * Advances the pendulum state machine by one frame.
     * <p>
     * During the swing phase, the sprite moves linearly by its velocity.
     * When the elapsed time exceeds {@link #swingTime}, the fade-out phase
     * begins. After fading out completes, the pendulum returns to the idle
     * state.</p>
     *
     * @param context the current frame's update data
     */
    @Override
    public void update(GameContext context) {

        if(! disabled) {
            float dt = context.getDelta();

            //schedule swing
            accumulated += dt;

            // When advance starts a swing it zeroes accumulated, so the next start comes one
            // threshold later. If the pendulum is still busy, only one threshold is removed.
            if (accumulated > threshold) {
                accumulated -= threshold;
                advance();
            }

            //play swing
            switch (state) {
                case 0:
                    if (sprite.alpha < 1.0F) {
                        sprite.alpha += phaseStep;
                        if (sprite.alpha >= 1.0F) {
                            sprite.alpha = 1.0F;
                            //start swing phase
                            state = 1;
                        }
                    }
                    break;
                case 1:
                    // The last step is clamped so total travel is exactly swingTime * swingStep:
                    // with elapsed 14 and dt 3, the sprite moves for only 1 unit. elapsed is not
                    // advanced; the state change ends the phase.
                    if (elapsed + dt > swingTime) {
                        dt = swingTime - elapsed;
                        state = 2;
                    } else {
                        elapsed += dt;
                    }

                    sprite.x += velocityX * dt;
                    sprite.y += velocityY * dt;

                    break;
                case 2:
                    sprite.alpha -= phaseStep;
                    // The strict < 0 test means alpha must pass below zero, so with float rounding
                    // the fade-out can take one step more than the fade-in.
                    if (sprite.alpha < 0) {
                        sprite.alpha = 0;
                        state = 3;
                    }
                    break;
            }
        }
    }

    /** Disables the pendulum and returns it to the idle state. */
    public void disable() {
        this.disabled = true;
        // Forcing idle hides the sprite at once, since render skips state 3. accumulated is kept.
        this.state = 3;
    }

    /** Re-enables the pendulum, allowing it to swing again. */
    public void enable() {
        this.disabled = false;
        // Also forces idle, which discards a swing in progress; the next start still waits for
        // accumulated to pass threshold.
        this.state = 3;
    }

    /** Does nothing for this element. */
    @Override
    public void reset() {

    }
}
