/*
 * Runs a fruit-slicing mode built around a strip of target fruit ids (currentStrip), with a second
 * strip (nextStrip) held one row away so it can scroll into place. update switches on state. In
 * state 0 a timer launches batches that mix the strip's ids with random extras, placed by one of
 * six spawner layouts. States 6 and 7 scroll the next strip in, with 7 also running the
 * progress-bar animation, and then swap the two strips. State 4 only updates layers and the meter.
 * Slices remove ids through consume; an empty strip makes tickSpawn advance the FruitRound, which
 * receives this object and can feed strips back through loadFall, loadNextStrip and startSlide.
 */
package com.prinevia.games.fruitcut.fruit;

import android.view.MotionEvent;

import com.prinevia.games.fruitcut.engine.Display;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.sprite.FruitTally;
import com.prinevia.games.fruitcut.sprite.KeyframeSprite;
import com.prinevia.games.fruitcut.sprite.MeshSprite;
import com.prinevia.games.fruitcut.sprite.GridSprite;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.engine.collection.RingBuffer;
import com.prinevia.games.fruitcut.fruit.effects.SlicePoint;
import com.prinevia.games.fruitcut.fruit.physics.PhysicsBody;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.fruit.slice.FruitRound;

import javax.microedition.khronos.opengles.GL10;

public class FruitSpawner extends AbstractGameMode {


    /**
     * Keyframe sprite animated by advanceFlight and drawn only in state 7.
     */
    protected KeyframeSprite progressBar;

    /**
     * Lower-left corner of the centred design area, passed with the full design size to every
     * layout call.
     */
    private float originX;
    private float originY;

    /**
     * Translation applied before the HUD strip, grid and frame are drawn.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Distance between the two strip rows; also the amount moveStrip scrolls before a swap.
     */
    private float rowHeight;

    protected FruitTally currentStrip;

    private float stripOffsetX;
    private float stripOffsetY;

    protected FruitTally nextStrip;

    /**
     * HUD window in design units, stored as x, y, width, height.
     */
    public float[] clipRect;

    /**
     * The same window in pixels for glScissor; reset recomputes it per axis when the display is
     * scaled.
     */
    private int scissorX;
    private int scissorY;
    private int scissorWidth;
    private int scissorHeight;

    private MeshSprite frameLabel;

    private GridSprite hudLayer;

    private static float PI = (float) Math.PI;


    /**
     * Last level value passed to applyMode; updateSpawnTimer reapplies only when the round's value
     * changes.
     */
    protected int currentMode = 0;


    /**
     * A value of -1 means no spawn wait is armed; updateSpawnTimer arms one when the field
     * empties.
     */
    protected long pendingStart = 0;
    /**
     * Clock time after which the next batch fires; Long.MAX_VALUE blocks firing until a new wait
     * is armed.
     */
    protected long deadline = 0;

    public long tallyA = 0;
    public long tallyB = 0;
    public long tallyC = 0;

    /**
     * Scratch list of fruit ids for one batch: the strip's values plus up to two extras.
     */
    private int[] slotBuffer = new int[16];

    protected FruitRound round;
    /**
     * Set on touch release, after each batch and on a swap; tickSpawn clears it.
     */
    protected boolean needsRefresh;
    /**
     * Number of purely random batches still allowed before every batch uses the mode generators.
     */
    protected int remainingSpawns;
    /**
     * Probability, checked against nextFloat, that a batch is random while remainingSpawns is
     * positive.
     */
    protected float spawnChance;
    protected long nextRefreshTime;
    /**
     * Time accumulated after the progress keyframes run out; advanceFlight ends at 40.
     */
    private float elapsedTime;

