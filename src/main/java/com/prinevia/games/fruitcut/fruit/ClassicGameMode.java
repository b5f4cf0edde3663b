/*
 * Classic mode: play goes on while lives remain, each miss of an unsliced fruit costs one, and
 * slicing a fruit whose canSlice() is true starts a trail animation that leads to game over
 * instead of scoring. update and draw share a state machine: 0 is play, 1 animates the trail, 2
 * fades the overlay in and clears the field, 3 fades it back out, and 4 advances the base meter
 * until updateMeter sets 5. Miss tips move between an active and a spare ring buffer, and every
 * method touching them locks missTips. New fruit groups are launched only in state 0.
 */
package com.prinevia.games.fruitcut.fruit;

import com.prinevia.games.fruitcut.engine.collection.RingBuffer;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.sprite.BarSprite;
import com.prinevia.games.fruitcut.sprite.FadeSprite;
import com.prinevia.games.fruitcut.sprite.FlashSprite;
import com.prinevia.games.fruitcut.sprite.StripeSprite;
import com.prinevia.games.fruitcut.fruit.effects.BladeController;
import com.prinevia.games.fruitcut.fruit.effects.FruitLayer;
import com.prinevia.games.fruitcut.fruit.effects.SlicePoint;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;

import java.util.Iterator;

/**
 * Classic game mode with a limited number of lives.
 *
 */
