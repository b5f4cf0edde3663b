package com.prinevia.games.fruitcut.fruit;

import android.view.MotionEvent;

import com.prinevia.games.fruitcut.engine.Actor;
import com.prinevia.games.fruitcut.engine.core.GameClock;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.sprite.KeyframeSprite;
import com.prinevia.games.fruitcut.fruit.effects.BladeController;
import com.prinevia.games.fruitcut.fruit.effects.BladeTrail;
import com.prinevia.games.fruitcut.fruit.effects.FruitLayer;
import com.prinevia.games.fruitcut.fruit.effects.FruitManager;
import com.prinevia.games.fruitcut.fruit.effects.FruitSpawner;
import com.prinevia.games.fruitcut.fruit.effects.Hanger;
import com.prinevia.games.fruitcut.fruit.effects.SliceTracker;
import com.prinevia.games.fruitcut.fruit.effects.SlicePoint;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;

import java.util.Random;

/**
 * Base class for different game modes (e.g., {@link ClassicGameMode}).
 */
public abstract class AbstractGameMode extends Actor implements FruitLayer.FruitListener,  BladeController.SliceListener {



    /**
     * Gravity factors applied as play time advances.
     */
    protected static float[] SPEED_FACTORS = {-0.9f, -1.0f, -1.1f, -1.2f,-1.3f, -1.4f,-1.5f};




    /**
     * Game clock times from which the corresponding gravity factors apply.
     */
    protected static long[] SCORE_THRESHOLDS = {37500, 75000, 150000, 225000,300000,375000,450000};

    /** The score. */
    protected int score;

    /** The best score. */
    protected int bestScore;

    /**  Fruit in play, whole and sliced. */
    protected FruitLayer fruitLayer;

    /**  Touch input system. */
    protected BladeController touchInput;

    /**  Sprite layer. */
    protected BladeTrail sprites;

    /**  Effects layer. */
    protected FruitManager effects;

    /**  Fruit effects layer. */
    protected FruitSpawner objectLayer;

    /**  Score display layer. */
    protected Hanger scoreHud;

    /**  Fruit spawner. */
    protected com.prinevia.games.fruitcut.fruit.physics.FruitSpawner spawner;

    /**
     * Time spent with the meter full; used to end the game.
     */
    protected float elapsed;


    /**
     * Animation sprite that indicates progress toward goal.
     */
    protected KeyframeSprite progressMeter;

    /**  Clock time at which the next gravity stage starts. */
    protected long nextStageTime;


    /**
     * Counter of touches in the corner zone.
     */
    private int comboCount;

    /**
     * X,Y bounds of the corner zone in which touches are counted.
     */
    private float zoneX, zoneY;

    /**
     * State of game mode: 0 while playing, 5 when the game is over.
     */
    protected int state = 0;

    /** Random source for spawning. */
    protected Random random;

    /** Thresholds for controlling whether game ends when a meter bar reaches the end. */
    protected float highThreshold = 70f,lowThreshold= 50f;


    /**
     * Instantiates a new abstract game mode.
     *
     * @param g the game context
     */
    public AbstractGameMode(GameContext g, int callback) {
        super(g, callback);
        random = new Random();

        // Coordinates are centred on the screen, so the zone is the corner 50 units in from the
        // lowest x and y edges. For example, a width of 800 gives zoneX = -400 + 50 = -350.
        zoneX = -(float) GameConstants.screenWidth/2 +50;
        zoneY = -(float)GameConstants.screenHeight /2 +50;


        // get references to subsystems
        sprites = g.backgroundLayer;
        objectLayer = g.pieceLayer;
        fruitLayer = g.sliceLayer;
        effects = g.effectLayer;
        touchInput = g.inputHandler;
        spawner = g.spawnerLayer;
        scoreHud = g.scoreLayer;
        score = 0;
        elapsed=0;

        // meter sprite
        progressMeter = new KeyframeSprite(g.resources.getAtlas(163), GameConstants.SPEED_CURVE,1);

        gameClock = g.getClock();

    }

