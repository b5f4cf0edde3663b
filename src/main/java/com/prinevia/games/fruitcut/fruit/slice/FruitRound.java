/*
 * Runs a sequence of rounds of six frames each, feeding fruit layouts to a FruitSpawner and
 * drawing a HUD made of a gauge, a mesh, a frame indicator and a round counter. loadStage fills
 * the six-frame FrameSequence from a fixed pattern table for the first ten stages and asks the
 * spawner for a layout after that. advance steps through the frames, and after the last one it
 * moves to the next round. checkCut feeds the clock's delta into the gauge and calls
 * spawner.enterFinish once the gauge reports it has passed its limit. getLevelValue maps the round
 * number to a level value through threshold tables.
 */
package com.prinevia.games.fruitcut.fruit.slice;

import com.prinevia.games.fruitcut.engine.time.Timer;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.FruitSpawner;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;
import com.prinevia.games.fruitcut.fruit.FruitTable;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.sprite.BaseSprite;
import com.prinevia.games.fruitcut.sprite.MeshSprite;
import com.prinevia.games.fruitcut.sprite.SingleFrameSprite;
import com.prinevia.games.fruitcut.sprite.NumberSprite;

import javax.microedition.khronos.opengles.GL10;

public class FruitRound extends BaseSprite {
    /**
     * Round thresholds for getLevelValue. They are used in parallel with levelLookup, which has
     * one more entry for rounds past every threshold.
     */
    protected static final int[] levelValues = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    private int roundIndex;
    private ScoreMeter gauge;
    private Timer clock;
    /**
     * Position of the last threshold the round has passed. It only moves forward in getLevelValue
     * and is cleared by reset.
     */
    protected int levelIndex = 0;
    private FrameSequence sequence = new FruitRound.FrameSequence();

    private MeshSprite pendulum;
    private NumberSprite counter;
    private SingleFrameSprite indicator;
    /**
     * Five-slot buffer that FruitTable.fillRandomSequence fills. The count it returns tells the
     * spawner how many slots are used.
     */
    private int[] ids;
    /**
     * Ten stages of six codes each. loadStage reads only the first five codes of a stage, passing
     * each to FruitTable.findByMode.
     */
    private int[][] patterns = {{11, 11, 2, 2, 11, 11}, {12, 111, 3, 3, 22, 112}, {22, 12, 111, 112, 22, 111},
            {3, 11, 12, 112, 111, 22}, {112, 112, 22, 111, 112, 4}, {4, 22, 111, 23, 111, 22},
            {12, 13, 111, 23, 1111, 22}, {112, 112, 23, 1111, 22, 111}, {111, 1111, 122, 23, 22, 122},
            {22, 23, 122, 1111, 1111, 23}};
    /**
     * Gauge limit for each stage, indexed by roundIndex.
     */
    private float[] delays = {45000.0F, 45000.0F, 45000.0F, 45000.0F, 45000.0F, 45000.0F, 45000.0F, 45000.0F, 45000.0F,
            45000.0F};

    public FruitRound(GameContext gameContext) {
        FruitSpriteSheet sheet = gameContext.resources;
        this.ids = new int[5];
        this.gauge = new ScoreMeter(sheet);
        this.gauge.setTarget(60000.0F);
        this.gauge.setPosition(this.gauge.getHeight() * 0.5F, 0.0F);
        this.clock = new Timer(gameContext);

        // The gauge's height is used as the x extent of its right edge, plus a 4-unit gap.
        float gaugeRight = this.gauge.getHeight() + 4.0F;
        Atlas track = sheet.getAtlas(149);
        // Centers the track row half the atlas width below the origin, then moves it down 6 more
        // units.
        float trackY = -(track.width * 0.5F) - 6.0F;

        this.pendulum = new MeshSprite(track);
        this.pendulum.setOrigin(0.0F, -0.5F);
        this.pendulum.setPosition(gaugeRight, trackY);

        Atlas numberAtlas = sheet.getAtlas(156);
        this.counter = new NumberSprite(numberAtlas, -2.0F, 8);
        this.counter.setLeadingDigit(10);
        this.counter.setAnchor(0.0F, -0.5F);
        // Places the counter right after the pendulum's extent on the same row.
        this.counter.setPosition(this.pendulum.x + this.pendulum.getHeight(), trackY);

        // Puts the indicator half the number atlas width plus 4 units below the counter row.
        float indicatorY = trackY - ((numberAtlas.width * 0.5F) + 4.0F);
        Atlas indAtlas = sheet.getAtlas(144);
        this.indicator = new SingleFrameSprite(indAtlas, -1.5F, 6);
        this.indicator.setAnchor(0.0F, -1.0F);
        this.indicator.setPosition(gaugeRight - 3.0F, indicatorY);
    }

    private void showFrame(FruitSpawner spawner, FruitTable.LevelInfo level) {
        int[] types = this.ids;
        int ids = FruitTable.fillRandomSequence(types, level._mode);
        spawner.loadNextStrip(types, 0, ids, level._mode);
    }

