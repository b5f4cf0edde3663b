package com.prinevia.games.fruitcut.fruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.prinevia.games.fruitcut.fruit.physics.PhysicsBody;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.standin.StandInGL;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * Creates GameActivity as Android does and plays the GL thread's part with the stand-in GL:
 * surface created and sized 800x480, then frame after frame, 1/60 s apart.
 */
public class GameDriver {
    public final GL10 gl;
    public final ActivityController<GameActivity> controller;
    public final GameActivity game;

    public GameDriver() {
        this(new StandInGL());
    }

    public GameDriver(GL10 gl) {
        this.gl = gl;
        controller = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
        game = controller.get();
        surface();
    }

    /** A new GL surface: created, then sized 800x480. */
    public void surface() {
        game.onSurfaceCreated(gl, null);
        game.onSurfaceChanged(gl, 800, 480);
        frames(1);
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(16_666_667));
            game.onDrawFrame(gl);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Sends a touch in screen pixels to the GL surface. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        game.glSurface.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /** A swipe in screen pixels, one move per frame. */
    public void swipe(float x1, float y1, float x2, float y2, int steps) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    public void back() {
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(1);
    }

    /** The view with this id name, in the showing dialog if it has one, else in the activity. */
    public View find(String name) {
        int id = game.getResources().getIdentifier(name, "id", game.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return game.findViewById(id);
    }

    public void click(String name) {
        find(name).performClick();
        frames(1);
    }

    /**
     * Holds a still fruit of this model type (10: a bomb) at screen pixel (x, y), made from a
     * physics body as the spawner makes its fruit (spawnPhysicsFruit takes the start position from
     * the body's startX/Y and the launch velocity from velocityX/Y, here 0).
     */
    public Fruit place(int type, float x, float y) {
        PhysicsBody body = new PhysicsBody();
        body.frame = type;
        body.destroyed = type == 10;
        body.startX = x - 400;
        body.startY = 240 - y;
        body.tint[2] = 1;
        return game.engine.sliceLayer.spawnPhysicsFruit(body);
    }

    /** A private field of the game's own objects, looked up the class chain. */
    public static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