    /** Real-time clock. */
    protected GameClock gameClock;

    /** Groups the slices of one stroke and reports them to onCombo. */
    private final SliceTracker comboTracker = new SliceTracker() {
        @Override
        protected void onTrailComplete(int count, float x, float y) {
            onCombo(count, x, y);
        }
    };

    /**
     * Get current score.
     *
     * @return score
     */
    public int getScore()
    {
        return score;
    }


    /**
     * Sets the gravity factor of the fruit spawner and updates its bounds.
     *
     * @param sp gravity factor
     */
    protected void setGravity(float sp)
    {
        // setBounds and setGravity get the same factor and the same limits that start() uses.
        spawner.setBounds(sp,GameConstants.screenHeight/2 -150, GameConstants.screenHeight /2 -20,300, GameConstants.screenWidth *0.25f);

        spawner.setGravity(sp);
    }

    /**
     * Counts touches in the top-left corner; enough of them posts event 8.
     *
     * @param x the x
     * @param y the y
     * @param code the code
     */
    @Override
    public void onTouch(float x, float y, int code)
    {
        // Once the count passes 10, event 8 has already been posted. Later touches are ignored
        // until start() or resume() clears the count.
        if (comboCount > 10)
            return;

        switch (code)
        {
            // A press inside the zone adds 10 at once. A press outside falls through to the up and
            // move checks.
            case MotionEvent.ACTION_DOWN:
                if (x<zoneX && y<zoneY) {
                    comboCount+=10;
                    break;
                }
            // Releasing inside the zone after such a press makes the count 11, which posts event
            // 8. Otherwise this falls through to the move check.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (comboCount>9 && x<zoneX && y<zoneY) {
                    comboCount++;
                    break;
                }
            // Leaving the zone with a pending press drops the count to 0. A point exactly on a
            // bound is neither inside nor outside, so it changes nothing.
            case MotionEvent.ACTION_MOVE:
                if (comboCount>9 && (x>zoneX || y>zoneY))
                    comboCount = 0;
                break;
            default:
                break;
        }