public class ClassicGameMode extends AbstractGameMode implements
        FruitLayer.FruitListener, BladeController.SliceListener {



    /**
     * Width of slice trail.
     */
    private float trailWidth;

    /**
     * Trail sprite.
     */
    private StripeSprite trail;

    /**
     * Number of trail points.
     */
    private int trailCtr;

    /**
     * Trail vertex array.
     */
    private float[] trailTriVerts;

    /**
     * Maximum step between trail segments.
     */
    private float spreadMax;

    /**
     * Trail animation time.
     */
    private float trailAnimationTime;

    /**
     * Trail scale factor.
     */
    private float tScale;

    /**
     * Lives left.
     */
    private int lives;

    /*
     * Lives UI.
     */
    private BarSprite lifeIcons;

    /*
     * Fade overlay used to transition between different phases.
     */
    private FadeSprite fadeOverlay;

    /**
     * Fade overlay transition speed.
     */
    private float fadeSpeed;

    /**
     * Flash sprites shown where a fruit was missed.
     */
    private RingBuffer<FlashSprite> missTips;

    /**
     * Pool of inactive flash sprites.
     */
    private RingBuffer<FlashSprite> spareMissTips;

    /**
     * Like trailWidth and tScale, these are copied into the trail sprite once in the constructor,
     * so later changes to the fields do not reach it.
     */
    private float trailCoefficient, trailSlope;
    /**
     * Instantiates a new classic game mode.
     *
     * @param g
     *            the game context
     */
    public ClassicGameMode(GameContext g) {
        super(g, 81);



        // lives display
        lifeIcons = new BarSprite(g.resources.getAtlas(130),-2,3);
        // Coordinates are centered on the screen, so this puts the icons 5 and 10 units in from
        // the corner with positive x and y.
        lifeIcons.setAnchor(-1, -1);
        lifeIcons.setPosition( GameConstants.screenWidth /2 -5, GameConstants.screenHeight /2 -10);
        // slice drawable area
        trailWidth = 60;
        // This count sizes the vertex array and bounds the loop in generateTrail, so the two stay
        // in step.
        trailCtr = 10;
        spreadMax = 6f;
        // In state 1, trail.progress grows by the frame delta until it reaches this value; then
        // state 2 begins.
        trailAnimationTime = 12;
        tScale = 200;
        trailCoefficient = 0.004f;
        trailSlope = 0.06f;
        lives = 3;


        // slice sprite
        trailTriVerts = StripeSprite.newFloatArray(trailCtr);
        trail = new StripeSprite(trailTriVerts, 0);
        trail.baseWidth = this.trailWidth;
        trail.ratio = this.trailCoefficient;
        trail.slope = this.trailSlope;
        trail.scaleFactor = this.tScale;

        // fade overlay
        fadeOverlay = new FadeSprite(1, 1, 1, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        // Alpha moves by 0.1 per delta unit, so fading from 0 to 1 in state 2 takes about 10
        // units.
        fadeSpeed = 0.1f;


        int np = 10;
        // Flash sprites move between these two buffers instead of being created again. Every
        // access locks missTips.
        missTips = new RingBuffer<FlashSprite>(np);
        spareMissTips = new RingBuffer<FlashSprite>(np);



        //  total lives for game
        lives = 3;

    }

    /**
     * Resets sprite presentation.
     */
    private void  recycleSprites() {
        // Holds the same lock as showMissTip, drawSprites and updateSprites, so the pool is never
        // walked and changed at once.
        synchronized(this.missTips)
        {
            Iterator<FlashSprite> it = missTips.iterator();

            // hide every flash sprite and return it to the pool
            while (it.hasNext()) {
                // Each active tip is hidden, moved to the spare buffer for showMissTip to reuse,
                // and its timer cleared.
                FlashSprite s = it.next();
                s.visible=false;
                spareMissTips.add(s);
                it.remove();
                s.flashTimer=0;
            }
        }
    }

    @Override
    public void draw(DrawContext rs) {
        // Base layers draw first, then life icons and miss tips, then the overlays of the current
        // state on top.
        super.draw(rs);
        drawSprites(rs);

        switch (this.state) {
            case 0:	{	break;
            }
            case 1: {
                // animating
                this.trail.draw(rs);
                break;
            }
            case 2: {
                trail.draw(rs);
                fadeOverlay.draw(rs);
                break;
            }
            case 3:
            {
                fadeOverlay.draw(rs);
                break;
            }

            // game over
            case 4: {

                // States 4 and 5 show the meter under the overlay, which keeps fading out during
                // state 4.
                progressMeter.draw(rs);
                fadeOverlay.draw(rs);
                break;
            }

            case 5: {

                progressMeter.draw(rs);
                fadeOverlay.draw(rs);
                break;
            }
        }
    }

    @Override
    public void onSliced(Fruit t, SlicePoint sr) {
        // Blade input is stopped and its slices cleared before the new trail is built at the
        // fruit, so no further slices arrive during states 1 to 3; other fruit go to the base
        // class for scoring.
        if (t.canSlice()) {

            // start the trail sequence
            this.trail.setPosition(t.getX(), t.getY());
            touchInput.stopped=true;
            touchInput.paused=true;
            touchInput.clearSlices();
            generateTrail();
            fruitLayer.releaseFruitEffects();

            this.state =1;

            game.postEvent(42);
            game.soundPlayer.play(17);

        } else {
            super.onSliced(t, sr);

        }
    }

    /**
     * Adds a flash sprite at the bottom of the screen at the given x.
     *
     * @param x
     */
    public void showMissTip(float x) {
        FlashSprite b=null, s=null;


        synchronized(this.missTips)
        {
            try {

                // A pooled sprite is reused when one exists; reused sprites keep the scale and y
                // they got when first built.
                if (spareMissTips.size()>0)
                    b = spareMissTips.pop();
                else
                    b = null;

                if (b!=null)
                    s = b;
                else
                {
                    try {
                        s = new FlashSprite(game.resources, 122);
                        s.scale=0.5f;
                    }
                    catch(Throwable t)
                    {
                        // A failure while creating the sprite reaches the outer handler, which
                        // prints it, so no tip is added.
                        throw t;
                    }
                    s.y = -GameConstants.screenHeight /2 +16;
                }

                s.x =x;
                s.finished =false;
                s.visible=true;
                // updateSprites counts this down and marks the tip finished at zero; drawSprites
                // then hides it, and the next updateSprites returns it to the spare buffer.
                s.flashTimer=10;

                missTips.add(s);

            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    protected void drawSprites(DrawContext rs)
    {
        lifeIcons.draw(rs);

        synchronized(this.missTips)
        {

            // The size is read once; holding the lock keeps the other tip methods from changing
            // the buffer during the loop.
            int sz = missTips.size();

            // iteratively draw all sprites
            for (int ax=0; ax<sz; ++ax)
            {

                FlashSprite e = missTips.get(ax);

                e.draw(rs);
                if (e.visible && e.finished)
                    e.visible=false;
            }

        }
    }

    @Override
    public void onFruitMissed(Fruit t) {
        // A missed canSlice() fruit costs no life; it only triggers a pulse and resets its stage,
        // and sliced fruit are ignored.
        if (t.canSlice())
        {
            GameActivity.pulse(t.stage);
            t.stage=0;
        } else if (!t.sliced) {


            // Example: with 3 lives the third qualifying miss leaves 0, hides every icon and sets
            // state 4; the miss sound and tip appear only while state is 0.
            --lives;

            if (state==0) {
                fruitLayer.releaseFruitEffects();

                game.soundPlayer.play(15);
                showMissTip(t.getX() );
            }
            // lives == 0
            if (lives<=0)
            {
                fadeOverlay.fadeAlpha=0;
                lives=0;
                lifeIcons.setVisibleCount(0);
                if (state==0)
                {
                    // The game-over sound plays only when lives run out during play, not during
                    // the trail sequence.
                    game.soundPlayer.play(16);
                }
                state=4;

            }
            else
                lifeIcons.setVisibleCount(lives);
        }
    }

    /**
     * State logic, called every frame; the work done depends on the state.
     *
     * @param gf
     */
    @Override
    public void update(GameContext gf) {


        // raise the gravity stage as play time passes
        updateSpeed(gf);

        // The display shows the current score as best once it passes bestScore; the bestScore
        // field itself is not changed here.
        if (this.score > this.bestScore)
            this.scoreHud.setBestScore(this.score);
        switch (state) {

            // game running
            case 0: {


                scoreHud.setScore(score);


                // update all subsystems

                touchInput.update(gf);
                sprites.update(gf);
                objectLayer.update(gf);

                spawner.update(gf);

                fruitLayer.update(gf);
                effects.update(gf);
                scoreHud.update(gf);
                // Spawning and tip timers advance only in this state, so no new groups appear and
                // tips do not expire during the trail and fades.
                spawnObjects(gf);


                updateSprites(gf);


                // check game ending condition
                if (lives<=0)
                {
                    // The meter is reset here because state 4 advances it through updateMeter.
                    this.progressMeter.resetFrame();
                    state=4;
                    touchInput.stopped=true;
                }
                break;
            }
            case 1: {
                // animating

                this.trail.progress += gf.getDelta();
                // Example: if each frame's delta is 1, this reaches 12 on the twelfth frame and
                // the fade starts from alpha 0.
                if (trail.progress>= trailAnimationTime)
                {
                    state= 2; // done, proceed to next state
                    fadeOverlay.fadeAlpha=0;
                }

                break;
            }
            // trail animation over; clear screen
            case 2: {


                this.trail.progress += gf.getDelta();
                float alpha = fadeOverlay.fadeAlpha+ fadeSpeed* gf.getDelta();
                // Once alpha reaches 1, the fruit, pieces, effects, slices and tips are cleared,
                // event 40 is posted and state 3 begins.
                if (alpha>=1.0f)
                {

                    fadeOverlay.setAlpha(1f);

                    fruitLayer.clearAll();
                    objectLayer.advance();

                    effects.clear();
                    touchInput.clearSlices();


                    recycleSprites();
                    game.postEvent(40);

                    state =3;
                } else {
                    this.fadeOverlay.setAlpha( alpha );
                }
                break;
            }
            // screen cleared, show game
            case 3: {



                // Example: from alpha 1 it drops 0.1 per delta unit, going below 0.3 after a
                // little over 7 units.
                float alpha = fadeOverlay.fadeAlpha- fadeSpeed* gf.getDelta();
                fadeOverlay.setAlpha(alpha);

                if (alpha<0.3)
                {
                    progressMeter.resetFrame();
                    state =4;
                    touchInput.stopped=true;

                }
                break;
            }

            // game over state
            case 4: {
                // Layers keep updating, but spawner and spawnObjects are not called, so no new
                // groups are launched in this state.
                scoreHud.setScore(score);

                touchInput.update(gf);
                sprites.update(gf);
                objectLayer.update(gf);

                fruitLayer.update(gf);
                effects.update(gf);
                scoreHud.update(gf);


                fadeOverlay.setAlpha( fadeOverlay.fadeAlpha - fadeSpeed * gf.getDelta());
                // 35 is the event updateMeter posts when it sets state 5; after that update does
                // nothing per state.
                this.updateMeter(gf,35);

            }
            // State 5 has no work; case 4 falls through into it with no effect.
            case 5: {


            }

        }
    }


    @Override
    public void start() {
        // The base start resets score, clock, gravity and state; this adds the lives and the early
        // spawning phase.
        super.start();

        lives =3;

        lifeIcons.setVisibleCount(lives);

        earlyPhase=true;
    }

    /** Update active sprites. */
    public void updateSprites(GameContext gf)
    {
        synchronized(this.missTips)
        {

            Iterator<FlashSprite> it = missTips.iterator();

            while (it.hasNext()) {

                FlashSprite s =   it.next();

                // recycle pool instances for flashSprite
                if (!s.visible) {
                    // Tips hidden by drawSprites go back to the spare buffer for showMissTip.
                    spareMissTips.add(s);
                    it.remove();
                }

                s.flashTimer-=gf.getDelta();

                if (s.flashTimer<=0)
                    s.finished=true;


            }


        }
    }

    /**
     * Launches a new group of objects every 40 time units.
     *
     * @param t
     *            the game context
     */
    protected void spawnObjects(GameContext t) {

        // Subtracting 40 keeps the remainder, e.g. 40.5 leaves 0.5, so the launch rate holds when
        // frame deltas vary.
        spawnTimer+= t.getDelta();

        if (spawnTimer>40)
        {
            spawnTimer-=40;
            // The count ranges from 4 to 6.
            int fruitCount = 3 + random.nextInt(3) + 1;
            // Each of the four launch patterns has an equal chance.
            switch (random.nextInt(4))
            {
                case 0:   {
                    spawner.spawnVariedWave(fruitCount);
                    break;
                }
                case 1: {
                    spawner.spawnBurst( 1+ random.nextInt(4) );
                    break;
                }
                case 2:
                {
                    spawner.spawnScatter(1+random.nextInt(2));
                    break;
                }
                case 3:
                {
                    long t2 = this.gameClock.getTime();
                    // Below 30000 on the clock one wave goes out only when fewer than 4 fruit are
                    // active; up to 60000 one always goes out; past 60000 the early phase ends
                    // until start sets it again.
                    if (earlyPhase)
                    {
                        if (t2 > 60000)
                            earlyPhase =false;
                        else if (t2>30000)
                            spawner.spawnWave(1);
                        else
                        {
                            if (fruitLayer.getActiveCount()<4)
                                spawner.spawnWave(1);
                        }
                    }
                    if (!earlyPhase)
                    {
                        // The chance is min(0.7, t2/150000): at 75000 it is 0.5, and from 105000
                        // on it stays at 0.7; then a double wave goes out, plus one more when
                        // fewer than 4 fruit are active.
                        if (random.nextFloat()<Math.min(0.7f,t2/150000f))
                        {
                            spawner.spawnWave( 2 );
                            if (fruitLayer.getActiveCount()<4)
                                spawner.spawnWave(1);
                        }
                        else {
                            // The bound is min(2, t2/60000): below 120000 it is 1, giving one
                            // wave; from 120000 on it is 2, giving one or two.
                            spawner.spawnWave(1 + random.nextInt(Math.min(2,(int)(t2 / 60000))));
                        }
                    }

                    break;
                }

            }

        }
    }



    protected float spawnTimer = 0.0f;

    protected boolean earlyPhase = true;
    @Override
    public void stop() {
        // Fruit effects are released first, then the base stop clears fruit and resets elapsed,
        // and pieces, effects and tips follow.
        fruitLayer.releaseFruitEffects();

        super.stop();

        objectLayer.advance();
        effects.clear();
        recycleSprites();
    }

    /**
     * Generates a random trail shape for the slice animation.
     */
    public void generateTrail()  {
        // Each quad is written at the running offset, so the first sits at 0 and later ones follow
        // by random steps.
        float offset = 0;


        int writePos = 0;
        for (float i = 0; i < this.trailCtr; ++i) {

            float angle = random.nextFloat() * 360;

            // Steps are uniform in [0, 6); with chance 0.3 one is redrawn in [0, 1.8).
            float step = random.nextFloat()
                    * this.spreadMax;

            // occasionally use a much shorter step
            if (random.nextFloat() < 0.30f)
                step = random.nextFloat() * this.spreadMax * 0.30f;
            // writeQuad returns the next write position, and setData receives it as the used
            // length.
            writePos = StripeSprite.writeQuad(trailTriVerts, writePos, offset, angle );

            offset += step;

        }

        // writePos is the next free position after the last quad, passed as the used length.
        trail.setData(trailTriVerts, writePos);
    }

    /**
     * Called when game mode goes out of view.
     */
    @Override
    public void onHide() {
        super.onHide();
        // Leaving view releases fruit effects as stop does, without clearing fruit or tips.
        fruitLayer.releaseFruitEffects();

    }

}
