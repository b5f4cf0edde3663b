/*
 * Drives the game modes end to end through GameDriver. Each test starts a mode by its code, places
 * still fruit in the engine's slice layer, cuts them with swipes on the surface and steps frames
 * until the mode's state or the current screen changes. The classic() and oneShot() helpers push
 * the modes' own throw timers far off, so only placed fruit is in play. The tearDown check fails
 * any test in which a screen update logged a failure. TargetScreensTest reuses the static until,
 * slice and assertNoUpdateFailed helpers.
 */
package com.prinevia.games.fruitcut.fruit;

import static com.prinevia.games.fruitcut.fruit.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prinevia.games.fruitcut.framework.Prefs;
import com.prinevia.games.fruitcut.fruit.physics.PhysicsBody;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.fruit.slice.ScoreMeter;
import com.prinevia.games.fruitcut.sprite.BranchSprite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.FloatBuffer;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The four modes as GameActivity runs them: fruit is placed through the engine's layers and cut
 * with swipes on the GL surface, and the end of each mode is seen on the result screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ModesTest {
    /**
     * Fresh driver per test; storedProgressUnlocksOneShotAndPipelineVariants replaces it after
     * writing prefs.
     */
    private GameDriver d;

    @Before
    public void setUp() {
        d = new GameDriver();
        // No test touches the game before the first screen reports state 80, waiting up to 100
        // frames.
        until(() -> d.game.currentScreen.state == 80, 100);
    }

    @After
    public void tearDown() {
        // Runs after every test, so an update that threw in any frame fails the test even if its
        // own asserts passed.
        assertNoUpdateFailed();
    }

    /** GameActivity logs and drops what a screen's update throws; nothing may have been thrown. */
    static void assertNoUpdateFailed() {
        // Scans every entry logged during the test; one tagged "msg" carries the thrown message,
        // which becomes the failure text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue("update threw: " + item.msg, !"msg".equals(item.tag));
        }
    }

    // ---- jobs ----

    @Test
    public void classicScoresAndEndsAfterThreeMissedFruit() {
        ClassicGameMode m = classic();
        place(1, 0, 0);
        slice(0, 0);
        // One cut fruit of type 1 adds exactly that model's kind value, so kind serves as the
        // points per fruit here.
        assertEquals(model(1).kind, m.getScore());
        int score = m.getScore();
        // Each fruit dropped below the screen costs one life: lives go 2, 1, 0, and only the last
        // loss moves the state from 0 to 4.
        for (int lives = 2; lives >= 0; lives--) {
            drop(1);
            // Two frames let the falling fruit leave and the miss be counted before lives is read.
            d.frames(2);
            assertEquals(lives, field(m, "lives"));
            assertEquals(lives > 0 ? 0 : 4, m.state);
        }
        until(() -> d.game.currentScreen.state == 84, 400);
        assertSame(d.game.playState, d.game.currentScreen);
        // The result screen carries the mode code 81 as fruit type and the score as level id; with
        // no earlier best, that score is stored as class_highscore.
        assertEquals(81, d.game.playState.getFruitType());
        assertEquals(score, d.game.playState.getLevelId());
        assertEquals(score, Prefs.getInt(d.game, "class_highscore", -1));
    }

    @Test
    public void classicThrowsFruitAndBombsOnItsOwn() {
        ClassicGameMode m = (ClassicGameMode) start(81);
        // With every random pick fixed at 3, the mode must put some fruit counted by live(true) in
        // play within 200 frames; with picks fixed at 0, some counted by live(false).
        m.random = fixed(3);
        until(() -> live(true) > 0, 200);
        m.random = fixed(0);
        until(() -> live(false) > 0, 200);
    }

    @Test
    public void classicSlicedBombEndsTheMode() {
        ClassicGameMode m = classic();
        // The body is flagged destroyed and set at frame 10 before spawning; cutting it moves the
        // mode to state 1 instead of scoring.
        PhysicsBody body = new PhysicsBody();
        body.destroyed = true;
        body.frame = 10;
        engine().sliceLayer.spawnPhysicsFruit(body);
        slice(0, 0);
        assertEquals(1, m.state);
        // The cut also stops the engine's input handler, so no later stroke registers.
        assertTrue(engine().inputHandler.stopped);
        // The flash is white: every vertex colour of the overlay is 1.
        FloatBuffer flash = (FloatBuffer) field(field(m, "fadeOverlay"), "colorBuffer");
        for (int i = 0; i < 16; i++) {
            assertEquals(1f, flash.get(i), 0f);
        }
        until(() -> d.game.currentScreen.state == 84, 600);
        assertEquals(81, d.game.playState.getFruitType());
        // The mode ends without a life taken: all 3 remain.
        assertEquals(3, field(m, "lives"));
    }

    @Test
    public void timeCountsDownFromHundredSecondsAndEnds() {
        CountdownScene t = (CountdownScene) start(82);
        // bonusTimer is pushed far below zero before the first frame, as classic() does with
        // spawnTimer.
        t.bonusTimer = -1e9f;
        d.frames(1);
        Object label = field(t, "timerLabel");
        // On the first frame the label shows 100 and the clock has used under 100 ms of its
        // 100000.
        assertEquals(100, field(label, "time"));
        assertTrue(t.gameClock.getRemainingMillis() > 99900);
        // After 70 more frames the label has lost one whole second.
        d.frames(70);
        assertEquals(99, field(label, "time"));
        place(2, 0, 0);
        slice(0, 0);
        assertEquals(model(2).kind, t.getScore());
        // A 1 ms countdown runs out within a frame or two, so state 4 follows within 90 frames,
        // with the label at 0 and input stopped.
        engine().getClock().setCountdown(1);
        until(() -> t.state == 4, 90);
        assertEquals(0, field(label, "time"));
        assertTrue(engine().inputHandler.stopped);
        until(() -> d.game.currentScreen.state == 84, 400);
        assertEquals(82, d.game.playState.getFruitType());
        // Time's best is stored under zen_highscore.
        assertEquals(t.getScore(), Prefs.getInt(d.game, "zen_highscore", -1));
    }

    @Test
    public void oneShotCutStripAdvancesAndWrongOrPartialStrokeResets() {
        FruitSpawner m = oneShot();
        int[] strip = stripValues(m);
        for (int i = 0; i < strip.length; i++) {
            // Fruit sit 40 units apart from x = -90, and the swipe from screen x 250 to 550 runs
            // along design y 0 from -150 to 150 (slice() maps design x to screen x + 400).
            place(strip[i], -90 + 40 * i, 0);
        }
        d.swipe(250, 240, 550, 240, 15);
        // A completed strip advances the round: the mode returns to state 0 at frame index 1 with
        // a new strip.
        until(() -> m.state == 0 && m.round.getFrameIndex() == 1, 120);
        int[] next = stripValues(m);
        assertTrue(m.currentStrip.isFull());

        // A fruit the strip does not hold.
        int wrong = 0;
        // The smallest value missing from the new strip is taken as the wrong fruit.
        while (contains(next, wrong)) {
            wrong++;
        }
        Fruit cut = place(wrong, 0, 0);
        slice(0, 0);
        assertTrue(cut.sliced);
        d.frames(2);
        // The wrong fruit is cut, but the strip stays full and the round does not move on.
        assertTrue(m.currentStrip.isFull());
        assertEquals(1, m.round.getFrameIndex());

        // Only the first fruit of a strip of two or more.
        assertTrue(next.length >= 2);
        cut = place(next[0], 0, 0);
        slice(0, 0);
        assertTrue(cut.sliced);
        d.frames(2);
        // Cutting only the first of at least two strip fruit also leaves the strip full and the
        // frame index at 1, with no count taken.
        assertTrue(m.currentStrip.isFull());
        assertEquals(1, m.round.getFrameIndex());
        assertEquals(0, m.getCount());
    }

    @Test
    public void oneShotTimeOutEndsTheMode() {
        FruitSpawner m = oneShot();
        ((ScoreMeter) field(m.round, "gauge")).setTarget(500);
        // With the gauge target at 500 and nothing cut, the mode reaches state 4 within 60 frames.
        until(() -> m.state == 4, 60);
        until(() -> d.game.currentScreen.state == 84, 400);
        // One Shot reports code 79 and stage 1 as level id, and stage 1 is saved as task_maxstage.
        assertEquals(79, d.game.playState.getFruitType());
        assertEquals(1, d.game.playState.getLevelId());
        assertEquals(1, Prefs.getInt(d.game, "task_maxstage", -1));
    }

    @Test
    public void pipelineCutsTheFrontIconAndEndsWhenSlotsFill() {
        FruitStage p = (FruitStage) start(83);
        // Patterns are blocked before the first frame and rows after it, so the one frame in
        // between leaves exactly one icon in activeFruits.
        p.nextPatternTime = Float.MAX_VALUE;
        d.frames(1);
        p.nextRowTime = Float.MAX_VALUE;
        assertEquals(1, p.activeFruits.size());
        BranchSprite front = p.activeFruits.get(0);
        float along = front.offsetX;
        d.frames(5);
        // Icons move left: 5 frames later the front icon's offsetX is smaller.
        assertTrue(front.offsetX < along);
        // Cutting a fruit of the front icon's index removes that icon and scores that model's
        // kind.
        place(front.index, 0, 0);
        slice(0, 0);
        assertEquals(0, p.activeFruits.size());
        assertEquals(model(front.index).kind, p.getScore());

        // With rows let through and nothing cut, icons pile up until the mode ends at state 4
        // holding 6.
        p.nextRowTime = 0;
        until(() -> p.state == 4, 1500);
        assertEquals(6, p.activeFruits.size());
        until(() -> d.game.currentScreen.state == 84, 400);
        assertEquals(83, d.game.playState.getFruitType());
        assertEquals(p.getScore(), Prefs.getInt(d.game, "pipeline_highscore", -1));
    }

    @Test
    public void pauseAndResumeKeepScoreAndClockAndRetryRestarts() {
        CountdownScene t = (CountdownScene) start(82);
        t.bonusTimer = -1e9f;
        place(1, 0, 0);
        slice(0, 0);
        // 30 frames run first, so the clock is counting when the remaining time is read.
        d.frames(30);
        long left = t.gameClock.getRemainingMillis();
        // Back switches to a screen in state 77; the 120 frames spent there must not cost play
        // time.
        d.back();
        assertEquals(77, d.game.currentScreen.state);
        d.frames(120);
        d.click("pauseview_resume");
        assertSame(t, d.game.currentScreen);
        assertEquals(model(1).kind, t.getScore());
        // The clock matches its value from before the pause within 60 ms.
        assertTrue(Math.abs(t.gameClock.getRemainingMillis() - left) < 60);
        d.frames(60);
        // 60 running frames after resume take 1000 ms off, within 60 ms.
        assertTrue(Math.abs(left - 1000 - t.gameClock.getRemainingMillis()) < 60);

        d.back();
        // Retry restarts the same mode object with score 0 and a full clock.
        d.click("pauseview_retry");
        assertSame(t, d.game.currentScreen);
        assertEquals(0, t.getScore());
        assertTrue(t.gameClock.getRemainingMillis() > 99900);
    }

    // ---- rules ----

    @Test
    public void comboNeedsThreeSlicesForFiveAndFourForTen() {
        ClassicGameMode m = classic();
        int kind = model(1).kind;
        // Each row is {fruit in one stroke, expected bonus}: 2 give none, 3 give 5 and 4 give 10;
        // for example, three fruit of kind k add 3k + 5.
        int[][] strokes = {{2, 0}, {3, 5}, {4, 10}};
        for (int[] stroke : strokes) {
            int before = m.getScore();
            for (int i = 0; i < stroke[0]; i++) {
                place(1, -90 + 40 * i, 0);
            }
            d.swipe(250, 240, 550, 240, 15);
            // 15 frames let the slices and any bonus land before the difference is taken.
            d.frames(15);
            assertEquals(stroke[0] * kind + stroke[1], m.getScore() - before);
        }
    }

    @Test
    public void classicTakesNoLifeForSlicedFruitLeavingTheScreen() {
        ClassicGameMode m = classic();
        for (int i = 0; i < 3; i++) {
            place(1, -90 + 40 * i, 0);
        }
        d.swipe(250, 240, 550, 240, 15);
        // The three cut fruit fall off the screen; once the layer is empty, the mode is still at
        // state 0 with 3 lives.
        until(() -> engine().sliceLayer.getActiveCount() == 0, 300);
        assertEquals(0, m.state);
        assertEquals(3, field(m, "lives"));
    }

    @Test
    public void gameOverBannerGrowsWhileTheMeterRuns() {
        ClassicGameMode m = classic();
        for (int i = 0; i < 3; i++) {
            drop(1);
        }
        // Three drops end the mode at once, so state 4 must come within 5 frames.
        until(() -> m.state == 4, 5);
        float first = m.progressMeter.scale;
        float last = first;
        float max = first;
        // Over 20 frames the meter's scale must never shrink; it starts under 0.5 and passes 0.9.
        for (int i = 0; i < 20; i++) {
            d.frames(1);
            assertTrue(m.progressMeter.scale >= last);
            last = m.progressMeter.scale;
            max = Math.max(max, last);
        }
        assertTrue(first < 0.5f);
        assertTrue(max > 0.9f);
    }

    @Test
    public void fruitRoundCountsRoundsAndTheRoundSlideEnds() {
        FruitSpawner m = oneShot();
        // Five advance calls move the frame index from 1 to 5 without counting a round.
        for (int frame = 1; frame <= 5; frame++) {
            m.round.advance(m);
            assertEquals(frame, m.round.getFrameIndex());
            assertEquals(0, m.getCount());
        }
        // The sixth call wraps the index to 0, counts one round and puts the mode in state 7 until
        // it returns to 0.
        m.round.advance(m);
        assertEquals(1, m.getCount());
        assertEquals(0, m.round.getFrameIndex());
        assertEquals(7, m.state);
        until(() -> m.state == 0, 400);
        // Back at state 0, the progress bar's scale has settled exactly on its last key value.
        float[] keys = m.progressBar.keyValues;
        assertEquals(keys[keys.length - 1], m.progressBar.scale, 0f);
    }

    @Test
    public void aLowerScoreKeepsTheStoredBest() {
        Prefs.putInt(d.game, "class_highscore", 50);
        ClassicGameMode m = classic();
        assertEquals(50, m.getBestScore());
        place(1, 0, 0);
        slice(0, 0);
        // Event 35 ends the game with one fruit's score: the result shows that smaller score, but
        // the stored 50 stays.
        engine().postEvent(35);
        d.frames(1);
        assertEquals(model(1).kind, d.game.playState.getLevelId());
        assertEquals(50, Prefs.getInt(d.game, "class_highscore", -1));
    }

    @Test
    public void storedProgressUnlocksOneShotAndPipelineVariants() {
        // With no stored progress, codes 79 and 83 start BannerSpawner and PipelineScoreBasic;
        // after task_maxstage 10 and pipeline_highscore 100 are stored, a new driver starts
        // FruitSpawner and FruitStage.
        assertSame(BannerSpawner.class, start(79).getClass());
        assertSame(PipelineScoreBasic.class, start(83).getClass());
        Prefs.putInt(d.game, "task_maxstage", 10);
        Prefs.putInt(d.game, "pipeline_highscore", 100);
        d = new GameDriver();
        assertSame(FruitSpawner.class, start(79).getClass());
        assertSame(FruitStage.class, start(83).getClass());
    }

    // ---- helpers ----

    private GameContext engine() {
        return d.game.engine;
    }

    private AbstractGameMode start(int code) {
        // onModeChosen switches currentScreen at once, so callers cast it to the class the code
        // starts.
        d.game.onModeChosen(code);
        return (AbstractGameMode) d.game.currentScreen;
    }

    /** Classic with its timed throws held back, so only placed fruit is in play. */
    private ClassicGameMode classic() {
        ClassicGameMode m = (ClassicGameMode) start(81);
        m.spawnTimer = -1e9f;
        return m;
    }

    /** One Shot with its throws held back. */
    private FruitSpawner oneShot() {
        FruitSpawner m = (FruitSpawner) start(79);
        m.deadline = Long.MAX_VALUE;
        m.pendingStart = 0;
        return m;
    }

    private com.prinevia.games.fruitcut.fruit.model.ObjectModel model(int type) {
        return engine().models.getModel(type);
    }

    /** A fruit of this type held still at design point (x, y). */
    private Fruit place(int type, float x, float y) {
        Fruit f = engine().sliceLayer.spawnFruitType(type);
        f.setX(x);
        f.setY(y);
        f.setVelocityX(0);
        f.setVelocityY(0);
        // Zero velocity and gravity keep the fruit where it was put until a stroke hits it.
        f.setGravity(0);
        return f;
    }

    /** A fruit of this type already below the screen and falling. */
    private void drop(int type) {
        // The screen is 480 high with y = 0 at its centre, so design y -330 lies below the lower
        // edge at -240, and the small downward speed keeps the fruit going out.
        place(type, 0, -330).setVelocityY(-1);
    }

    private void slice(float x, float y) {
        slice(d, x, y);
    }

    /** A horizontal stroke 120 units long through design point (x, y). */
    static void slice(GameDriver d, float x, float y) {
        // The design origin is the screen centre (400, 240) with y up; for example, (150, -46)
        // gives a stroke from (490, 286) to (610, 286) in 8 steps.
        d.swipe(400 + x - 60, 240 - y, 400 + x + 60, 240 - y, 8);
    }

    /** Live fruit in the slice layer: bombs (which end Classic when cut) or plain fruit. */
    private int live(boolean bombs) {
        Fruit[] fruit = new Fruit[32];
        int count = 0;
        // recycleFruits fills the array and returns how many it wrote; only active ones whose
        // canSlice() equals the argument are counted.
        for (int i = engine().sliceLayer.recycleFruits(fruit) - 1; i >= 0; i--) {
            if (fruit[i].active && fruit[i].canSlice() == bombs) {
                count++;
            }
        }
        return count;
    }

    /** A Random whose every nextInt(bound) gives value, or bound - 1 when value is too large. */
    private static Random fixed(int value) {
        return new Random() {
            @Override
            public int nextInt(int bound) {
                // Clamping to bound - 1 keeps the result inside [0, bound) when the bound is
                // small.
                return Math.min(value, bound - 1);
            }
        };
    }

    private static int[] stripValues(FruitSpawner m) {
        // Only the first getTotal() entries of getValues() form the strip.
        int[] v = new int[m.currentStrip.getTotal()];
        System.arraycopy(m.currentStrip.getValues(), 0, v, 0, v.length);
        return v;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    private void until(BooleanSupplier condition, int maxFrames) {
        until(d, condition, maxFrames);
    }

    static void until(GameDriver d, BooleanSupplier condition, int maxFrames) {
        // The condition is checked before each frame, up to maxFrames; if it is already true, no
        // frame runs. The final assert fails with the frame limit on timeout.
        for (int n = 0; n < maxFrames && !condition.getAsBoolean(); n++) {
            d.frames(1);
        }
        assertTrue("not reached in " + maxFrames + " frames", condition.getAsBoolean());
    }
}