    public FruitSpawner(GameContext context) {
        super(context, 79);


        progressBar = new KeyframeSprite(context.resources.getAtlas(155), GameConstants.SPEED_CURVE, 0.6f);
        originX = -GameConstants.DESIGN_WIDTH / 2;
        originY = -GameConstants.DESIGN_HEIGHT / 2;

        Atlas bannerAtlas = this.game.resources.getAtlas(157);
        Atlas tallyAtlas = this.game.resources.getAtlas(148);
        Atlas gridAtlas = this.game.resources.getAtlas(113);

        this.offsetX = GameConstants.DESIGN_WIDTH / 2 - 5;
        this.offsetY = GameConstants.DESIGN_HEIGHT / 2 - bannerAtlas.height - 5;

        // Half the height difference between a grid row and a tally, so the tally sits centred in
        // the row.
        float stripGap = (gridAtlas.height - tallyAtlas.height) / 2f;

        // Splits the banner's inner width into five slots, matching the capacity of 5 given to
        // each FruitTally.
        float spacing = (bannerAtlas.width - 20) / 5f - tallyAtlas.width / 10;


        this.rowHeight = gridAtlas.height - stripGap;


        this.currentStrip = new FruitTally(tallyAtlas, spacing, 5);
        this.currentStrip.setAnchor(-1, 0);

        this.stripOffsetX = -0.5f * spacing - 10f;
        this.stripOffsetY = stripGap;
        this.currentStrip.setPosition(stripOffsetX, stripOffsetY);

        this.nextStrip = new FruitTally(tallyAtlas, spacing, 5);
        this.nextStrip.setAnchor(-1, 0);

        // The next strip waits one row away; moveStrip later shifts both strips by that row.
        this.nextStrip.setPosition(stripOffsetX, stripOffsetY + this.rowHeight);

        this.clipRect = new float[4];

        // The window is inset 8 units from each side of the banner horizontally, so its width is
        // the banner width less 16.
        clipRect[0] = GameConstants.DESIGN_WIDTH - bannerAtlas.width - 5 + 8;
        clipRect[1] = GameConstants.DESIGN_HEIGHT - bannerAtlas.height - 5;
        clipRect[2] = bannerAtlas.width - 8 * 2;
        clipRect[3] = bannerAtlas.height;

        this.scissorX = Math.round(clipRect[0] * GameConstants.PIXEL_SCALE);
        this.scissorY = Math.round(clipRect[1] * GameConstants.PIXEL_SCALE);
        this.scissorWidth = Math.round(clipRect[2] * GameConstants.PIXEL_SCALE);
        this.scissorHeight = Math.round(clipRect[3] * GameConstants.PIXEL_SCALE);

        this.frameLabel = new MeshSprite(bannerAtlas);
        this.frameLabel.setOrigin(-1, 0);


        // Enough grid tiles to cover the clipped width plus one; for example, a clipped width of
        // 200 and tiles 48 wide give 4 + 1 = 5.
        this.hudLayer = new GridSprite(gridAtlas, -8.5f, (int) ((bannerAtlas.width - 8 * 2) / gridAtlas.width) + 1);
        this.hudLayer.setOrigin(-1, 0);
        this.hudLayer.setPosition(-8, 0);

        this.round = new FruitRound(this.game);

        this.round.setPosition(-GameConstants.DESIGN_WIDTH / 2 + 5, GameConstants.DESIGN_HEIGHT / 2 - 5);


        this.round.reset();


    }

