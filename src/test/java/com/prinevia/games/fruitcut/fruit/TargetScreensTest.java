/*
 * Drives the menu, mode select and result screens. ready() waits for a screen's state to reach 1,
 * a stroke through a target's design point picks it, and the test steps frames until the screen,
 * the mode or the started activity changes. It borrows slice, until and the update-failure check
 * from ModesTest. toResult reaches the result screen by posting a mode's end event directly.
 */
package com.prinevia.games.fruitcut.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.prinevia.games.fruitcut.api.scoreclient.ui.HighScoresActivity;
import com.prinevia.games.fruitcut.engine.Actor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu, mode select and result screens: a target is chosen by slicing the fruit held on it,
 * and the activity acts on the code posted once the launched fruit has left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TargetScreensTest {
    private GameDriver d;

    @Before
    public void setUp() {
        d = new GameDriver();
        // Each test starts with menuState current.
        ModesTest.until(d, () -> d.game.currentScreen == d.game.menuState, 100);
    }

    @After
    public void tearDown() {
        ModesTest.assertNoUpdateFailed();
    }

    @Test
    public void menuTargetsBringTheMenuBackOpenModeSelectAndHighScores() {
        ready();
        // This target sets the screen state to 2; once it falls back to 0, the menu is still
        // current.
        ModesTest.slice(d, 150, -46);
        assertEquals(2, levelState());
        ModesTest.until(d, () -> levelState() == 0, 300);
        assertSame(d.game.menuState, d.game.currentScreen);

        ready();
        // The middle target leads to a screen in state 85, and back returns to the menu.
        ModesTest.slice(d, 0, -90);
        ModesTest.until(d, () -> d.game.currentScreen.state == 85, 300);

        d.back();
        assertSame(d.game.menuState, d.game.currentScreen);
        ready();
        ModesTest.slice(d, -150, -46);
        // The left target starts HighScoresActivity with global set to true.
        ModesTest.until(d, () -> shadowOf(d.game).peekNextStartedActivity() != null, 300);
        Intent started = shadowOf(d.game).getNextStartedActivity();
        assertEquals(HighScoresActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("global", false));
    }

    @Test
    public void modeSelectTargetsStartTheirModes() {
        // Each row is {mode code, design x, design y} of one target on mode select.
        float[][] targets = {{81, -79, 0}, {82, 19, -93}, {83, 77, 20}, {79, 161, -75}};
        for (float[] target : targets) {
            int code = (int) target[0];
            // Event 18 reopens mode select before each target, as the 85 check confirms.
            d.game.engine.postEvent(18);
            d.frames(1);
            assertEquals(85, d.game.currentScreen.state);
            ready();
            ModesTest.slice(d, target[1], target[2]);
            ModesTest.until(d, () -> d.game.currentScreen.state == code, 300);
            AbstractGameMode mode = (AbstractGameMode) d.game.currentScreen;
            // Every chosen mode starts fresh, at state 0 with score 0.
            assertEquals(0, mode.state);
            assertEquals(0, mode.getScore());
        }
    }

    @Test
    public void resultTargetsBringTheScreenBackAndOpenTheModesHighScores() {
        toResult(82, 131);
        ready();
        ModesTest.slice(d, 150, -70);
        assertEquals(2, levelState());
        ModesTest.until(d, () -> levelState() == 0, 300);
        assertSame(d.game.playState, d.game.currentScreen);

        ready();
        ModesTest.slice(d, -140, -70);
        ModesTest.until(d, () -> shadowOf(d.game).peekNextStartedActivity() != null, 300);
        Intent started = shadowOf(d.game).getNextStartedActivity();
        assertEquals(HighScoresActivity.class.getName(), started.getComponent().getClassName());
        // Ending code 82 with 131 makes the scores screen open with mode extra 1.
        assertEquals(1, started.getIntExtra("mode", -1));
    }

    @Test
    public void resultRetryStartsTheSameModeAgain() {
        toResult(83, 153);
        ready();
        ModesTest.slice(d, 0, -100);
        // Retry restarts code 83 at state 0.
        ModesTest.until(d, () -> d.game.currentScreen.state == 83, 300);
        assertEquals(0, ((AbstractGameMode) d.game.currentScreen).state);
    }

    @Test
    public void resultBonusTargetOpensTheNameDialog() {
        toResult(81, 35);
        ready();
        ModesTest.slice(d, -180, 45);
        ModesTest.until(d, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing();
        }, 300);
    }

    /** Plays a mode and ends it with its end code, as the mode itself posts it. */
    private void toResult(int mode, int endCode) {
        // One frame lets the mode start before its end code is posted; the next frame must show
        // playState holding the mode code.
        d.game.onModeChosen(mode);
        d.frames(1);
        d.game.engine.postEvent(endCode);
        d.frames(1);
        assertSame(d.game.playState, d.game.currentScreen);
        assertEquals(mode, d.game.playState.getFruitType());
    }

    /** Waits until the current target screen has grown its targets in and takes strokes. */
    private void ready() {
        // Strokes before state 1 are not relied on; up to 120 frames are allowed.
        ModesTest.until(d, () -> levelState() == 1, 120);
    }

    private int levelState() {
        Actor screen = d.game.currentScreen;
        // The screen is read as an Actor, so its state is taken through GameDriver.field by name.
        return (Integer) GameDriver.field(screen, "state");
    }
}
