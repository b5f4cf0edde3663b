/*
 * Plays a scripted session of the game under Robolectric and prints the state after each step. run
 * builds a GameDriver, reads the file named by the actions system property, skips blank and #-led
 * lines, and hands each remaining line's words to act before printing a summary through report.
 * report consumes state as it goes: it clears the Robolectric log, takes the next started activity
 * and remembers the vibration total, so each summary shows only what changed since the previous
 * line. After the last line the window is drawn into an 800x480 PNG under target.
 */
package com.prinevia.games.fruitcut.fruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevia.games.fruitcut.R;
import com.prinevia.games.fruitcut.api.scoreclient.ui.HighScoresActivity;
import com.prinevia.games.fruitcut.engine.Actor;
import com.prinevia.games.fruitcut.fruit.actor.ActorScene;
import com.prinevia.games.fruitcut.framework.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;


/**
 * Starts the game under Robolectric as Android would and plays the actions of the file named by
 * -Dactions, standing in for the GL thread. Not part of the test run: the README's start command
 * names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    private GameDriver driver;
    private GameActivity game;
    /**
     * Total vibration time at the previous report; a new total is printed only when it differs.
     */
    private long lastVibration;

    @Test
    public void run() throws Exception {
        driver = new GameDriver();
        game = driver.game;
        // Without -Dactions the property is null and the run fails here, before any action.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("actions")));
        for (String line : lines) {
            // Splits on whitespace after trimming: a blank line yields one empty word, so the
            // isEmpty test skips it.
            String[] a = line.trim().split("\\s+");
            if (a[0].isEmpty() || a[0].startsWith("#")) {
                continue;
            }
            act(a);
            // The summary follows each action, headed by the trimmed line.
            report(line.trim());
        }
        View root = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        // The decor view is measured and laid out at exactly 800x480 so its drawing matches the
        // bitmap's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
        root.draw(new Canvas(bitmap));
        // mkdirs returns false when target already exists, which the write below does not need to
        // know.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png");
    }

    /**
     * Dispatches on the first word; an unknown word throws and ends the run, and a missing or
     * non-numeric argument also ends it with the array or parse exception.
     */
    private void act(String[] a) {
        switch (a[0]) {
            case "frames":
                driver.frames(Integer.parseInt(a[1]));
                break;
            case "swipe":
                // The step count is optional and defaults to 10, so swipe 200 140 600 140 moves 40
                // px per frame.
                driver.swipe(f(a[1]), f(a[2]), f(a[3]), f(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 10);
                break;
            case "tap":
                driver.tap(f(a[1]), f(a[2]));
                break;
            case "back":
                driver.back();
                break;
            case "click":
                driver.click(a[1]);
                break;
            case "type":
                ((TextView) driver.find(a[1])).setText(a.length > 2 ? a[2] : "");
                driver.frames(1);
                break;
            case "leave":
                // leave and return walk the activity lifecycle in order: pause then stop, and
                // restart then resume.
                driver.controller.pause().stop();
                driver.frames(1);
                break;
            case "return":
                driver.controller.restart().resume();
                driver.frames(1);
                break;
            case "surface":
                driver.surface();
                break;
            case "pref":
                // Stored at once; it takes effect only where the game reads that key afterwards.
                Prefs.putInt(game, a[1], Integer.parseInt(a[2]));
                break;
            case "place":
                // front picks the index of the current FruitStage's first active fruit; on any
                // other screen the cast throws.
                int type = a[1].equals("front") ? ((FruitStage) game.currentScreen).activeFruits.get(0).index : Integer.parseInt(a[1]);
                driver.place(type, f(a[2]), f(a[3]));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + a[0]);
        }
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }
    private void report(String action) {
        Actor screen = game.currentScreen;
        StringBuilder s = new StringBuilder("> " + action + "\n  screen " + screen.state + " " + screen.getClass().getSimpleName());
        // A wrapping ActorScene is shown with its target, and the mode details below then describe
        // the wrapped screen, so a paused mode still reports its score.
        Actor wrapped = screen instanceof ActorScene ? ((ActorScene) screen).getTarget() : null;
        if (wrapped != null) {
            s.append(" over ").append(wrapped.state).append(' ').append(wrapped.getClass().getSimpleName());
            screen = wrapped;
        }
        if (screen instanceof AbstractGameMode) {
            AbstractGameMode mode = (AbstractGameMode) screen;
            s.append(" score ").append(mode.getScore()).append(" clock ").append(mode.gameClock.getTime());
            if (mode instanceof ClassicGameMode) {
                // lives is private, so it is read by reflection.
                s.append(" lives ").append(GameDriver.field(mode, "lives"));
            }
            if (mode instanceof CountdownScene) {
                // Whole seconds, rounded down: 59999 ms remaining prints 59.
                s.append(" time ").append(mode.gameClock.getRemainingMillis() / 1000);
            }
            if (mode instanceof FruitSpawner) {
                // getCount is printed plus one, so a count of 0 shows round 1.
                s.append(" round ").append(((FruitSpawner) mode).getCount() + 1);
            }
        }
        s.append("\n  best");
        for (String key : new String[] {"class_highscore", "zen_highscore", "task_maxstage", "pipeline_highscore"}) {
            s.append(' ').append(key).append('=').append(Prefs.getInt(game, key, 0));
        }
        // Sound and shake read true when never stored, while the best values read 0.
        s.append(" sound=").append(Prefs.getBoolean(game, "sound", true)).append(" shake=").append(Prefs.getBoolean(game, "Shake", true));
        s.append("\n  shown");
        for (String id : new String[] {"option_view", "pauseview", "gameoverview"}) {
            // find looks in a showing dialog first, then in the activity.
            if (driver.find(id).getVisibility() == View.VISIBLE) {
                s.append(' ').append(id);
            }
        }
        long vibrated = shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
        if (vibrated != lastVibration) {
            s.append("\n  vibrated ").append(vibrated).append(" ms");
            lastVibration = vibrated;
        }
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // reported once.
        Intent started = shadowOf(game).getNextStartedActivity();
        if (started != null) {
            s.append("\n  started ").append(started.getComponent() != null ? started.getComponent().getShortClassName() : started.getAction());
            if (started.getComponent() != null && started.getComponent().getClassName().equals(HighScoresActivity.class.getName())) {
                // The high scores screen is built from the same intent and its list items are
                // printed one per line; any other intent has the text of its wrapped EXTRA_INTENT
                // printed.
                Activity scores = Robolectric.buildActivity(HighScoresActivity.class, started).setup().get();
                ListView list = scores.findViewById(R.id.high_scores_list);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    s.append("\n    ").append(list.getAdapter().getItem(i));
                }
            } else {
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
                if (inner != null) {
                    s.append(" text=").append(inner.getStringExtra(Intent.EXTRA_TEXT));
                }
            }
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only entries with a throwable or tagged msg are printed; clearing afterwards keeps
            // them out of the next summary.
            if (item.throwable != null || "msg".equals(item.tag)) {
                s.append("\n  log ").append(item.tag).append(": ").append(item.msg);
                if (item.throwable != null) {
                    s.append(" ").append(android.util.Log.getStackTraceString(item.throwable));
                }
            }
        }
        ShadowLog.clear();
        // The latest dialog is reported only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            s.append("\n  dialog showing");
        }
        if (game.isFinishing()) {
            s.append("\n  activity finishing");
        }
        System.out.println(s);
    }
}
