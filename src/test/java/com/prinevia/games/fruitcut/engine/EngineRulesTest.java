/*
 * Drives the game under Robolectric and checks engine timing, pause, actor hooks, the
 * screen-design choice and the ring buffer. Each frame first runs the main looper's clock on by
 * some milliseconds and then ticks the game once, so every timing assertion follows from the
 * milliseconds passed to frame.
 */
package com.prinevia.games.fruitcut.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prinevia.games.fruitcut.engine.collection.RingBuffer;
import com.prinevia.games.fruitcut.engine.core.GameClock;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.engine.time.Timer;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.fruit.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Rules of the engine core that the game's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EngineRulesTest {

    /** Lets ms of host time pass and ticks the context as the activity does once a frame. */
    private static void frame(GameDriver driver, long ms) {
        // Advancing the looper clock before tick lets tick measure exactly ms of elapsed time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        driver.game.tick();
    }

    @Test
    public void gameTimeStopsWhilePausedAndDeltaIsIn50msUnits() {
        GameDriver driver = new GameDriver();
        GameContext engine = driver.game.getEngine();
        // Suspending this actor pauses the engine, as actorHooks shows; here it only switches
        // pause on and off.
        Actor mode = new Actor(engine, 81);
        frame(driver, 100);
        // Delta counts 50 ms units: 100 ms gives 2.
        assertEquals(2f, engine.getDelta(), 0.001f);
        long time = engine.currentTime();
        long clock = engine.getClock().getTime();
        Timer timer = new Timer(engine);

        mode.suspend();
        frame(driver, 150);
        // While paused, delta still follows host time (150 ms gives 3), but game time, the clock
        // and the timer stand still.
        assertEquals(3f, engine.getDelta(), 0.001f);
        assertEquals(time, engine.currentTime());
        assertEquals(clock, engine.getClock().getTime());
        assertEquals(0f, timer.consumeDelta(), 0f);

        mode.resume();
        frame(driver, 50);
        assertEquals(1f, engine.getDelta(), 0.001f);
        // Only the 50 ms after resume reach game time; the 150 paused ms never do. The timer
        // reports milliseconds, not delta units.
        assertEquals(time + 50, engine.currentTime());
        assertEquals(50f, timer.consumeDelta(), 0f);
    }

    @Test
    public void countdownSurvivesClockReset() {
        GameDriver driver = new GameDriver();
        GameContext engine = driver.game.getEngine();
        GameClock clock = engine.getClock();
        clock.reset();
        clock.setCountdown(60);
        // setCountdown takes seconds: 60 becomes 60000 ms, and one 1000 ms frame leaves 59000.
        frame(driver, 1000);
        assertEquals(59000, clock.getRemainingMillis());
        long time = engine.currentTime();

        // Resetting zeroes the clock's elapsed time, so the remaining time goes back to the full
        // 60000 while the countdown length and engine time are kept; 500 ms later 59500 remain.
        clock.reset();
        assertEquals(0, clock.getTime());
        assertEquals(60000, clock.getRemainingMillis());
        assertEquals(time, engine.currentTime());
        frame(driver, 500);
        assertEquals(59500, clock.getRemainingMillis());
    }

    @Test
    public void actorHooks() {
        GameDriver driver = new GameDriver();
        GameContext engine = driver.game.getEngine();
        final List<String> calls = new ArrayList<>();
        Actor actor = new Actor(engine, 81) {
            public void onShow() {
                calls.add("show");
            }

            public void onHide() {
                calls.add("hide");
            }

            public void onPause() {
                calls.add("pause");
            }

            public void onResume() {
                calls.add("resume");
            }

            public void tick(GameContext context) {
                calls.add("tick");
            }

            public void render(DrawContext context) {
                calls.add("render");
            }
        };
        actor.start();
        actor.update(engine);
        actor.draw(driver.game.glRenderer);
        actor.suspend();
        // Suspending an actor also pauses the whole engine, and resume undoes both.
        assertTrue(actor.isSuspended() && engine.isPaused());
        actor.resume();
        assertFalse(actor.isSuspended() || engine.isPaused());
        actor.suspend();
        // start on a suspended actor clears both its suspension and the engine pause, yet only
        // onShow runs, not onResume.
        actor.start();
        assertFalse(actor.isSuspended() || engine.isPaused());
        actor.stop();
        assertEquals(Arrays.asList("show", "tick", "render", "pause", "resume", "pause", "show", "hide"),
                calls);
    }

    /**
     * The chosen design size fills width, height, viewWidth and screenHeight alike; scale is
     * screen height over design height.
     */
    private static void assertDesign(int w, int h, float scale, boolean scaled) {
        assertEquals(w, Display.width);
        assertEquals(h, Display.height);
        assertEquals(w, Display.viewWidth);
        assertEquals(h, Display.screenHeight);
        assertEquals(scale, Display.scale, 0.0001f);
        assertEquals(scaled, Display.isScaled());
    }

    @Test
    public void displayPicksDesignByScreenHeight() {
        try {
            // Heights 480 and 720 pick the 800×480 design, 320 and 479 the 480×320 one; scale is
            // height over design height, e.g. 720/480 = 1.5 and 479/320.
            Display.setScreenSize(800, 480);
            assertDesign(800, 480, 1f, false);
            Display.setScreenSize(1280, 720);
            assertDesign(800, 480, 1.5f, true);
            Display.setScreenSize(480, 320);
            assertDesign(480, 320, 1f, false);
            Display.setScreenSize(640, 479);
            assertDesign(480, 320, 479f / 320, true);
        } finally {
            // Display is static, so the default size is put back even if an assertion fails.
            Display.setScreenSize(800, 480);
        }
    }

    @Test
    public void ringBuffer() {
        RingBuffer<String> buffer = new RingBuffer<>(3);
        buffer.add("a");
        buffer.add("b");
        buffer.add("c");
        assertTrue(buffer.isFull());
        // Adding to a full buffer drops the oldest item, a.
        buffer.add("d");
        String[] out = new String[4];
        // copyTo returns how many it wrote and leaves the rest of the array alone, so the fourth
        // slot stays null.
        assertEquals(3, buffer.copyTo(out));
        assertArrayEquals(new String[] {"b", "c", "d", null}, out);
        assertEquals(3, buffer.size());
        assertEquals("b", buffer.get(0));

        assertEquals("d", buffer.pop());
        buffer.insert(0, "x");
        assertArrayEquals(new String[] {"x", "b", "c"}, snapshot(buffer));
        // The index counts positions before the drop: index 2 precedes c in x,b,c, and once x
        // goes, y ends at index 1.
        buffer.insert(2, "y"); // full: x drops, y still goes before c
        assertArrayEquals(new String[] {"b", "y", "c"}, snapshot(buffer));

        for (Iterator<String> it = buffer.iterator(); it.hasNext();) {
            if (it.next().equals("y")) {
                it.remove();
            }
        }
        assertArrayEquals(new String[] {"b", "c"}, snapshot(buffer));
    }

    private static String[] snapshot(RingBuffer<String> buffer) {
        String[] out = new String[buffer.size()];
        buffer.copyTo(out);
        return out;
    }
}
