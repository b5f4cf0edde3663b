package com.prinevia.games.fruitcut.fruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevia.games.fruitcut.engine.Actor;
import com.prinevia.games.fruitcut.framework.Prefs;
import com.prinevia.games.fruitcut.standin.StandInGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the game under Robolectric as Android would and plays the actions of the file named by
 * -Dactions, standing in for the GL thread. Not part of the test run: the README's start command
 * names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    private final GL10 gl = new StandInGL();
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Test
    public void run() throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
        game = controller.get();
        surface();
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("actions")));
        for (String line : lines) {
            String[] a = line.trim().split("\\s+");
            if (a[0].isEmpty() || a[0].startsWith("#")) {
                continue;
            }
            act(a);
            report(line.trim());
        }
        View root = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png");
        dump(root, "");
    }

    private void act(String[] a) {
        switch (a[0]) {
            case "frames":
                frames(Integer.parseInt(a[1]));
                break;
            case "swipe":
                swipe(f(a[1]), f(a[2]), f(a[3]), f(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 10);
                break;
            case "tap":
                touch(MotionEvent.ACTION_DOWN, f(a[1]), f(a[2]));
                frames(1);
                touch(MotionEvent.ACTION_UP, f(a[1]), f(a[2]));
                frames(1);
                break;
            case "back":
                game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                frames(1);
                break;
            case "click":
                find(a[1]).performClick();
                frames(1);
                break;
            case "type":
                ((TextView) find(a[1])).setText(a.length > 2 ? a[2] : "");
                frames(1);
                break;
            case "leave":
                controller.pause().stop();
                frames(1);
                break;
            case "return":
                controller.restart().resume();
                frames(1);
                break;
            case "surface":
                surface();
                break;
            default:
                throw new IllegalArgumentException("unknown action " + a[0]);
        }
    }

    private void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    /** Runs the GL thread's part for a new surface: created, then sized 800x480. */
    private void surface() {
        game.onSurfaceCreated(gl, null);
        game.onSurfaceChanged(gl, 800, 480);
        frames(1);
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(16_666_667));
            game.onDrawFrame(gl);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        game.glSurface.dispatchTouchEvent(event);
        event.recycle();
    }

    private void swipe(float x1, float y1, float x2, float y2, int steps) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    private View find(String name) {
        int id = game.getResources().getIdentifier(name, "id", game.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return game.findViewById(id);
    }

    private static Object field(Object target, Class<?> type, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report(String action) {
        Actor screen = game.currentScreen;
        StringBuilder s = new StringBuilder("> " + action + "\n  screen " + screen.state + " " + screen.getClass().getSimpleName());
        if (screen instanceof AbstractGameMode) {
            AbstractGameMode mode = (AbstractGameMode) screen;
            s.append(" score ").append(mode.getScore());
            if (mode instanceof ClassicGameMode) {
                s.append(" lives ").append(field(mode, ClassicGameMode.class, "lives"));
            }
            if (mode instanceof CountdownScene) {
                s.append(" time ").append(mode.gameClock.getRemainingMillis() / 1000);
            }
            if (mode instanceof FruitSpawner) {
                s.append(" round ").append(((FruitSpawner) mode).getCount() + 1);
            }
        }
        s.append("\n  best");
        for (String key : new String[] {"class_highscore", "zen_highscore", "task_maxstage", "pipeline_highscore"}) {
            s.append(' ').append(key).append('=').append(Prefs.getInt(game, key, 0));
        }
        s.append(" sound=").append(Prefs.getBoolean(game, "sound", true)).append(" shake=").append(Prefs.getBoolean(game, "Shake", true));
        Intent started = shadowOf(game).getNextStartedActivity();
        if (started != null) {
            s.append("\n  started ").append(started.getComponent() != null ? started.getComponent().getShortClassName() : started.getAction());
            if (started.getComponent() != null && started.getComponent().getClassName().endsWith("HighScoresActivity")) {
                Activity scores = Robolectric.buildActivity(started.getComponent().getClassName().equals(
                        com.prinevia.games.fruitcut.api.scoreclient.ui.HighScoresActivity.class.getName())
                        ? com.prinevia.games.fruitcut.api.scoreclient.ui.HighScoresActivity.class : null, started).setup().get();
                ListView list = (ListView) ((ViewGroup) scores.findViewById(android.R.id.content)).findViewById(
                        game.getResources().getIdentifier("high_scores_list", "id", game.getPackageName()));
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
            if (item.throwable != null || "msg".equals(item.tag)) {
                s.append("\n  log ").append(item.tag).append(": ").append(item.msg);
                if (item.throwable != null) {
                    s.append(" ").append(android.util.Log.getStackTraceString(item.throwable));
                }
            }
        }
        ShadowLog.clear();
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
