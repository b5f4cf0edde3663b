package com.prinevia.games.fruitcut.fruit.effects;

import com.prinevia.games.fruitcut.engine.collection.RingBuffer;
import com.prinevia.games.fruitcut.engine.scene.BaseSpawner;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.sprite.MeshSprite;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.fruit.model.ModelCatalog;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.fruit.slice.FruitPiece;

import java.util.Iterator;
import java.util.Random;

/**
 * Manages the pool of sliced fruit pieces that are currently animating.
 * Pieces are recycled and updated/drawn every frame.
 */
public class FruitSpawner extends BaseSpawner {

    /** Fruit pieces currently live in the scene. */
    private RingBuffer<FruitPiece> liveFruits = null;

    /** Reusable pool of inactive fruit pieces. */
    private RingBuffer<FruitPiece> deadFruits = null;

    /** Scratch array used while iterating live pieces during an update. */
    private FruitPiece[] updateBuffer = null;

    /** Scratch array used while iterating live pieces during a draw pass. */
    private FruitPiece[] drawBuffer = null;

    /** Random source used for scatter offsets and scale jitter. */
    private Random random = null;

    /** Creates the spawner and pre-allocates fruit piece pools. */
    public FruitSpawner(GameContext context) {
        super(context);
        // The pools and both scratch arrays all have size 128, so a snapshot of the live buffer
        // fits in either array.
        liveFruits = new RingBuffer<FruitPiece>(128);
        deadFruits = new RingBuffer<FruitPiece>(128);
        updateBuffer = new FruitPiece[128];
        drawBuffer = new FruitPiece[128];
        random = new Random();
    }

    /**
     * Copies the currently live fruit pieces into the supplied array and nulls
     * out the unused tail.
     */
    private int compactPool(FruitPiece[] scratch) {
        // The snapshot is taken under the lock, so update and draw walk a copy while spawnFruit or
        // recycling changes the live buffer. Per-piece work runs after the lock is released.
        synchronized (liveFruits) {
            int len = liveFruits.size();
            if (len > 0) {
                liveFruits.copyTo(scratch);
                // Clearing the tail drops references left over from a larger earlier snapshot.
                for (int i = len, ln = scratch.length; i < ln; i++) {
                    scratch[i] = null;
                }
            } else {
                len = 0;
            }
            return len;
        }
    }

    /**
     * Draws each visible sprite in the snapshot buffer and hides it once it
     * has finished.
     */
    private void drawSprites(MeshSprite[] sprites, int count, DrawContext c) {
        MeshSprite s;
        for (int i = 0; i < count; i++) {
            s = sprites[i];
            if (s.visible) {
                s.draw(c);
                // A finished piece is drawn one last time and then hidden; recycleDead moves it to
                // the free pool on the next update.
                if (s.finished) {
                    s.visible = false;
                }
            }
        }
    }

    /** Steps every unfinished piece in the snapshot forward one frame. */
    private void updateFruits(FruitPiece[] snapshot, int len,
            GameContext context) {
        FruitPiece f;
        for (int i = 0; i < len; i++) {
            f = snapshot[i];
            // Finished pieces stay in the live buffer until the draw pass hides them.
            if (!f.finished) {
                f.update(context);
            }
        }
    }

    /** Moves invisible pieces from the live list to the free pool. */
    private void recycleDead() {
        synchronized (liveFruits) {
            Iterator<FruitPiece> it = liveFruits.iterator();
            FruitPiece f;
            while (it.hasNext()) {
                f = it.next();
                // Visibility, not finished, decides recycling, so only pieces hidden by the draw
                // pass or by advance are moved.
                if (!f.visible) {
                    it.remove();
                    deadFruits.add(f);
                }
            }
        }
    }

    /** Hides every live fruit piece and returns it to the free pool. */
    @Override
    public void advance() {
        synchronized (liveFruits) {
            Iterator<FruitPiece> it = liveFruits.iterator();
            FruitPiece f;
            while (it.hasNext()) {
                f = it.next();
                it.remove();
                f.visible = false;
                deadFruits.add(f);
            }
        }
    }

    /** Draws all live fruit pieces in one pass. */
    @Override
    public void render(DrawContext c) {
        // render has its own buffer, so a draw never overwrites the update snapshot while it is
        // being walked.
        drawSprites(drawBuffer, compactPool(drawBuffer), c);
    }

    /**
     * Spawns or reuses a {@link FruitPiece} at the fruit's center, with a
     * randomized texture, scale, delay and rotation.
     */
    public void spawnFruit(Fruit fruit, SlicePoint p) {
        // The index is 0 to 2, so pieceAssets needs at least three entries. The spin jitter falls
        // in [-15, 15).
        int texture = random.nextInt(3);
        float spinJitter = random.nextFloat() * 30.0F - 15.0F;
        FruitPiece piece;
        // The liveFruits lock also guards deadFruits; every access to the free pool here holds it.
        synchronized (liveFruits) {
            if (deadFruits.size() > 0) {
                piece = deadFruits.pop();
                // Pooled pieces keep their old state, so every field below is reset whether the
                // piece is reused or new.
                piece.reattach(game.getAsset(fruit.model.secondaryTextureIds[texture]));
            } else {
                piece = new FruitPiece(game.getAsset(fruit.model.secondaryTextureIds[texture]));
            }
            // Base scale falls in [0.925, 1.075) before the model multiplier; a multiplier of 2
            // gives [1.85, 2.15).
            piece.scale = (random.nextFloat() * 0.15F - 0.075F + 1.0F)
                    * ModelCatalog.speedMultiplier(fruit.fruitId);
            piece.phase = 0;
            piece.finished = false;
            piece.visible = true;
            piece.alpha = 1.0F;
            piece.fadeRate = -0.02F;
            // Delay falls in [60, 180).
            piece.delay = 60.0F * (2.0F * random.nextFloat() + 1.0F);
            piece.rotation = p.degrees + spinJitter;
            piece.setPosition(fruit.getX(), fruit.getY());
            liveFruits.add(piece);
        }
    }

    /** Advances all live fruit pieces and recycles spent ones. */
    @Override
    public void update(GameContext context) {
        // Update steps the snapshot and then recycles. Hiding happens in the draw pass, so a
        // finished piece is recycled on the update after it was last drawn.
        int len = compactPool(updateBuffer);
        updateFruits(updateBuffer, len, context);
        recycleDead();
    }

}
