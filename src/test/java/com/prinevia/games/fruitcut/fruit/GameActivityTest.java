package com.prinevia.games.fruitcut.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;

import com.prinevia.games.fruitcut.R;
import com.prinevia.games.fruitcut.engine.Actor;
import com.prinevia.games.fruitcut.fruit.actor.ActorScene;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.framework.Prefs;
import com.prinevia.games.fruitcut.sprite.TexturedSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * GameActivity's screens as the player meets them: loading, menu, mode select, the four modes,
 * pause, result, the option toggles and a new GL surface. Points are screen pixels (800x480).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameActivityTest {

    private static GameDriver open() {
        GameDriver d = new GameDriver();
        until(d, 80);
        return d;
    }

    /** Runs frames until the screen with this code shows. */
    private static void until(GameDriver d, int state) {
        for (int i = 0; i < 8000 && d.game.currentScreen.state != state; i++) {
            d.frames(1);
        }
        assertEquals(state, d.game.currentScreen.state);
    }

    /** Posts a code to the activity as the engine does. */
    private static void post(GameDriver d, int code) {
        d.game.getEngine().postEvent(code);
        d.frames(1);
    }

    /** A swipe across the point, left to right. */
    private static void slice(GameDriver d, float x, float y) {
        d.swipe(x - 60, y, x + 60, y, 8);
    }

    /** Waits for the targets to grow in, then slices the one at the point. */
    private static void pick(GameDriver d, float x, float y, int next) {
        d.frames(30);
        slice(d, x, y);
        until(d, next);
    }

    /** Slices a fruit held at (400, 120) and returns the mode's score. */
    private static int scoreOne(GameDriver d, int type) {
        Fruit fruit = d.place(type, 400, 120);
        slice(d, 400, 120);
        assertTrue(fruit.sliced);
        return ((AbstractGameMode) d.game.currentScreen).getScore();
    }

    private static int visibility(GameDriver d, String id) {
        return d.find(id).getVisibility();
    }

    private static int drawable(GameDriver d, String id) {
        return shadowOf(((ImageButton) d.find(id)).getDrawable()).getCreatedFromResId();
    }

    private static String sharedText(GameDriver d) {
        d.click("share_bt");
        Intent chooser = shadowOf(d.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    // Job 1: the loading scene, then the menu with its options; back on the menu closes.
    @Test
    public void opensOnLoadingThenMenuWithOptionsAndBackCloses() {
        GameDriver d = new GameDriver();
        assertEquals(78, d.game.currentScreen.state);
        // The background spans the design width at its own aspect; text and icon centre as a row.
        TexturedSprite[] s = (TexturedSprite[]) GameDriver.field(d.game.currentScreen, "sprites");
        assertEquals(800f, s[5].getWidth(), 1e-3f);
        assertEquals(800f * 320 / 480, s[5].getHeight(), 1e-3f);
        assertEquals(-(s[0].x + s[0].getWidth()), s[4].x - s[4].getWidth() / 2, 1e-3f);
        assertEquals(View.GONE, visibility(d, "option_view"));
        until(d, 80);
        assertSame(d.game.menuState, d.game.currentScreen);
        for (String id : new String[] {"option_view", "share_bt", "music_bt", "shake_bt"}) {
            assertEquals(id, View.VISIBLE, visibility(d, id));
        }
        d.back();
        assertTrue(d.game.isFinishing());
    }

    // Job 2: menu, mode select, each mode to its end, result with the new best under its key.
    @Test
    public void eachModeEndsOnTheResultWithItsNewBestStored() {
        GameDriver d = open();
        int[][] modes = {{81, 321, 240}, {82, 419, 333}, {83, 477, 220}, {79, 561, 315}};
        String[] keys = {"class_highscore", "zen_highscore", "pipeline_highscore", "task_maxstage"};
        Class<?>[] kinds = {ClassicGameMode.class, CountdownScene.class, PipelineScoreBasic.class, BannerSpawner.class};
        for (int i = 0; i < 4; i++) {
            pick(d, 400, 330, 85);
            pick(d, modes[i][1], modes[i][2], modes[i][0]);
            AbstractGameMode mode = (AbstractGameMode) d.game.currentScreen;
            assertEquals(kinds[i], mode.getClass());
            d.frames(2);
            if (mode instanceof FruitStage) {
                scoreOne(d, ((FruitStage) mode).activeFruits.get(0).index);
            } else if (!(mode instanceof FruitSpawner)) {
                scoreOne(d, 1);
            }
            until(d, 84);
            int best = mode instanceof FruitSpawner ? 1 : mode.getScore();
            assertTrue(keys[i], best > 0);
            assertEquals(keys[i], best, Prefs.getInt(d.game, keys[i], 0));
            assertEquals(best, d.game.playState.getLevelId());
            assertEquals(modes[i][0], d.game.playState.getFruitType());
            d.back();
            until(d, 80);
        }
    }

    // Job 2, unlocks: stored progress picks the full One Shot and Pipeline; a lower score keeps the best.
    @Test
    public void storedProgressUnlocksTheFullModesAndALowerScoreKeepsTheBest() {
        Prefs.putInt(RuntimeEnvironment.getApplication(), "task_maxstage", 10);
        GameDriver d = open();
        post(d, 79);
        assertEquals(FruitSpawner.class, d.game.currentScreen.getClass());
        post(d, 83);
        assertEquals(PipelineScoreBasic.class, d.game.currentScreen.getClass());
        Prefs.putInt(d.game, "pipeline_highscore", 120);
        until(d, 84);
        assertEquals(120, Prefs.getInt(d.game, "pipeline_highscore", 0));
        assertEquals(0, d.game.playState.getLevelId());
        post(d, 66);
        assertEquals(FruitStage.class, d.game.currentScreen.getClass());
        assertEquals(120, ((AbstractGameMode) d.game.currentScreen).getBestScore());
    }

    // Job 3: pause by back or the corner; resume keeps score and clock, retry restarts, menu leaves;
    // leaving the app pauses a running mode.
    @Test
    public void pauseResumesRetriesOrLeavesTheMode() {
        GameDriver d = open();
        post(d, 81);
        ClassicGameMode classic = d.game.classScore;
        d.frames(30);
        int score = scoreOne(d, 1);
        d.back();
        assertEquals(77, d.game.currentScreen.state);
        assertEquals(View.VISIBLE, visibility(d, "pauseview"));
        long clock = classic.gameClock.getTime();
        d.frames(60);
        assertEquals(clock, classic.gameClock.getTime());
        d.click("pauseview_resume");
        assertSame(classic, d.game.currentScreen);
        assertEquals(View.GONE, visibility(d, "pauseview"));
        assertEquals(score, classic.getScore());
        assertTrue(classic.gameClock.getTime() - clock < 50);

        d.tap(20, 460);
        assertEquals(77, d.game.currentScreen.state);
        d.click("pauseview_retry");
        assertSame(classic, d.game.currentScreen);
        assertEquals(0, classic.getScore());
        assertTrue(classic.gameClock.getTime() < 50);

        d.tap(20, 460);
        d.click("pauseview_menu");
        assertSame(d.game.menuState, d.game.currentScreen);
        assertEquals(View.VISIBLE, visibility(d, "option_view"));
        assertEquals(View.GONE, visibility(d, "pauseview"));

        post(d, 81);
        d.controller.pause();
        assertEquals(77, d.game.currentScreen.state);
        d.controller.resume();
        d.frames(1);
        assertEquals(View.VISIBLE, visibility(d, "pauseview"));
    }

    // Job 4: the toggles switch drawables and persist; a sliced bomb vibrates only with shake on.
    @Test
    public void togglesSwitchPersistAndGateTheBombShake() {
        GameDriver d = open();
        assertEquals(R.drawable.music_open, drawable(d, "music_bt"));
        assertEquals(R.drawable.shake_open, drawable(d, "shake_bt"));
        d.click("music_bt");
        d.click("shake_bt");
        assertEquals(R.drawable.music_close, drawable(d, "music_bt"));
        assertEquals(R.drawable.shake_close, drawable(d, "shake_bt"));
        assertFalse(d.game.getEngine().soundPlayer.enabled);
        post(d, 81);
        d.frames(30);
        d.place(10, 400, 120);
        slice(d, 400, 120);
        Vibrator vibrator = (Vibrator) d.game.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        GameDriver again = open();
        assertEquals(R.drawable.music_close, drawable(again, "music_bt"));
        assertEquals(R.drawable.shake_close, drawable(again, "shake_bt"));
        again.click("shake_bt");
        assertTrue(Prefs.getBoolean(again.game, "Shake", false));
        post(again, 81);
        again.frames(30);
        again.place(10, 400, 120);
        slice(again, 400, 120);
        vibrator = (Vibrator) again.game.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(580, shadowOf(vibrator).getMilliseconds());
    }

    // Job 5: the result shares its score and retry plays the same mode again.
    @Test
    public void resultSharesItsScoreAndRetryReplaysTheMode() {
        GameDriver d = open();
        assertNull(sharedText(d));
        post(d, 81);
        d.frames(30);
        int score = scoreOne(d, 1);
        d.place(10, 400, 300);
        slice(d, 400, 300);
        until(d, 84);
        assertEquals("Classic Mode: " + score, sharedText(d));
        pick(d, 400, 340, 81);
        assertSame(d.game.classScore, d.game.currentScreen);
        assertEquals(0, d.game.classScore.getScore());
    }

    // Job 6: a new GL surface reloads through the loading scene and returns to the game.
    @Test
    public void newSurfaceReloadsThroughLoadingAndReturnsToTheGame() {
        GameDriver d = open();
        post(d, 81);
        d.frames(30);
        int score = scoreOne(d, 1);
        d.surface();
        assertEquals(78, d.game.currentScreen.state);
        assertSame(d.game.classScore, ((ActorScene) d.game.currentScreen).getTarget());
        until(d, 81);
        assertSame(d.game.classScore, d.game.currentScreen);
        assertEquals(score, d.game.classScore.getScore());
    }

    // Rule: back per screen: mode select and result go to the menu, pause consumes it.
    @Test
    public void backLeadsToTheMenuFromSelectAndResultAndIsIgnoredWhilePaused() {
        GameDriver d = open();
        post(d, 18);
        assertEquals(85, d.game.currentScreen.state);
        d.back();
        assertSame(d.game.menuState, d.game.currentScreen);
        post(d, 81);
        d.back();
        d.back();
        assertEquals(77, d.game.currentScreen.state);
        assertEquals(View.VISIBLE, visibility(d, "pauseview"));
        d.click("pauseview_resume");
        post(d, 35);
        assertSame(d.game.playState, d.game.currentScreen);
        d.back();
        assertSame(d.game.menuState, d.game.currentScreen);
        assertFalse(d.game.isFinishing());
    }

    // Rule: leaving the app wraps only a running mode; menu and result stay as they are.
    @Test
    public void leavingKeepsMenuAndResultUnwrapped() {
        GameDriver d = open();
        d.controller.pause();
        assertSame(d.game.menuState, d.game.currentScreen);
        d.controller.resume();
        d.frames(1);
        assertEquals(View.VISIBLE, visibility(d, "option_view"));
        assertEquals(View.GONE, visibility(d, "pauseview"));
        post(d, 81);
        post(d, 35);
        d.controller.pause();
        assertSame(d.game.playState, d.game.currentScreen);
    }

    // Rule: the pause wrapper survives a second surface and leaving during the reload.
    @Test
    public void pauseSurvivesRepeatedSurfacesAndLeavingDuringTheReload() {
        GameDriver d = open();
        post(d, 81);
        d.back();
        d.surface();
        d.surface();
        until(d, 77);
        assertEquals(View.VISIBLE, visibility(d, "pauseview"));
        d.surface();
        d.controller.pause();
        Actor wrapper = d.game.currentScreen;
        assertEquals(77, wrapper.state);
        assertSame(d.game.classScore, ((ActorScene) wrapper).getTarget());
        d.controller.resume();
        d.click("pauseview_resume");
        assertSame(d.game.classScore, d.game.currentScreen);
        assertFalse(d.game.classScore.isSuspended());
    }

    // Rule: touches while paused never reach the mode, not even after resuming.
    @Test
    public void swipesWhilePausedSliceNothing() {
        GameDriver d = open();
        post(d, 81);
        d.frames(30);
        d.back();
        Fruit fruit = d.place(1, 400, 120);
        d.swipe(300, 120, 400, 120, 5);
        d.click("pauseview_resume");
        d.frames(5);
        assertFalse(fruit.sliced);
        assertEquals(0, d.game.classScore.getScore());
    }
}