    private void spawnNext(FruitSpawner spawner) {
        this.counter.setValue(this.roundIndex + 1);
        // Setting the limit before advance(0) makes the needle rest at its start with the new
        // limit.
        this.gauge.setTarget(this.sequence.startY);
        this.gauge.advance(0.0F);
        this.clock.reset();
        // current() also moves the indicator to the cursor position.
        FruitTable.LevelInfo level = this.sequence.current();
        int[] types = this.ids;
        int ids = FruitTable.fillRandomSequence(types, level._mode);
        spawner.startSlide(types, 0, ids, this.sequence.kind, this.sequence.startX, level._mode);
    }

    public void clearState() {
        this.clock.reset();
        this.gauge.advance(0.0F);
    }

    public void draw(DrawContext context) {
        GL10 gl = context.gl;
        gl.glPushMatrix();
        gl.glTranslatef(this.x, this.y, 0.0F);
        this.gauge.draw(context);
        this.pendulum.draw(context);
        this.indicator.draw(context);
        this.counter.draw(context);
        gl.glPopMatrix();
    }

    public void advance(FruitSpawner spawner) {
        // hasNext stays true while the cursor is below 5. From cursor 4, next() returns frames[5]
        // and the indicator shows 5. From cursor 5, the round number goes up and the stage is
        // reloaded.
        if (this.sequence.hasNext()) {
            FruitTable.LevelInfo level = this.sequence.next();
            this.indicator.select(this.sequence.cursor);
            this.showFrame(spawner, level);
        } else {
            this.roundIndex++;
            this.loadStage(spawner, this.roundIndex);
            this.indicator.select(0);
            this.spawnNext(spawner);
        }
    }

    public void loadStage(FruitSpawner spawner, int stage) {
        if (stage < this.patterns.length) {
            int[] picks = this.patterns[stage];
            FruitTable.LevelInfo[] frames = this.sequence.frames;

            for (int i = 0; i < 5; ++i) {
                frames[i] = FruitTable.findByMode(picks[i]);
            }

            // In pattern stages the sixth frame is always FruitTable.LEVELS[4].
            frames[5] = FruitTable.LEVELS[4];
            // Indexed by roundIndex rather than stage. Both callers set roundIndex equal to stage
            // before this call, so it must stay below delays.length, which is 10 and matches
            // patterns.
            this.sequence.startY = this.delays[this.roundIndex];
            this.sequence.kind = 0;
        } else {
            // From stage 10 on, the spawner fills the sequence itself, including its frames and
            // start values.
            spawner.rollLayout(this.sequence, stage);
        }

        // Rewinding after either branch means the next current() reads the first frame.
        this.sequence.rewind();
    }

    public void reset() {
        this.roundIndex = 0;
        this.sequence.rewind();
        this.indicator.select(0);
        this.counter.setValue(this.roundIndex + 1);
        this.clock.reset();
        this.levelIndex = 0;
    }

    /**
     * Like spawnNext, but it loads stage 0 with the first delay and uses the spawner's loadFall
     * instead of startSlide.
     */
    public void restartWith(FruitSpawner spawner) {
        this.indicator.select(0);
        this.gauge.setTarget(this.delays[0]);
        this.gauge.advance(0.0F);
        this.clock.reset();
        this.roundIndex = 0;
        this.loadStage(spawner, 0);
        FruitTable.LevelInfo level = this.sequence.current();
        int[] types = this.ids;
        int ids = FruitTable.fillRandomSequence(types, level._mode);
        spawner.loadFall(types, ids, 0, 0.0F, level._mode);
    }

    public int getRound() {
        return this.roundIndex;
    }

    public void checkCut(FruitSpawner spawner) {
        float delta = this.clock.consumeDelta();
        // The gauge returns true once the value passes its limit. It then pins the needle at full,
        // and enterFinish is called on every check while that holds.
        if (this.gauge.advance(delta)) {
            spawner.enterFinish();
        }
    }

    public int getFrameIndex() {
        return this.sequence.cursor;
    }

    public int getLevelValue() {
        int round = this.roundIndex;
        int idx = this.levelIndex;

        if (idx >= levelValues.length)
            return levelLookup[levelLookup.length - 1];

        // Threshold values are 1 to 9 and lookups 0 to 9, so the result equals the round capped at
        // 9. For example, with levelIndex 0 and round 3, the loop stops at i=3 because 3 < 4,
        // stores 3 and returns 3.
        if (round < levelValues[idx])
            return levelLookup[idx];

        // Move levelIndex forward past every threshold the round has reached
        int count = levelValues.length;

        for (int i = idx + 1; i < count; ++i) {
            if (round < levelValues[i]) {
                this.levelIndex = i;
                return levelLookup[i];
            }
        }

        this.levelIndex = count;
        return levelLookup[levelLookup.length - 1];
    }

    protected static final int[] levelLookup = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    /**
     * Declared as an inner class because current() updates the enclosing round's indicator.
     */
    public class FrameSequence {
        public int kind;
        public float startX;
        public float startY;
        public FruitTable.LevelInfo[] frames = new FruitTable.LevelInfo[6];
        private int cursor;

        public void rewind() {
            this.cursor = 0;
        }

        public boolean hasNext() {
            return this.cursor < this.frames.length - 1;
        }

        public FruitTable.LevelInfo next() {
            return this.frames[++this.cursor];
        }

        public FruitTable.LevelInfo current() {
            indicator.select(cursor);
            return this.frames[this.cursor];
        }
    }
}