        if (comboCount > 10)
            game.postEvent(8);
    }

    /**
     * Adds {@code s} points to score.
     * @param s
     */
    protected void addScore(int s)
    {
        score += s;
        scoreHud.advance();
    }




    public void onCombo(int events, float ptx, float pty) {
        // Four or more events give a spark and 10 points, and exactly three give 5 points. Fewer
        // give nothing.
        if (events> 3)
        {
            effects.spawnSpark(ptx,pty, 0x99,30);
            addScore(10);
        }
        else if (events> 2)
        {
            effects.spawnSpark(ptx,pty,0x78,24);
            addScore(5);
        }
    }

    @Override
    public boolean isBlocked(Fruit t) {
        return false;
    }

    @Override
    public void onUpdate(GameContext g) {
        comboTracker.onUpdate(g);
    }

    @Override
    public void onFruitMissed(Fruit t) {
    }


    @Override
    public void onSliced(Fruit t, SlicePoint sr) {
        comboTracker.onSliced(t, sr);

        // Points come from the fruit's model. addScore() also advances the score HUD.
        addScore(t.model.kind);
        scoreHud.setScore(score);

        objectLayer.spawnFruit(t, sr);
        effects.spawnFruit(t, sr);
        t.setGravity(-2.2f);


    }

    @Override
    public void draw(DrawContext rs) {
        // Layers are drawn in this order, ending with the score HUD.
        sprites.draw(rs);
        objectLayer.render(rs);
        fruitLayer.draw(rs);
        effects.draw(rs);
        touchInput.renderTrail(rs);
        scoreHud.render(rs);

    }
    /**
     * Raises the gravity stage once the game clock passes the next threshold.
     */
    protected void updateSpeed(GameContext gf)
    {
        long t = gameClock.getTime();

        // start() sets nextStageTime to 0, so the thresholds are scanned every frame until the
        // first one passes. Scanning from the top lets a long gap jump straight to the matching
        // stage. For example, t = 80000 picks factor -1.0 and waits for 150000.
        if (t> nextStageTime)
        {
            for (int i = SCORE_THRESHOLDS.length-1; i >=0; --i)
            {
                if (t> SCORE_THRESHOLDS[i])
                {
                    setGravity(SPEED_FACTORS[i]);

                    if (i==SCORE_THRESHOLDS.length-1)
                    {
                        // The final stage has been reached, so MAX_VALUE stops any further scans.
                        this.nextStageTime = Long.MAX_VALUE;
                        return;
                    }

                    if (i<SCORE_THRESHOLDS.length-1)
                    {
                        this.nextStageTime = SCORE_THRESHOLDS[i+1];


                    }
                    break;
                }

            }

        }
    }

    /**
     * Advances the meter sprite. Once the meter is full, the game ends after
     * enough time has passed.
     *
     */
    protected void updateMeter(GameContext g, int soundChannel)
    {

        // The meter moves by frame delta times its duration. Once it would pass frameCount it
        // stays put, and elapsed counts the time spent full.
        float xFix= progressMeter.framePosition+ g.getDelta()*progressMeter.duration;

        if (xFix> progressMeter.frameCount)
        {
            // After 70 time units at full the game always ends. From 50 units it ends only if no
            // fruit has been missed. The event code posted is the caller's soundChannel.
            if (elapsed>= highThreshold )
            {

                state= 5; //  game over
                game.postEvent( soundChannel);

            }
            else if( elapsed>= lowThreshold  && fruitLayer.getActiveCount()==0)
            {
                state= 5; //  game over
                game.postEvent( soundChannel);
            }

            elapsed+= g.getDelta();
            return;
        }

        // set new scale factor and corresponding keyframe value
        progressMeter.framePosition =xFix;
        // The cast truncates toward zero, so any position below 2 reads keyValues[0]. A position
        // of 3.7 reads keyValues[2].
        progressMeter.scale = progressMeter.keyValues[(int)(xFix-1)];
    }

    public void setBestScore(int a)
    {
        this.bestScore=a;
    }

    public int getBestScore()
    {
        return bestScore;
    }


    /**
     * Called when the mode is resumed rather than reset.
     */
    @Override
    public void resume()
    {
        super.resume();
        // Registers this mode again as the listener on the shared input and slice layers, then
        // clears any pending corner count.
        touchInput.setListener(this);
        this.fruitLayer.setListener(this);

        this.comboCount=0;
    }
    /**
     * Starts the game mode, resetting all game components and the game clock.
     */
    @Override
    public void start()
    {
        comboCount=0;
        touchInput.stopped=false;
        touchInput.paused=false;
        fruitLayer.setListener(this);
        touchInput.setListener(this);

        reset();

        progressMeter.resetFrame();

        float topY = GameConstants.screenHeight /2;

        // set default global gravity
        spawner.setBounds(-0.8f,GameConstants.screenHeight/2 -150, GameConstants.screenHeight /2 -20,300, GameConstants.screenWidth *0.25f);
        spawner.setGravity(-0.8f);
        spawner.topY = topY;

        // Fruits still in flight from the previous game are deactivated before the score and clock
        // are reset.
        spawner.deactivateAll();

        score =0;
        scoreHud.setScore(score);
        scoreHud.setBestScore(bestScore);

        elapsed =0;
        state =0;

        // The clock restarts together with nextStageTime = 0, so the gravity stages begin again
        // from the lowest factor.
        gameClock.reset();

        setGravity(-0.8f);

        nextStageTime=0;
    }

    /**
     * Stops the game without resetting the game state.
     */
    @Override
    public void stop()
    {

        // Score is kept and only the meter time is cleared, so a later resume() continues the same
        // game.
        elapsed=0;
        fruitLayer.clearAll();
    }

}