    @Override
    public void onTouch(float x, float y, int action) {
        super.onTouch(x, y, action);
        // Lifting or cancelling a touch flags a refresh, so tickSpawn either advances the round
        // (strip empty) or resets the strip, clearing partial progress.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.needsRefresh = true;
        }
    }


    @Override
    public void onCombo(int amount, float x, float y) {

    }

    /**
     * Takes length blank bodies from the spawner's staging area and stamps types[j] into each
     * body's frame; types must hold at least length entries.
     */
    private RingBuffer<PhysicsBody> createSequence(int length, int[] types) {
        RingBuffer<PhysicsBody> fruits = spawner.prepareBlankStaging(length);
        for (int j = 0; j < length; j++) {
            fruits.get(j).frame = types[j];
        }
        return fruits;
    }

    /**
     * Fewer than 3 fruit may use any of the six layouts. Six or more always use layouts 3–5. Three
     * to five choose between 3–5 and 0–2 on a coin flip.
     */
    private void pickPatternBySize(RingBuffer<PhysicsBody> buffer) {
        int length = buffer.size();
        if (length < 3) {
            applyPattern(buffer, 0, length, random.nextInt(6));
        } else if (length >= 6 || (random.nextFloat() >= 0.5f)) {
            applyPattern(buffer, 0, length, random.nextInt(3) + 3);
        } else {
            applyPattern(buffer, 0, length, random.nextInt(3));
        }
    }

    private void applyPattern(RingBuffer<PhysicsBody> buffer, int start, int count, int pattern) {
        // Values outside 0–5 match no case and leave the bodies unplaced.
        switch (pattern) {
            case 0:
                spawner.layoutSplitArc(buffer, start, count, originX, originY, GameConstants.DESIGN_WIDTH, GameConstants.DESIGN_HEIGHT);
                break;
            case 1:
                spawner.layoutArc(buffer, start, count, originX, originY, GameConstants.DESIGN_WIDTH, GameConstants.DESIGN_HEIGHT);
                break;
            case 2:
                spawner.layoutFountain(buffer, start, count, originX, originY, GameConstants.DESIGN_WIDTH, GameConstants.DESIGN_HEIGHT);
                break;
            case 3:
                spawner.layoutSweep(buffer, start, count, originX, originY, GameConstants.DESIGN_WIDTH, GameConstants.DESIGN_HEIGHT, 6f);
                break;
            case 4:
                spawner.layoutTwinSweep(buffer, start, count, originX, originY, GameConstants.DESIGN_WIDTH, GameConstants.DESIGN_HEIGHT, 9);
                break;
            case 5:
                spawner.layoutWave(buffer, start, count, originX, originY, GameConstants.DESIGN_WIDTH, GameConstants.DESIGN_HEIGHT, 9);
                break;
        }
    }

    private void fillAppend(int[] source, int start, int count) {
        // Each new random type is inserted among the entries already present, so position start +
        // j grows by one per pass; insertRandom shifts the tail to make room.
        for (int j = 0, index = start; j < count; j++, index++) {
            insertRandom(slotBuffer, index, spawner.pickRandomFruitType());
        }
    }

    private void pickPatternWeighted(RingBuffer<PhysicsBody> buffer) {
        int count = buffer.size();
        // Rolls 0–8. Rolls 0–5 are halved to layouts 0–2, two rolls each, and rolls 6–8 map to
        // 3–5, so each of 0–2 has a 2/9 chance and each of 3–5 a 1/9 chance.
        int pattern = random.nextInt(9);

        if (pattern > 5) {
            pattern = pattern - 3;
            applyPattern(buffer, 0, count, pattern);
        } else {
            applyPattern(buffer, 0, count, pattern / 2);
        }
    }


    @Override
    public void onSliced(Fruit fruit, SlicePoint effect) {
        objectLayer.spawnFruit(fruit, effect);
        effects.spawnFruit(fruit, effect);
        fruit.setGravity(-2.2f);

        // The result of consume is ignored here; subclasses may act on it.
        this.currentStrip.consume(fruit.fruitId);

        // Once every target is sliced, tickSpawn advances the round 400 clock units later.
        if (isStripReady()) {
            nextRefreshTime = gameClock.getTime() + 400;
        }

    }

    private void drawStrip(DrawContext context) {
        // The round is drawn before the HUD transform and is not clipped.
        this.round.draw(context);
        GL10 gl = context.gl;
        gl.glPushMatrix();
        gl.glTranslatef(offsetX, offsetY, 0f);
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        // glScissor works in window pixels and ignores the matrix, which is why pixel values were
        // precomputed from clipRect.
        gl.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);

        this.hudLayer.draw(context);
        // During the scroll states both strips draw through drawOffset so the incoming row shows
        // as it slides in; other states draw only the current strip.
        switch (state) {
            case 6:
            case 7: {
                this.nextStrip.drawOffset(context);
                this.currentStrip.drawOffset(context);
                break;
            }
            default:
                this.currentStrip.draw(context);
                break;
        }
        // Scissoring is switched off before the frame label so the frame is not clipped by the
        // window it surrounds.
        gl.glDisable(GL10.GL_SCISSOR_TEST);


        this.frameLabel.draw(context);

        gl.glPopMatrix();

        // The progress bar is drawn after the matrix is popped, so the HUD translation does not
        // apply to it.
        if (state == 7) {
            progressBar.draw(context);
        }
    }

    private void insertRandom(int[] source, int currentCount, int value) {
        // currentCount is the number of valid entries, and source must have room for one more. An
        // empty list simply takes the value at index 0.
        if (currentCount == 0) {
            source[0] = value;
            return;
        }
        // The index is drawn from 0 to currentCount-1, so a non-empty list never gets the value at
        // its end. For example, [a,b,c] with index 1 becomes [a,v,b,c].
        int insertA = random.nextInt(currentCount);
        System.arraycopy(source, insertA, source, insertA + 1, currentCount - insertA);
        source[insertA] = value;
    }

    private void fillRandom(RingBuffer<PhysicsBody> source) {
        int length = source.size();
        int pattern;
        // Under 5 fruit, layouts 0–2 are used; 5 or more use layouts 3–5.
        if (length < 5) {
            pattern = random.nextInt(3);
        } else {
            pattern = random.nextInt(3) + 3;
        }
        applyPattern(source, 0, length, pattern);
    }

    @Override
    public void update(GameContext context) {
        switch (state) {
            // Normal play: arm or fire the spawn timer, update every layer, let the round check
            // the cut, then handle refresh.
            case 0: {

                updateSpawnTimer(context);
                updateAll(context);
                this.round.checkCut(this);

                tickSpawn();


                break;
            }
            case 7: {
                updateAll(context);

                boolean scrolled = moveStrip(context);
                boolean animFinished = advanceFlight(context);

                // The swap waits for both the scroll and the progress animation to finish.
                if (scrolled && animFinished) {

                    swapStrips();
                    // With pendingStart not -1 and deadline 0, the next state-0 update skips
                    // arming and fires a batch at once.
                    pendingStart = gameClock.getTime();
                    deadline = 0;
                    round.clearState();
                    state = 0;
                }
                break;
            }
            case 6: {
                this.updateAll(context);

                boolean scrolled = moveStrip(context);

                // State 6 swaps without touching the spawn timer.
                if (scrolled) {
                    swapStrips();
                    this.state = 0;
                }

                break;
            }
            case 4: {
                // updateSome leaves out spawner.update, so staged fruit stop advancing while the
                // finish meter runs.
                this.updateSome(context);
                this.updateMeter(context, 140);
                break;
            }

        }
    }

    private void updateAll(GameContext context) {
        touchInput.update(context);
        sprites.update(context);
        objectLayer.update(context);
        spawner.update(context);
        fruitLayer.update(context);
        effects.update(context);
        scoreHud.update(context);
    }


    private void updateSome(GameContext context) {

        touchInput.update(context);
        sprites.update(context);
        objectLayer.update(context);
        fruitLayer.update(context);
        effects.update(context);
        scoreHud.update(context);


    }

    private void applyMode(int value) {
        // Only value 0 changes anything, restoring the origin the constructor set; other values
        // leave the origin as it is.
        switch (value) {
            case 0: {
                this.originX = -GameConstants.DESIGN_WIDTH / 2;
                this.originY = -GameConstants.DESIGN_HEIGHT / 2;
                break;
            }
        }
    }

    private boolean isLowLevel(int value) {
        return value < 6;
    }

    private boolean moveStrip(GameContext context) {

        boolean finished;

        // Both strips scroll by 6 × delta per update, clamped at -rowHeight. With rowHeight 30 and
        // delta 1, the fifth update reaches exactly -30, which is not below it, so finished is
        // only reported on the sixth.
        float offset = currentStrip.scrollY - 6.0f * context.getDelta();

        if (offset < -this.rowHeight) {
            offset = -this.rowHeight;
            this.nextStrip.scrollY = currentStrip.scrollY = offset;
            finished = true;
        } else {
            this.nextStrip.scrollY = currentStrip.scrollY = offset;
            finished = false;
        }

        return finished;
    }


    /**
     * Modes 0-2 use the simple wave, 7 and 9 share the bridge wave, and 8 takes the gap wave.
     * Unlisted modes spawn nothing on this tick.
     */
    private void generateForMode(int value) {
        switch (value) {
            case 0: {
                generateSimple();
                break;
            }
            case 1: {
                generateSimple();
                break;
            }
            case 2: {
                generateSimple();
                break;
            }
            case 3: {
                generateWide();
                break;
            }
            case 4: {
                generateLine();
                break;
            }
            case 5: {
                generateTriple();
                break;
            }
            case 6: {
                generateCluster();
                break;
            }
            case 7: {
                generateBridge();
                break;
            }
            case 9: {
                generateBridge();
                break;
            }
            // Mode 10 also takes the gap wave.
            case 8:
            case 10: {
                generateWithGap();
                break;
            }
        }


    }


    private void spawnFromStrip(int mode) {
        // Launches exactly the strip's ids with no extras, placed by fillRandom.
        int[] source = this.currentStrip.getValues();
        int total = this.currentStrip.getTotal();
        System.arraycopy(source, 0, slotBuffer, 0, total);
        RingBuffer<PhysicsBody> fruits = createSequence(total, slotBuffer);
        fillRandom(fruits);
        spawner.submitBatch(fruits);
    }

    /**
     * framePosition holds the fractional frame. Past frameCount the scale stays on the last key, and the
     * method returns true only once elapsedTime exceeds 40.
     */
    private boolean advanceFlight(GameContext context) {
        // The fractional frame grows by delta × duration.
        float frame = progressBar.framePosition + context.getDelta() * progressBar.duration;

        if (frame > progressBar.frameCount) {
            progressBar.scale = progressBar.keyValues[progressBar.keyValues.length - 1];
            this.elapsedTime += context.getDelta();

            if (elapsedTime > 40) {
                return true;
            }
            return false;
        }
        progressBar.framePosition = frame;
        // The key is the frame minus one, truncated; a frame of 2.7 reads keyValues[1].
        progressBar.scale = progressBar.keyValues[(int) (frame - 1)];

        return false;
    }

    private void updateSpawnTimer(GameContext context) {

        long now = gameClock.getTime();

        // A wait is armed only when the fruit layer and the spawner both have no active objects
        // and no wait is pending. The first batch after reset therefore comes 400 units after the
        // field is first found empty.
        if (fruitLayer.getActiveCount() == 0 && spawner.getActiveCount() == 0) {
            if (pendingStart == -1) {
                pendingStart = now;
                deadline = 400 + now;
            }
        }

        if (now > deadline) {

            // Blocking the deadline and clearing pendingStart means the next batch needs the field
            // to empty again.
            deadline = Long.MAX_VALUE;
            pendingStart = -1;

            int mode = round.getLevelValue();

            if (mode != currentMode) {
                currentMode = mode;
                applyMode(mode);
            }

            // On the round's frame 5, with strip type 0–5, the strip's ids are launched unchanged.
            // Otherwise, with spawnChance 0.3 and spawns left, about 30% of batches are random and
            // the rest come from the mode generator.
            if (round.getFrameIndex() == 5 && isLowLevel(this.currentStrip.type)) {
                spawnFromStrip(currentMode);
            } else if (remainingSpawns <= 0 || random.nextFloat() >= spawnChance) {
                generateForMode(currentMode);
            } else {
                spawnRandom();
                remainingSpawns--;
            }
            this.needsRefresh = true;
        }

    }

    private void swapStrips() {
        // Only the incoming strip is reset to scroll 0 and the base position; the outgoing one is
        // repositioned when it is next loaded.
        FruitTally next = this.currentStrip;
        this.currentStrip = this.nextStrip;
        this.nextStrip = next;
        currentStrip.scrollY = 0;
        this.currentStrip.setPosition(stripOffsetX, stripOffsetY);
        this.needsRefresh = true;
    }

    private void spawnRandom() {

        // Two to four fruit of random types, with no strip ids.
        int count = 2 + random.nextInt(3);

        for (int j = 0; j < count; j++) {
            int index = spawner.pickRandomFruitType();
            slotBuffer[j] = index;
        }
        RingBuffer<PhysicsBody> fruits = createSequence(count, slotBuffer);
        pickPatternBySize(fruits);
        spawner.submitBatch(fruits);
    }


    private void generateWithGap() {
        int[] source = this.currentStrip.getValues();
        int total = this.currentStrip.getTotal();
        int count = total;

        // Fewer than 3 ids get one or two random extras on a coin flip; 3 or 4 get one extra.
        if (total < 3) {
            System.arraycopy(source, 0, slotBuffer, 0, total);
            if (random.nextFloat() < 0.5f) {
                fillAppend(slotBuffer, count, 2);
                count += 2;
            } else {
                fillAppend(slotBuffer, count, 1);
                count += 1;
            }
        } else if (total < 5) {
            System.arraycopy(source, 0, slotBuffer, 0, total);
            fillAppend(slotBuffer, count, 1);
            count += 1;
        } else {
            // For 5 or more ids, the strip is rotated: [a,b,c,d,e] starts as [c,d,e], then a is
            // inserted in the first three slots and b in the first four. One extra makes 6 fruit,
            // which pickPatternBySize always lays out with 3–5.
            int insertIndex = total - 2;
            System.arraycopy(source, 2, slotBuffer, 0, total - 2);

            for (int j = 0, dest = insertIndex; j < 2; j++, dest++) {
                insertRandom(slotBuffer, dest, source[j]);
            }
            fillAppend(slotBuffer, count, 1);
            count += 1;
        }
        RingBuffer<PhysicsBody> fruits = createSequence(count, slotBuffer);
        pickPatternBySize(fruits);
        spawner.submitBatch(fruits);
    }

    private void generateBridge() {
        int[] source = this.currentStrip.getValues();
        int total = this.currentStrip.getTotal();
        int count = total;
        // Fewer than 4 ids are kept in order plus one extra; otherwise the first two are scattered
        // into the rest as in generateWithGap.
        if (total < 4) {
            System.arraycopy(source, 0, slotBuffer, 0, total);
            fillAppend(slotBuffer, count, 1);

            count++;
        } else {
            int insertIndex = total - 2;
            System.arraycopy(source, 2, slotBuffer, 0, total - 2);

            for (int j = 0, dest = insertIndex; j < 2; j++, dest++) {
                insertRandom(slotBuffer, dest, source[j]);
            }
            fillAppend(slotBuffer, count, 1);
            count++;
        }
        RingBuffer<PhysicsBody> fruits = createSequence(count, slotBuffer);
        pickPatternBySize(fruits);
        spawner.submitBatch(fruits);
    }

    private void generateCluster() {
        int[] source = this.currentStrip.getValues();
        int total = this.currentStrip.getTotal();
        int count = total;
        // Same construction as generateBridge: in order plus one below 4 ids, otherwise the first
        // two scattered, plus one.
        if (total < 4) {
            System.arraycopy(source, 0, slotBuffer, 0, total);
            fillAppend(slotBuffer, count, 1);
            count++;
        } else {
            int insertIndex = total - 2;
            System.arraycopy(source, 2, slotBuffer, 0, total - 2);

            for (int j = 0, dest = insertIndex; j < 2; j++, dest++) {
                insertRandom(slotBuffer, dest, source[j]);
            }
            fillAppend(slotBuffer, count, 1);
            count++;
        }
        RingBuffer<PhysicsBody> fruits = createSequence(count, slotBuffer);
        pickPatternBySize(fruits);
        spawner.submitBatch(fruits);
    }


    private void generateTriple() {
        int[] source = this.currentStrip.getValues();
        int total = this.currentStrip.getTotal();
        int count = total;
        // More than 3 ids take the scatter-plus-one path but are placed by fillRandom rather than
        // pickPatternBySize.
        if (total > 3) {
            int insertIndex = total - 2;
            System.arraycopy(source, 2, slotBuffer, 0, total - 2);

            for (int j = 0, dest = insertIndex; j < 2; j++, dest++) {
                insertRandom(slotBuffer, dest, source[j]);
            }
            fillAppend(slotBuffer, count, 1);
            count++;
        } else {
            System.arraycopy(source, 0, slotBuffer, 0, total);

            // Up to 3 ids get one or two extras, each with a 50% chance.
            if (random.nextFloat() < 0.5f) {
                fillAppend(slotBuffer, count, 1);
                count += 1;
            } else {
                fillAppend(slotBuffer, count, 2);
                count += 2;
            }
        }
        RingBuffer<PhysicsBody> fruits = createSequence(count, slotBuffer);
        fillRandom(fruits);
        spawner.submitBatch(fruits);
    }

    private void generateLine() {
        int[] source = this.currentStrip.getValues();
        int total = this.currentStrip.getTotal();
        int count = total;

        // Fewer than 3 and 5 or more ids are copied in order. For 3–4 ids, [a,b,c,d] becomes
        // [b,c,d] with a inserted at index 0–2, never last. Every case then gets one extra.
        if (total < 3) {
            System.arraycopy(source, 0, slotBuffer, 0, total);

        } else if (total < 5) {
            System.arraycopy(source, 1, slotBuffer, 0, total - 1);
            insertRandom(slotBuffer, count - 1, source[0]);
        } else {
            System.arraycopy(source, 0, slotBuffer, 0, total);
        }
        fillAppend(slotBuffer, count, 1);
        count += 1;


        RingBuffer<PhysicsBody> fruits = createSequence(count, slotBuffer);
        fillRandom(fruits);
        spawner.submitBatch(fruits);
    }


    private void generateWide() {

        int[] source = this.currentStrip.getValues();
        int total = this.currentStrip.getTotal();
        int count;

        System.arraycopy(source, 0, slotBuffer, 0, total);
        count = total;

        // Four or more ids get one extra; fewer get one extra 80% of the time and two otherwise.
        if (total >= 4) {
            fillAppend(slotBuffer, total, 1);
            count = total + 1;
        } else {
            if (random.nextFloat() < 0.8f) {
                fillAppend(slotBuffer, total, 1);
                count = total + 1;
            } else {
                fillAppend(slotBuffer, total, 2);
                count = total + 2;
            }
        }

        RingBuffer<PhysicsBody> fruits = createSequence(count, slotBuffer);
        fillRandom(fruits);
        spawner.submitBatch(fruits);
    }

    private void generateSimple() {

        int[] source = this.currentStrip.getValues();
        int total = this.currentStrip.getTotal();
        int count = total;

        System.arraycopy(source, 0, slotBuffer, 0, total);

        // One random extra is always added, and pickPatternWeighted favours layouts 0–2.
        fillAppend(slotBuffer, total, 1);
        count = total + 1;

        RingBuffer<PhysicsBody> fruits = createSequence(count, slotBuffer);

        pickPatternWeighted(fruits);

        spawner.submitBatch(fruits);
    }


    @Override
    public void draw(DrawContext context) {
        // The call order sets the layering: background sprites, objects, HUD strip, fruit,
        // effects, touch trail, score.
        sprites.draw(context);
        objectLayer.render(context);
        drawStrip(context);
        fruitLayer.draw(context);
        effects.draw(context);
        touchInput.renderTrail(context);
        scoreHud.render(context);

        if (state == 4 || state == 5) {
            progressMeter.draw(context);
        }
    }


    @Override
    public void reset() {
        super.reset();
        this.deadline = 0;
        // With pendingStart at -1 the first state-0 update can arm a fresh 400-unit wait before
        // the deadline check runs.
        this.pendingStart = -1;

        this.round.reset();
        this.round.restartWith(this);
        this.currentMode = 0;
        this.applyMode(0);
        // A zero refresh time lets tickSpawn's timed branch advance as soon as the strip is empty.
        this.nextRefreshTime = 0;

        // Rescale the scissor box when the surface size differs from the design size.
        if (Display.isScaled()) {
            float sx = (float) Display.actualWidth / Display.designWidth;
            float sy = (float) Display.actualHeight / Display.designHeight;
            this.scissorX = Math.round(clipRect[0] * sx);
            this.scissorY = Math.round(clipRect[1] * sy);
            this.scissorWidth = Math.round(clipRect[2] * sx);
            this.scissorHeight = Math.round(clipRect[3] * sy);
        }

        this.progressBar.resetFrame();
    }


    @Override
    public void onPause() {
        super.onPause();
        this.objectLayer.onPause();
        this.effects.onPause();
    }

    public void rollLayout(FruitRound.FrameSequence sequence, int number) {
        // The array must hold at least six entries, since index 5 is always written.
        FruitTable.LevelInfo[] levels = sequence.frames;

        int randomIndex = random.nextInt(5);
        int totalScore = 0;
        int totalLevels = 0;
        float boost = 0;
        // One random slot among 0–4 takes a level from pickLevel(4, …) and adds 1500. Each other
        // slot aims for 45 per earlier non-random slot minus the sum of earlier hardness, plus
        // jitter in -20..19, with a floor of 20.
        for (int j = 0; j < 5; j++) {
            if (j == randomIndex) {
                levels[j] = FruitTable.pickLevel(4, random.nextFloat());
                boost += 1500;
            } else {
                // For example, the first non-random slot with jitter 5 gives 0 + 45 - 0 + 5 = 50;
                // the next then starts from 90 - 50 = 40 before jitter.
                int hardness = totalScore + 45 - totalLevels + (random.nextInt(40) - 20);

                if (hardness < 20) hardness = 20;
                levels[j] = FruitTable.findByHard(hardness);
                // With the floor of 20, each non-random slot adds 2000, so boost reaches 1500 + 4
                // × 2000 = 9500.
                if (hardness > 4) {
                    boost += 2000;
                } else if (hardness > 2) {
                    boost += 1500;
                } else {
                    boost += 1000;
                }
                totalLevels += hardness;
                totalScore += 45;
            }
        }
        levels[5] = FruitTable.LEVELS[4];

        sequence.kind = 0;
        sequence.startX = 0;
        // For a six-entry array: 9500 + (6 + 0 + 1.5) × 4400 = 42500.
        sequence.startY = boost + (levels.length + sequence.kind + 1.5f) * 4400;
    }


    public void loadFall(int[] frames, int total, int remainingSpawns, float spawnDelay, int currentMode) {
        // Replaces the current strip's values and flags a refresh. The value passed as spawnDelay
        // is stored and later used as a probability.
        this.currentStrip.setValues(frames, 0, total, currentMode);
        this.needsRefresh = true;
        this.remainingSpawns = remainingSpawns;
        this.spawnChance = spawnDelay;
    }


    public void loadNextStrip(int[] data, int sourcePos, int length, int currentMode) {
        this.nextStrip.setValues(data, 0, length, currentMode);
        this.nextStrip.setPosition(stripOffsetX, stripOffsetY + this.rowHeight);
        this.nextStrip.scrollY = 0;
        // State 6 scrolls the new strip in without the progress bar or new spawn settings.
        this.state = 6;
    }


    public void startSlide(int[] data, int sourcePos, int length, int remainingSpawns, float spawnDelay, int currentMode) {
        this.nextStrip.setValues(data, 0, length, currentMode);
        this.nextStrip.setPosition(stripOffsetX, stripOffsetY + this.rowHeight);
        this.nextStrip.scrollY = 0;
        this.remainingSpawns = remainingSpawns;
        this.spawnChance = spawnDelay;
        progressBar.resetFrame();
        this.elapsedTime = 0;
        // State 7 scrolls the strip in and plays the progress animation; the swap waits for both.
        this.state = 7;
        game.soundPlayer.play(18);
    }


    protected void tickSpawn() {
        // A refresh advances the round if every target is sliced and otherwise resets the strip.
        // Without a refresh, an empty strip advances once its scheduled time passes, and the time
        // is then parked at Long.MAX_VALUE.
        if (needsRefresh) {
            if (isStripReady()) {
                round.advance(this);
            } else {
                this.currentStrip.reset();
            }
            needsRefresh = false;
        } else if (gameClock.getTime() > nextRefreshTime && isStripReady()) {
            round.advance(this);
            nextRefreshTime = Long.MAX_VALUE;
        }
    }

    protected boolean isStripReady() {
        // Ready means empty: every target id has been consumed.
        return currentStrip.isEmpty();
    }

    public void enterFinish() {
        // State 4 stops spawner updates and shows the progress meter.
        this.state = 4;
        this.game.soundPlayer.play(16);
    }

    public int getCount() {
        return this.round.getRound();
    }
}
