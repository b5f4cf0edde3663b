package com.prinevia.games.fruitcut.fruit;

import static com.prinevia.games.fruitcut.fruit.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.prinevia.games.fruitcut.R;
import com.prinevia.games.fruitcut.engine.collection.RingBuffer;
import com.prinevia.games.fruitcut.fruit.effects.BladeController;
import com.prinevia.games.fruitcut.fruit.effects.FruitLayer;
import com.prinevia.games.fruitcut.fruit.effects.SlicePoint;
import com.prinevia.games.fruitcut.fruit.physics.PhysicsBody;
import com.prinevia.games.fruitcut.fruit.slice.AnimatedFruit;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine core's jobs, driven through the GameContext that GameActivity builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EngineTest {
    private GameDriver driver;
    private GameContext engine;

    @Before
    public void setUp() {
        driver = new GameDriver();
        engine = driver.game.getEngine();
    }
    /**
     * Reaches the sound player's private pool by field name and wraps it in Robolectric's shadow,
     * which records the resources played; if that field is renamed, field throws
     * IllegalArgumentException.
     */
    private ShadowSoundPool sounds() throws Exception {
        return shadowOf((SoundPool) field(engine.soundPlayer, "pool"));
    }

    @Test
    public void swipeAcrossFruitSlicesIt() throws Exception {
        driver.frames(30); // past loading, the menu grows in and opens the blade
        final List<Fruit> sliced = new ArrayList<>();
        // Keeps the menu's own listener and forwards every callback to it, so the menu behaves as
        // before while onSliced also records each fruit cut.
        final BladeController.SliceListener menu = driver.game.menuState;
        engine.inputHandler.setListener(new BladeController.SliceListener() {
            public void onUpdate(GameContext g) {
                menu.onUpdate(g);
            }

            public void onSliced(Fruit fruit, SlicePoint p) {
                sliced.add(fruit);
                menu.onSliced(fruit, p);
            }

            public boolean isBlocked(Fruit fruit) {
                return menu.isBlocked(fruit);
            }
        });
        // Model type 2 with velocity and gravity zeroed stays still at design point (0, 100),
        // which lies on the swipe's path.
        Fruit fruit = engine.sliceLayer.spawnFruitType(2);
        fruit.setVelocityX(0);
        fruit.setVelocityY(0);
        fruit.setGravity(0);
        fruit.setX(0);
        fruit.setY(100);
        // Clears earlier plays so the sound check below sees only what the swipe caused.
        sounds().clearPlayed();

        // screen (200..600, 140) is design (-200..200, 100), one sample every 20 units
        driver.swipe(200, 140, 600, 140, 20);

        // The blade's touch samples: present straight after the swipe, gone once they expire.
        RingBuffer<?> samples = (RingBuffer<?>) field(engine.inputHandler, "activeQueue");
        assertTrue(samples.size() > 0);
        assertTrue((Short) field(field(engine.inputHandler, "bladeTrail"), "vertexCount") > 0);
        // Exactly one callback: the fruit is reported once even though several samples cross it.
        assertEquals(1, sliced.size());
        assertTrue(fruit == sliced.get(0) && fruit.sliced && fruit.separating);
        // A slice leaves entries in the piece layer and in both effect layer buffers.
        assertTrue(((RingBuffer<?>) field(engine.pieceLayer, "liveFruits")).size() > 0);
        assertTrue(((RingBuffer<?>) field(engine.effectLayer, "activeFruits")).size() > 0);
        assertTrue(((RingBuffer<?>) field(engine.effectLayer, "activeSplats")).size() > 0);
        assertTrue(sounds().wasResourcePlayed(R.raw.sound_2));
        // Sum of the absolute B offsets; it must grow over the next frames as the halves separate.
        float apart = Math.abs(fruit.getOffsetBX()) + Math.abs(fruit.getOffsetBY());
        driver.frames(15); // 250 ms: the halves drift apart, the samples expire
        assertTrue(Math.abs(fruit.getOffsetBX()) + Math.abs(fruit.getOffsetBY()) > apart);
        assertEquals(0, samples.size());
    }

    @Test
    public void physicsLayerLaunchesFromBelowAndReportsMissed() {
        driver.frames(30); // past loading: the menu has set its own listeners
        final List<Fruit> missed = new ArrayList<>();
        // Replaces the listener the menu set, so misses are recorded here.
        engine.sliceLayer.setListener(new FruitLayer.FruitListener() {
            public void onFruitMissed(Fruit fruit) {
                missed.add(fruit);
            }
        });
        // Two staged bodies: frame picks the model type, and the second, marked destroyed with
        // frame 10, becomes the bomb checked below.
        RingBuffer<PhysicsBody> batch = engine.spawnerLayer.prepareBlankStaging(2);
        batch.get(0).frame = 2;
        batch.get(1).frame = 10;
        batch.get(1).destroyed = true;
        engine.spawnerLayer.configureTrajectory(batch.get(0), -100, -300, -50, 100);
        engine.spawnerLayer.configureTrajectory(batch.get(1), 100, -300, 150, 100);
        engine.spawnerLayer.submitBatch(batch);
        // A single update moves the submitted batch into the slice layer before any frame runs.
        engine.spawnerLayer.update(engine);

        // recycleFruits copies the live fruit into the array and returns their count; the batch's
        // two are taken as the last two, in submission order.
        Fruit[] live = new Fruit[32];
        int count = engine.sliceLayer.recycleFruits(live);
        Fruit fruit = live[count - 2];
        Fruit bomb = live[count - 1];
        assertEquals(2, fruit.fruitId);
        assertTrue(bomb instanceof AnimatedFruit && bomb.model.isBomb);
        for (Fruit f : new Fruit[] {fruit, bomb}) {
            // Both start below the bottom edge with upward velocity and negative gravity, so y
            // grows upward and each launch arcs back down.
            assertTrue(f.getY() < -GameConstants.screenHeight / 2);
            assertTrue(f.getVelocityY() > 0 && f.getGravity() < 0);
        }
        float top = fruit.getY();
        // Runs at most 400 frames and stops early once both are reported; top keeps the fruit's
        // highest y.
        for (int i = 0; i < 400 && missed.size() < 2; i++) {
            driver.frames(1);
            top = Math.max(top, fruit.getY());
        }
        assertTrue(top > 90);
        assertTrue(missed.contains(fruit) && missed.contains(bomb));
        assertFalse(fruit.active);
    }

    @Test
    public void twinSweepLaysOutOnlyItsOwnGroup() {
        // start marks the last two bodies as the group: with a size of 4, bodies 2 and 3 are laid
        // out and bodies 0 and 1 must keep 1234.
        RingBuffer<PhysicsBody> batch = engine.spawnerLayer.prepareBlankStaging(4);
        int start = batch.size() - 2;
        for (int i = 0; i < batch.size(); i++) {
            batch.get(i).startY = 1234; // start height, untouched until laid out
        }
        engine.spawnerLayer.layoutTwinSweep(batch, start, 2, -400, -240, 800, 480, 9);
        for (int i = 0; i < batch.size(); i++) {
            // Checks both ways: a body changes exactly when its index is at or after start.
            assertEquals("body " + i, i >= start, batch.get(i).startY != 1234);
        }
    }

    @Test
    public void postedEventReachesActivity() {
        driver.frames(30);
        // The check follows a frame, which also idles the main looper, so the posted 18 has been
        // handled and the screen code moves from 80 to 85.
        assertEquals(80, driver.game.currentScreen.state);
        engine.postEvent(18);
        driver.frames(1);
        assertEquals(85, driver.game.currentScreen.state);
    }

    @Test
    public void soundPlaysOnlyWhenOn() throws Exception {
        sounds().clearPlayed();
        engine.soundPlayer.play(3);
        assertTrue(sounds().wasResourcePlayed(R.raw.sound_3));

        driver.click("music_bt"); // sound off
        sounds().clearPlayed();
        engine.soundPlayer.play(3);
        assertFalse(sounds().wasResourcePlayed(R.raw.sound_3));
    }

    @Test
    public void physicsFruitStartsAtBodyStartPoint() {
        PhysicsBody body = new PhysicsBody();
        body.frame = 2;
        body.startX = -120; // start point
        body.startY = -300;
        body.velocityX = 3; // launch velocity
        body.velocityY = 20;
        body.gravity = -0.8f;
        // The fruit takes its start point, velocity and gravity straight from the body.
        Fruit fruit = engine.sliceLayer.spawnPhysicsFruit(body);
        assertEquals(-120, fruit.getX(), 0);
        assertEquals(-300, fruit.getY(), 0);
        assertEquals(3, fruit.getVelocityX(), 0);
        assertEquals(20, fruit.getVelocityY(), 0);
        assertEquals(-0.8f, fruit.getGravity(), 0);
        // frame selects the model, and a body not marked destroyed gives a plain Fruit.
        assertTrue(fruit.model == engine.models.getModel(2) && !(fruit instanceof AnimatedFruit));

        body.frame = 10;
        body.destroyed = true;
        Fruit bomb = engine.sliceLayer.spawnPhysicsFruit(body);
        assertTrue(bomb instanceof AnimatedFruit);
        // Deactivating and removing the bomb frees it; a plain spawn then still gets no
        // AnimatedFruit, while the next destroyed body gets the same object back.
        bomb.active = false;
        engine.sliceLayer.removeDead(); // back to its pool
        body.destroyed = false;
        assertFalse(engine.sliceLayer.spawnPhysicsFruit(body) instanceof AnimatedFruit);
        body.destroyed = true;
        assertSame(bomb, engine.sliceLayer.spawnPhysicsFruit(body));
    }
}
