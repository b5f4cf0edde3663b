/*
 * Runs a fruit-cutting mode built around a queue of up to six fruit types that slides along a
 * board toward its first slot. Each frame in state 0, updateBonusAndSpawn grows and moves the
 * queue. updateSpawning then launches waves of bodies and gives them the types at the front of the
 * queue. onSliced checks each cut against the head of the queue: a match removes the head and
 * builds a streak, and any other cut speeds the board up for a while. When all six slots are held,
 * a warning timer starts and the mode moves to state 4; drawBoard draws the conveyor and the queue
 * clipped to the board rectangle.
 */
package com.prinevia.games.fruitcut.fruit;

import com.prinevia.games.fruitcut.engine.Display;
import com.prinevia.games.fruitcut.engine.collection.RingBuffer;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.effects.SlicePoint;
import com.prinevia.games.fruitcut.fruit.physics.PhysicsBody;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.sprite.BranchSprite;
import com.prinevia.games.fruitcut.sprite.MeshSprite;
import com.prinevia.games.fruitcut.sprite.SpritePool;
import com.prinevia.games.fruitcut.sprite.GridSprite;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class FruitStage extends AbstractGameMode {

	public FruitStage(GameContext context)
	{
		super(context, 83);
		Atlas backgroundAtlas = game.getAsset(114);
		Atlas trayAtlas = game.getAsset(112);
		Atlas icons = game.getAsset(148);
		Atlas fruitsAtlas = game.getAsset(113);
		
		// Six slot centres across the board. With a usable width of 140 (background 160 minus 20),
		// the spacing is 20 and the centres fall at 10, 30, ..., 110.
		rowPositions = new float[6];
		rowSpacing = (backgroundAtlas.width - 20.0f) / 6;
		for (int row = 0; row < 6; ++row)
		{
			rowPositions[row] = (row + 0.5f) * rowSpacing;
		}
		
		//init all branches
		int[] index = GameConstants.SHUFFLED_INDEXES;
		// addFruitToRow indexes this array with random values 0 to 9, so SHUFFLED_INDEXES must
		// hold at least ten entries.
		slotSprites = new MeshSprite[index.length];
		for (int i = 0; i < index.length; i++) {
			MeshSprite sprite = new MeshSprite(icons, index[i]);
			sprite.setOrigin(-0.5f, 0);
			slotSprites[i] = sprite;
		}
		// rowStartY equals the first slot centre, where the queue head stops. rowLimitY lies one
		// spacing past the sixth centre and is where each new entry appears.
		rowStartY = 0.5f * rowSpacing;
		rowLimitY = 6.5f * rowSpacing;
		
		// Centres the icon height inside the conveyor cell height; drawBoard applies it before
		// drawing the queue.
		labelOffsetY = (fruitsAtlas.height - icons.height) / 2;
		
		// clipX and clipY are the translation drawBoard uses for the board. clipRect holds the
		// board area as x, y, width, height, inset by 8 on both the left and the right.
		clipX = GameConstants.screenWidth / 2 - backgroundAtlas.width - 5.0f;
		clipY = GameConstants.screenHeight / 2 - backgroundAtlas.height - 5.0f;
		clipRect = new float[4];
		clipRect[0] = GameConstants.screenWidth - backgroundAtlas.width - 5.0f + 8.0f;
		clipRect[1] = GameConstants.screenHeight - backgroundAtlas.height - 5.0f;
		clipRect[2] = backgroundAtlas.width - 16.0f;
		clipRect[3] = backgroundAtlas.height;
		// glScissor takes window pixels, so the rectangle is scaled here. reset recomputes these
		// from the display ratios when the surface has been resized.
		scissorX = Math.round(this.clipRect[0] * GameConstants.scale);
		scissorY = Math.round(this.clipRect[1] * GameConstants.scale);
		scissorWidth = Math.round(this.clipRect[2] * GameConstants.scale);
        scissorHeight  = Math.round(this.clipRect[3] * GameConstants.scale);
		
		background = new MeshSprite(backgroundAtlas);
		background.center();
		
		// Covers the clipped width plus two more cells, starting at -8.5. The spare cells give
		// room for the leftward shift that moveFruits applies before wrapping x by wrapDistance.
		conveyor = new GridSprite(fruitsAtlas, -8.5f, (int) ((backgroundAtlas.width - 16.0f) / fruitsAtlas.width) + 2);
		wrapDistance = fruitsAtlas.width - 0.484375f;
		
		tray = new MeshSprite(trayAtlas);
		// Centres the tray over the background: a tray 20 wider than the background is moved 10 to
		// the left.
		tray.setPosition(-((trayAtlas.width - backgroundAtlas.width) / 2), -((trayAtlas.height - backgroundAtlas.height) / 2));
	}
	
	/**
	 * Number of queue entries that moveFruits held at their slot in its last pass. At six the
	 * board is full and update starts the warning countdown.
	 */
	protected int pinnedCount;
	protected float lastCutX;
	protected float lastCutY;
	protected int comboCount;
	/**
	 * A streak is counted at most up to the six slots of the board.
	 */
	protected int comboLimit = 6;
	/**
	 * comboTimers[k] accumulates delta since the cut that made streak step k+1. tryMatchCut writes
	 * index comboCount, so comboCount must stay below six.
	 */
	protected float[] comboTimers = new float[6];
	protected boolean bonusActive;
	protected long bonusEndTime;
	
	/**
	 * -1 hides the tray; 0 and 1 draw it with alternating tints while the board is full.
	 */
	protected int warningPhase;
	
	/**
	 * Distance per delta unit for both the queue and the conveyor. It keeps 3.4 until the first
	 * setSpeedForTime, which sets a tiered value from 3 to 7.5.
	 */
	private float speedFactor = 3.4f;
	private float wrapDistance = 3.0f;
	
	protected float nextPatternTime = 0;
	protected float pulseStartTime = 0;
	protected float pulseEndTime = 0;
	protected float nextRowTime = 0;
	protected float warningTimer = 0;
	/**
	 * A wrong cut starts the speed-up. It lasts bonusDuration clock units, or 1000 more after
	 * extendBonus, and bonusMultiplier is set so that speedFactor times it equals bonusBaseSpeed.
	 */
	protected long bonusDuration = 1200;
	protected float bonusMultiplier = 1.0f;
	protected float bonusBaseSpeed = 8.5f;
	protected long nextRowSpawnTime = 0;
	/**
	 * Entries are borrowed from fruitPool and returned with release(). pendingFruits holds a batch
	 * of same-type entries waiting to join the board; activeFruits is the board queue itself, head
	 * first, with at most six entries.
	 */
	protected SpritePool fruitPool = new SpritePool(8);
	protected RingBuffer<BranchSprite> pendingFruits = new RingBuffer<BranchSprite>(16);
	protected RingBuffer<BranchSprite> activeFruits = new RingBuffer<BranchSprite>(8);
	protected Random random2 = new Random();
	private float[] rowPositions;
	protected float rowSpacing;
	protected MeshSprite[] slotSprites;
	protected float rowStartY;
	protected float rowLimitY;
	private float labelOffsetY;
	private float clipX;
	private float clipY;
	public float[] clipRect;
	private int scissorX;
	private int scissorY;
	private int scissorWidth;
	private int scissorHeight;
	private MeshSprite background;
	private GridSprite conveyor;
	private MeshSprite tray;
	
	
	/**
	 * Both outcomes update the score display, then hand the fruit to the object layer and the
	 * effects and set its gravity to -2.2. A wrong cut either starts the speed-up or, if one is
	 * running, lengthens it.
	 */
	@Override
	public void onSliced(Fruit fruit, SlicePoint result) {
		boolean matched = tryMatchCut(fruit, result);
		if (matched) {
			pinnedCount = 0;
			// -1 stops the tray flash in drawBoard.
			warningTimer = 0;
			warningPhase = -1;
			addScore(fruit.model.kind);
		} else {
			if (bonusActive) {
				extendBonus();
			} else {
				bonusActive = true;
				startBonus();
			}
		}
		scoreHud.setScore(score);
		objectLayer.spawnFruit(fruit, result);
		effects.spawnFruit(fruit, result);
		fruit.setGravity(-2.2f);
	}
	
	@Override
	public void onFruitMissed(Fruit fruit) {
	}
	
	/**
	 * Called by onStreakChanged with the length of the streak that ended. A streak of two adds 5
	 * points and a smaller spark; three or more adds 10 and a larger spark; shorter streaks add
	 * nothing.
	 */
	@Override
	public void onCombo(int comboCount, float x, float y) {
		if (comboCount > 2) {
			effects.spawnSpark(x, y, 153, 30f);
			addScore(10);
		} else if (comboCount > 1) {
			effects.spawnSpark(x, y, 120, 24f);
			addScore(5);
		}
	}
	
	/**
	 * State 0 runs every layer plus spawning and queue movement. State 4 keeps the layers
	 * animating and drives the meter, but never calls updateBonusAndSpawn or updateSpawning, so
	 * the queue and the waves stop.
	 */
	@Override
	public void update(GameContext context) {
		updateSpeed(context);
		
		if (score > bestScore) {
			scoreHud.setBestScore(score);
		} 
		
		switch (state) {
		case 0:
			 //mode playing
			scoreHud.setScore(score);
			touchInput.update(context);
			sprites.update(context);
			objectLayer.update(context);
			spawner.update(context);
			fruitLayer.update(context);
			effects.update(context);
			scoreHud.update(context);
			updateBonusAndSpawn(context);
			updateSpawning(context);
			
			// With the board full, warningTimer grows by delta each frame. Once it passes 45, the
			// mode switches to state 4 and touch input is stopped.
			if (pinnedCount >= 6) {
				warningTimer += context.getDelta();
				if (warningTimer > 45) {
					warningTimer = 0;
					state= 4;
					touchInput.stopped = true;
				}
				// The phase flips every 10 units: a timer of 0 to 9.9 gives 0, 10 to 19.9 gives 1,
				// and 20 to 29.9 gives 0 again. Sound 15 plays on each change into phase 0,
				// including the first frame, when warningPhase is -1.
				int phase = (int) (warningTimer / 10) & 1;
				if (warningPhase != phase && phase == 0) {
					game.soundPlayer.play(15);
				}

				warningPhase = phase;
			}
		
			break;
		case 4:
			scoreHud.setScore(score);
			touchInput.update(context);
			sprites.update(context);
			objectLayer.update(context);
			fruitLayer.update(context);
			effects.update(context);
			scoreHud.update(context);
			updateMeter(context, 153);
			break;
		}
	}
		
	/**
	 * The board sits above the sprites and the object layer but below fruits, effects, the touch
	 * trail and the score. The meter shows only in states 4 and 5.
	 */
	@Override
	public void draw(DrawContext drawContext) {
		sprites.draw(drawContext);
		objectLayer.render(drawContext);
		
		this.drawBoard(drawContext);

		fruitLayer.draw(drawContext);
		effects.draw(drawContext);
		touchInput.renderTrail(drawContext);
        
		scoreHud.render(drawContext);
		if (state == 4 || state == 5) {
			progressMeter.draw(drawContext);
		}
	}
	
	/**
	 * Also schedules nextPatternTime as a side effect. At time 45000 the tier is 2 and the next
	 * pattern comes 1400 to 1899 later; above 90000 the gap is 825 to 1175.
	 */
	protected int pickDifficultyTier(long time)
	{
		int difficultyTier;
		if (time > 90000) {
			difficultyTier = 4;
			nextPatternTime = time + 1000 + random2.nextFloat()*350 - 175;
		}
		else if (time > 60000) {
			difficultyTier = 3;
			nextPatternTime = time + 1100 + random2.nextInt(300);
		}
		else if (time > 30000) {
			difficultyTier = 2;
			nextPatternTime = time + 1400 + random2.nextInt(500);
		}
		else if (time > 15000)
		{
			difficultyTier = 1;
			nextPatternTime = time + 1800 + random2.nextInt(800);
		}
		else
		{
			difficultyTier = 0;
			nextPatternTime = time + 2000 + random2.nextInt(800);
		}
		return difficultyTier;
	}
	
	
	/**
	 * Works only once the pattern time is due, since pickDifficultyTier reschedules it. An active
	 * head with an inactive tail always launches the matching prefix. An active head with an
	 * active tail launches it only when the prefix is longer than three, and otherwise spawns a
	 * wave with a random count of 0 to 2.
	 */
	protected void updateSpawning(GameContext context) {
		long gameTime = gameClock.getTime();
		boolean pulseActive;
		
		if (gameTime >= this.nextPatternTime) {
			int difficultyTier = this.pickDifficultyTier(gameTime);
			
			// A new pulse window is drawn only after the previous one has ended; pulseActive is
			// true strictly inside the window.
			if (gameTime > this.pulseEndTime) {
				this.setPulseWindow(gameTime);
			}
			
			pulseActive = gameTime > this.pulseStartTime && gameTime < this.pulseEndTime;
			
			int row = this.activeFruits.size();
			if (row > 0) {
				BranchSprite fruit = this.activeFruits.get(0);
				if (!fruit.active) {
					// The count is the number of leading idle entries plus 0 or 1.
					spawnWave(gameTime, this.countIdleFruits() + this.random2.nextInt(2), difficultyTier, pulseActive);
				} else {
					if (this.activeFruits.get(row - 1).active) {
						int rotation = this.countMatchingPrefix();
						if (rotation > 3) {
							this.launchFruits(fruit.index, rotation);
						} else {
							spawnWave(gameTime, this.random2.nextInt(3), difficultyTier, pulseActive);
						}
					} else {
						this.launchFruits(fruit.index, this.countMatchingPrefix());
					}
				}
			} else {
				// nextInt(1) returns 0, so the mixed wave is given 2.
				spawnFillers();
			}
		}
	}

	/**
	 * Records the cut position. If the sliced fruit has the type of the first fruit on
	 * the board, that fruit is removed and the combo grows; otherwise the combo ends.
	 */
	protected boolean tryMatchCut(Fruit fruit, SlicePoint result) {
		boolean matched = false;

		FruitStage.this.lastCutX = fruit.getX();
		FruitStage.this.lastCutY = fruit.getY();
        
        // A streak that has reached comboLimit is closed first. This resets comboCount to 0 and
        // keeps the comboTimers write below within the six-element array.
        if(FruitStage.this.comboCount >= FruitStage.this.comboLimit){
        	onStreakChanged(FruitStage.this.comboCount);
        }
        
		{
			int tmp = fruit.fruitId;

			// Only the head can match. Releasing it makes the next entry the head, which
			// moveFruits then slides down to rowStartY.
			if (FruitStage.this.activeFruits.size() > 0 && FruitStage.this.activeFruits.get(0).index == tmp) {
				FruitStage.this.activeFruits.remove(0).release();
				FruitStage.this.comboTimers[FruitStage.this.comboCount] = 0;
				FruitStage.this.comboCount++;
				matched = true;
			} else {
				FruitStage.this.onStreakChanged(FruitStage.this.comboCount);
			}
		}

		return matched;
	}

	/**
	 * Returns 0 when the head is inactive. Example: active entries with indexes 3, 3, 5 give 2.
	 */
	private int countMatchingPrefix() {
		if (activeFruits.size() == 0) {
			return 0;
		}
		int matchingType = activeFruits.get(0).index;
		
		Iterator<BranchSprite> iterator = activeFruits.iterator();
		int count = 0;
		while (iterator.hasNext()) {
			BranchSprite fruit = iterator.next();
			if (fruit.active && fruit.index == matchingType) {
				matchingType = fruit.index;
				count++;
			} else {
				break;
			}
		}
		return count;
	}

	/**
	 * The loop condition consumes each element, so counting stops at the first active entry.
	 * Example: inactive, inactive, active gives 2.
	 */
	private int countIdleFruits() {
		int count = 0;
		if (activeFruits.size() != 0) {
			Iterator<BranchSprite> iterator = activeFruits.iterator();
			count = 0;
			while (iterator.hasNext() && !iterator.next().active) {
				count++;
			}
		}
		return count;
	}

	private void spawnFillers() {
		spawner.spawnMixedWave(random2.nextInt(1) + 2);
	}
	
	/**
	 * Move fruits along the conveyor and keep pinned items locked to row positions.
	 */
	protected void moveFruits(GameContext context) {
		int index = 0;
		int pinnedIndex = 0;
		float dt = context.getDelta();
		if (bonusActive) dt *= bonusMultiplier;

		// With six entries held, the queue freezes, but the conveyor below keeps scrolling.
		if (pinnedCount < 6) {
			boolean shouldPin = false;
			Iterator<BranchSprite> iterator = activeFruits.iterator();
			
			while (iterator.hasNext()) {
				BranchSprite fruit = iterator.next(); 
				// The head stops at rowStartY; after any entry stops, each later entry stops at
				// its own slot centre. With spacing 20, speed 5 and delta 1, a head at 12 would
				// reach 7, so it is held at 10, and a second entry at 33 is held at 30.
				float newY = fruit.offsetX - speedFactor * dt;
				
				if (shouldPin) {
					// addFruitToRow never lets the queue exceed six entries, so index stays within
					// rowPositions.
					if (newY < rowPositions[index]) {
						newY = rowPositions[index];
						pinnedIndex++;
						shouldPin = true;
					}
				} else if (newY < rowStartY) {
					newY = rowStartY;
					pinnedIndex++;
					shouldPin = true;
				}
				
				fruit.offsetX = newY;
				index++;
			}
			pinnedCount = pinnedIndex;
		}

		// Keeps x within [-wrapDistance, 0) by adding wrapDistance back whenever it falls below.
		float newX = conveyor.x - speedFactor * dt;
		if (newX < -wrapDistance) {
			newX += wrapDistance;
		}
		conveyor.x = newX;
	}

	@Override
	public void stop() {
		super.stop();
		objectLayer.advance();
		effects.clear();
	}
	
	/**
	 * Clamping speedFactor to at least 1 caps bonusMultiplier at 8.5. With speedFactor 5 the
	 * multiplier is 1.7, so moveFruits advances 8.5 per delta unit.
	 */
	protected void startBonus() {
		if (speedFactor < 1.0f) {
			speedFactor = 1.0f;
		}
		bonusMultiplier = bonusBaseSpeed / speedFactor;
		bonusEndTime = gameClock.getTime() + bonusDuration;
	}
	
	/**
	 * Moves the end to 2200 after now and adds 20 to warningTimer, which brings the 45 threshold
	 * closer while the board is full.
	 */
	protected void extendBonus() {
		bonusEndTime = gameClock.getTime() + bonusDuration + 1000;
		warningTimer += 20;
	}
	
	/**
	 * The lock on the spawner's body list is held while the leading bodies get targetType, up to
	 * the smaller of maxCount and the queue size.
	 */
	private void launchFruits(int targetType, int maxCount) {
		spawner.spawnGrouped(maxCount);
		
		RingBuffer<PhysicsBody> bodies = spawner.getActiveFruits();
		synchronized(bodies) {
			int idx = 0;
			
			Iterator<PhysicsBody> it = bodies.iterator();
			int limit = activeFruits.size();
			while (it.hasNext()) {
				PhysicsBody body = it.next();
				
				if (idx >= limit || idx >= maxCount) {
					break;
				}
				
				body.frame = targetType;
				idx++;
			}
		}
	}
	
	/**
	 * Stages 2 to 4 bodies during a pulse and 2 to 3 otherwise. The layout follows pattern, which
	 * receives the difficulty tier, so tier 4 uses the mixed layout.
	 */
	private void spawnWave(long time, int count, int pattern, boolean special) {
		int spawnCount;
		if (special) {
			spawnCount = random2.nextInt(3) + 2;
		} else {
			spawnCount = random2.nextInt(2) + 2;
		}
		
		RingBuffer<PhysicsBody> buffer = spawner.prepareRandomStaging(spawnCount);
		
		int amount;
		// During a speed-up, 1 to 3 bodies (1 to 2 outside a pulse) take queue types, and the next
		// pattern is pushed 300 later.
		if (bonusActive) {
			amount = special ? random2.nextInt(3) + 1 : random2.nextInt(2) + 1;
			nextPatternTime += 300.0f;
		} else {
			int extra;
			if (special) {
				extra = random2.nextInt(2) + 2;
			} else {
				extra = random2.nextInt(4) + 2;
			}
			// Outside a speed-up, 2 to 3 bodies (2 to 5 outside a pulse) take types, capped by
			// count. Example: count 1 with extra 4 gives 1.
			amount = extra <= count ? extra : count;
		}

		switch (pattern) {
		case 0:
			arrangeBasicRow(buffer);
			break;
		case 1:
			arrangeTieredRow(buffer);
			break;
		case 2:
			arrangeSpreadRow(buffer);
			break;
		case 3:
			arrangeSparseRow(buffer);
			break;
		default:
			arrangeMixedRow(buffer, special);
		}

		spawner.submitBatch(buffer);
		
		// Body k takes the type of queue entry k, so the bodies in flight follow the queue order;
		// assignment stops at amount or at the queue size.
		int assigned = 0;
		RingBuffer<PhysicsBody> bodies = spawner.getActiveFruits();
		synchronized (bodies) {
			Iterator<PhysicsBody> it = bodies.iterator();
			int limit = activeFruits.size();
			
			while (it.hasNext()) {
				PhysicsBody body = it.next();
				
				if (assigned >= limit || assigned >= amount) {
					break;
				}
				
				body.frame = activeFruits.get(assigned).index;
				assigned++;
			}
		}
	}
	
	/**
	 * While the speed-up runs, nextRowTime is pulled earlier by (multiplier - 1) times delta times
	 * 50. A multiplier of 1.7 with delta 1 moves it 35 earlier per frame. The queue moves every
	 * frame whether or not a new entry was added.
	 */
	protected void updateBonusAndSpawn(GameContext context) {
		long currentTime = gameClock.getTime();
		
		if (bonusActive) {
			if (currentTime > bonusEndTime) {
				bonusActive = false;
				bonusMultiplier = 1.0f;
			} else {
				nextRowTime -= (bonusMultiplier - 1.0f) * context.getDelta() * 50f;
			}
		}
		
		if (currentTime < nextRowTime) {
			moveFruits(context);
			return;
		}
		
		this.setSpeedForTime(currentTime);
		addFruitToRow();
		moveFruits(context);
	}
	
	/**
	 * Sets the gap to the next row check and the speed from the clock. Example: at 70000 the next
	 * check comes 900 later and the speed is 6.
	 */
	protected void setSpeedForTime(long time) {
		if (time > 120000) {
            this.nextRowTime = 770 + time;
            this.speedFactor = 7.5f;
		}
		else if (time > 90000) {
            this.nextRowTime = 800 + time;
            this.speedFactor = 7f;
		}
		else if (time > 60000) {
            this.nextRowTime = 900 + time;
            this.speedFactor = 6.0f;
		}
		else if (time > 30000) {
            this.nextRowTime = 1000 + time;
            this.speedFactor = 5f;
		}
		else if (time > 15000)
		{
            this.nextRowTime = 1300 + time;
            this.speedFactor = 4f;
		}
		else
		{
            this.nextRowTime = 1800 + time;
            this.speedFactor = 3f;
		}
	}

	

	/**
	 * Callers pass the previous nextRowSpawnTime, not the current clock. After reset that is 0, so
	 * the first schedule lands at 12000 to 15000; if the clock is far ahead, the next batch can
	 * already be due.
	 */
	protected void scheduleNextRow(long time) {
		if (time > 90000) {
			this.nextRowSpawnTime = time + (28 + this.random2.nextInt(6)) * 1000;
		} else if (time > 60000) {
			this.nextRowSpawnTime = time +(20 + this.random2.nextInt(8)) * 1000;
		} else if (time > 30000) {
			this.nextRowSpawnTime = time +(15 + this.random2.nextInt(6)) * 1000;
		} else {
			this.nextRowSpawnTime = time + (12 + this.random2.nextInt(4)) * 1000;
		}
	}
	
	protected void addFruitToRow() {
		int idx;
		BranchSprite fruit = null;
		
		int count = this.activeFruits.size();
		if (count < 6) {
			// An entry is added only when the last one has moved a full spacing from rowLimitY.
			// With spacing 20 (limit 130), a last entry at 115 gives 135 > 130 and is skipped; one
			// at 110 lets the add go ahead.
			if (count > 0 && this.activeFruits.get(count - 1).offsetX + this.rowSpacing > this.rowLimitY) {
				return;
			}
			
			// When the batch is due, 4 to 6 entries of one random type, marked active, are queued
			// in pendingFruits. Queuing stops early once that buffer's 16 places are full.
			if (this.gameClock.getTime() > this.nextRowSpawnTime) {
				this.scheduleNextRow(this.nextRowSpawnTime);
				count = this.random2.nextInt(3) + 4;
				idx = this.random2.nextInt(10);
				
				for (int i = 0; i < count; i++) {
					if (this.pendingFruits.isFull()) {
						break;
					}
					fruit = (BranchSprite) this.fruitPool.obtain();
					fruit.active = true;
					fruit.index = GameConstants.IDENTITY_INDEXES[idx];
					fruit.child = this.slotSprites[idx];
					this.pendingFruits.add(fruit);
				}
			}
			
			// Pending entries join first. Otherwise a pool entry of a random type is used, and its
			// active flag is not set here.
			idx = this.random2.nextInt(10);
			
			if (this.pendingFruits.size() > 0) {
				fruit = this.pendingFruits.remove(0);
			} else {
				fruit = (BranchSprite) this.fruitPool.obtain();
				fruit.child = this.slotSprites[idx];
				fruit.index = GameConstants.IDENTITY_INDEXES[idx];
			}
			
			// Every new entry starts at rowLimitY, above the sixth slot.
			fruit.offsetX = this.rowLimitY;
			this.activeFruits.add(fruit);
		}
	}

	

	/**
	 * Reports streaks of two or more through onCombo at the last cut position, then resets the
	 * count and the first timer. Sound 13 plays for a streak of two and sound 14 for longer ones.
	 */
	protected void onStreakChanged(int streak) {
		if (streak > 1) {
			onCombo(streak, lastCutX, lastCutY);
		}
		comboCount = 0;
		comboTimers[0] = 0;
		if (streak > 2) {
			game.soundPlayer.play(14);
		} else if (streak > 1) {
			game.soundPlayer.play(13);
		}
	}

	/**
	 * Only the timer of the latest step grows. Example: with comboCount 2, comboTimers[1] grows,
	 * and past 5 delta units without a matching cut the streak ends. Any Throwable is printed here
	 * rather than passed to the caller.
	 */
	@Override
	public void onUpdate(GameContext context) {
		try{
			if (comboCount > 0) {
				comboTimers[comboCount-1] += context.getDelta();
				if (comboTimers[comboCount-1] > 5.0f) {
					onStreakChanged(comboCount);
				}
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void reset() {
		super.reset();
		nextPatternTime = 0;
		pulseStartTime = 0;
		pulseEndTime = 0;
		float halfHeight = GameConstants.screenHeight / 2;
		// Spawner bounds use gravity -0.8, matching what setGravity builds for any other value.
		spawner.setBounds(-0.8f, halfHeight - 160, halfHeight - 70, 350, GameConstants.screenWidth * .25f);
		spawner.setGravity(-0.8f);
		spawner.topY = halfHeight - 70;
		pinnedCount = 0;
		warningTimer = 0;
		nextRowTime = 0;
		warningPhase = -1;
		
		// After a resize, the scissor box is rebuilt from the surface-to-screen ratios instead of
		// GameConstants.scale.
		if (Display.isResized()) {
			float displayWidthRatio = (float) Display.surfaceWidth / Display.screenWidth;
			float displayHeightRatio = (float) Display.surfaceHeight / Display.screenHeight;
			this.scissorX = Math.round(this.clipRect[0] * displayWidthRatio);
			this.scissorY = Math.round(this.clipRect[1] * displayHeightRatio);
			this.scissorWidth = Math.round(displayWidthRatio * this.clipRect[2]);
	        this.scissorHeight  = Math.round(this.clipRect[3] * displayHeightRatio);
		}
		
        
        // Each entry is removed through the iterator before it is released back to the pool.
        Iterator<BranchSprite> iter = this.pendingFruits.iterator();
        while (iter.hasNext()) {
        	BranchSprite fruit = iter.next();
        	iter.remove();
        	fruit.release();
        }
        
        iter = this.activeFruits.iterator();
        while (iter.hasNext()) {
        	BranchSprite fruit = iter.next();
        	iter.remove();
        	fruit.release();
        }
        
        this.bonusEndTime = 0;
        this.bonusActive = false;
        
        // With 0, the first addFruitToRow after reset starts a batch at once.
        this.nextRowSpawnTime = 0;
	}

	
	//=============== draw methods ===============
	private void drawBoard(DrawContext drawContext) {
		GL10 gl = drawContext.gl;
		// Moves to the board origin plus 8 and clips the conveyor to the board rectangle.
		gl.glPushMatrix();
        gl.glTranslatef(this.clipX, this.clipY, 0.0F);
        gl.glTranslatef(8, 0.0f, 0.0f);
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(this.scissorX, this.scissorY, this.scissorWidth, this.scissorHeight);
        
		this.conveyor.draw(drawContext);
		
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		
		// Undoes the 8 shift so the background is drawn unclipped at the board origin.
		gl.glTranslatef(-8, 0.0f, 0.0f);
		this.background.draw(drawContext);
		// The tray shows only while warningPhase is 0 or 1, tinted 0.7 and 0.4 in turn. The colour
		// is reset to white so later draws are not tinted.
		if (this.warningPhase == 0) 
		{
			gl.glColor4f(0.7f, 0.7f, 0.7f, 0.7f);
			this.tray.draw(drawContext);
			gl.glColor4f(1, 1, 1, 1f);
		}
		else if (this.warningPhase == 1)
		{
			gl.glColor4f(0.4f, 0.4f, 0.4f, 0.4f);
			this.tray.draw(drawContext);
			gl.glColor4f(1, 1, 1, 1f);
		}

        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(this.scissorX, this.scissorY, this.scissorWidth, this.scissorHeight);
        
		// Queue entries are clipped like the conveyor and shifted by 10 and labelOffsetY; popping
		// the matrix afterwards restores the transform for the layers that follow.
		gl.glTranslatef(10,this.labelOffsetY, 0.0f);
		{
			Iterator<BranchSprite> iter = this.activeFruits.iterator();
			
			while (iter.hasNext()) {
				BranchSprite sprite = iter.next();
				sprite.draw(drawContext);
			}
		}
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		gl.glPopMatrix();
	}
	
	/**
	 * Example: at time 40000 with both random values 0.5, the end is 40000 + 10000 + 4000 = 54000
	 * and the start is 54000 - 4000 = 50000, so the pulse holds between 50000 and 54000. Below
	 * 30000, the length ranges from 3500 to 5500.
	 */
	private void setPulseWindow(long time) {
		if (time > 90000) {
            this.pulseEndTime = 20000 + time + this.random2.nextFloat() * 8000;
            this.pulseStartTime = this.pulseEndTime - (this.random2.nextFloat() * 2000 + 2000);
		}
		else if (time > 60000) {
            this.pulseEndTime = 15000 + time + this.random2.nextFloat() * 8000;
            this.pulseStartTime = this.pulseEndTime - (this.random2.nextFloat() * 2000 + 3000);
		}
		else if (time > 30000) {
            this.pulseEndTime = time + 10000 + this.random2.nextFloat() * 8000;
            this.pulseStartTime = this.pulseEndTime - (this.random2.nextFloat() * 2000 + 3000);
		}
		else if (time > 15000)
		{
            this.pulseEndTime = time + 10000 + this.random2.nextFloat() * 8000;
            this.pulseStartTime = this.pulseEndTime - (this.random2.nextFloat() * 2000 + 3500);
		}
		else
		{
            this.pulseEndTime = time + 10000 + this.random2.nextFloat() * 8000;
            this.pulseStartTime = this.pulseEndTime - (this.random2.nextFloat() * 2000 + 3500);
		}
	}

	
	/**
	 * With fewer than three bodies, the chances are 20% random side, 26% cascade, 27% spread and
	 * 27% jitter. With three or more, jitter is dropped and spread takes 54%.
	 */
	private void arrangeTieredRow(RingBuffer<PhysicsBody> buffer) {
		int bufferSize = buffer.size();
		
			if (bufferSize < 3) {
				float rand = this.random2.nextFloat();
				if (rand < 0.2f) {
					spawner.layoutRandomSide(buffer, 0, bufferSize, 7f, .25f);
				} else if (rand < 0.46f) {
					spawner.layoutCascade(buffer, 0, bufferSize, 8f, 55f);
				} else if (rand < 0.73f) {
					spawner.layoutSpread(buffer, 0, bufferSize, 4f);
				} else {
					spawner.layoutJitter(buffer, 0, bufferSize, 4.5f, 80f);
				}
			}
			else {
				float rand = this.random2.nextFloat();
				if (rand < 0.2f) {
					spawner.layoutRandomSide(buffer, 0, bufferSize, 7f, .25f);
				} else if (rand < 0.46f) {
					spawner.layoutCascade(buffer, 0, bufferSize, 8f, 55f);
				} else {
					spawner.layoutSpread(buffer, 0, bufferSize, 4f);
				}
			}
	}

	/**
	 * During a pulse, bodies are laid out in chunks: 4 as a spread while more than four remain, 3
	 * when exactly four remain, then the rest together. Total 6 gives 4 then 2; total 4 gives 3
	 * then 1.
	 */
	private void arrangeMixedRow(RingBuffer<PhysicsBody> buffer, boolean pulseActive) {
		int total = buffer.size();

		if (pulseActive) {
			int remaining = total;
			int i = 0;
			while (i < total) {
				remaining = total - i;
				if (remaining > 4) {
					spawner.layoutSpread(buffer, i, 4, 5f);
					i += 4;
				} else if (remaining > 3) {
					switch(this.random2.nextInt(3)) {
					case 0:
						spawner.layoutCascade(buffer, i, 3, 8f, 65f);
						break;
					case 1:
						spawner.layoutSpread(buffer, i, 3, 4.2f);
						break;
					case 2:
						spawner.layoutRandomSide(buffer, i, 3, 5.5f, .55f);
						break;
					}
					i += 3;
				} else {
					switch(this.random2.nextInt(4)) 
					{
					case 0:
						spawner.layoutSpread(buffer, i, remaining, 4f);
						break;
					case 1:
						spawner.layoutCascade(buffer, i, remaining, 8f, 65f);
						break;
					case 2:
						spawner.layoutJitter(buffer, i, remaining, 4.5f, 80f);
						break;
					case 3:
						spawner.layoutRandomSide(buffer, i, remaining, 7f, .6f);
						break;
					}
					i = total;
				}
			}
		} else {
			switch (this.random2.nextInt(3)) {
				case 0: 
					spawner.layoutCascade(buffer, 0, total, 8f, 65f);
					return;
				case 1: 
					spawner.layoutSpread(buffer, 0, total, 4f);
					return;
				case 2: 
					spawner.layoutJitter(buffer, 0, total, 4.5f, 80f);
			}
		}
	}

	/**
	 * Small groups pick among four layouts equally; larger groups drop jitter. Random-side layouts
	 * here use 0.5.
	 */
	private void arrangeSpreadRow(RingBuffer<PhysicsBody> buffer) {
		int bufferSize = buffer.size();
		if (bufferSize < 3) {
			switch (this.random2.nextInt(4)) {
				case 0: 
					spawner.layoutCascade(buffer, 0, bufferSize, 8f, 65f);
					return;
				case 1: 
					spawner.layoutSpread(buffer, 0, bufferSize, 4f);
					return;
				case 2: 
					spawner.layoutJitter(buffer, 0, bufferSize, 4.5f, 80f);
					return;
				case 3:
					spawner.layoutRandomSide(buffer, 0, bufferSize, 7f, .5f); 
			}
		} else {
			switch (this.random2.nextInt(3)) {
				case 0: 
					spawner.layoutCascade(buffer, 0, bufferSize, 8f, 65f);
					return;
				case 1: 
					spawner.layoutSpread(buffer, 0, bufferSize, 4f);
					return;
				case 2: 
					spawner.layoutRandomSide(buffer, 0, bufferSize, 7f, .5f);
			}
		}
	}

	/**
	 * Groups of three or more pick only cascade or spread.
	 */
	private void arrangeBasicRow(RingBuffer<PhysicsBody> buffer) {
		int bufferSize = buffer.size();

		if (bufferSize < 3) {
			switch (this.random2.nextInt(3)) {
				case 0: spawner.layoutCascade(buffer, 0, bufferSize, 8f, 65f);return;
				case 1: spawner.layoutSpread(buffer, 0, bufferSize, 4f);return;
				case 2: spawner.layoutJitter(buffer, 0, bufferSize, 4.5f, 80f);
			}
		} else {
			switch (this.random2.nextInt(2)) {
					case 0: spawner.layoutCascade(buffer, 0, bufferSize, 8f, 65f);break;
					case 1: spawner.layoutSpread(buffer, 0, bufferSize, 4f);
			}
		}
	}

	/**
	 * Same choices as arrangeSpreadRow, but random-side layouts use 0.75.
	 */
	private void arrangeSparseRow(RingBuffer<PhysicsBody> buffer) {
		int clusterSize = buffer.size();
		if (clusterSize < 3) {
			switch (this.random2.nextInt(4)) {
				case 0: spawner.layoutSpread(buffer, 0, clusterSize, 4f);return;
				case 1: spawner.layoutCascade(buffer, 0, clusterSize, 8f, 65f);return;
				case 2: spawner.layoutJitter(buffer, 0, clusterSize, 4.5f, 80f);return;
				case 3: spawner.layoutRandomSide(buffer, 0, clusterSize, 7f, .75f);
			}
		} else {
			switch (this.random2.nextInt(3)) {
				case 0: spawner.layoutCascade(buffer, 0, clusterSize, 8f, 65f);break;
				case 1: spawner.layoutSpread(buffer, 0, clusterSize, 4f);break;
				case 2: spawner.layoutRandomSide(buffer, 0, clusterSize, 7f, .75f);
			}
		}
	}
	
	/**
	 * Rebuilds the spawner bounds exactly as reset does, using the given gravity; topY is left
	 * unchanged.
	 */
	@Override
	protected void setGravity(float arg2)
	{
		float halfHeight;
		halfHeight = GameConstants.screenHeight / 2;
		spawner.setBounds(arg2, halfHeight - 160.0f, halfHeight - 70.0f, 350, GameConstants.screenWidth * .25f);
		spawner.setGravity(arg2);
	}
}
