/*
 * Spawns waves of fruit bodies and schedules their launches as upward arcs under constant gravity.
 * A spawn method takes bodies from the free pool through obtainFruit and stages them in pending.
 * One or more layout methods then fill slices of pending in place by index, and the bodies move
 * into activeFruits while pending is cleared. Layouts choose an apex point, then either pick a
 * bottom anchor whose precomputed x range covers it or launch from an explicit point, solving for
 * the vertical speed that peaks at that height and the sideways speed that reaches the apex x at
 * the same moment. Each body's rotation field serves as a launch delay that update counts down,
 * handing the body to the effects layer at zero and returning it to the pool. setBounds reads the
 * anchors, walls and clamps, and the layouts read the ranges it writes, so the constructor runs it
 * after building those and before any spawn.
 */
package com.prinevia.games.fruitcut.fruit.physics;

import com.prinevia.games.fruitcut.engine.Display;
import com.prinevia.games.fruitcut.engine.collection.RingBuffer;
import com.prinevia.games.fruitcut.engine.scene.BaseSpawner;
import com.prinevia.games.fruitcut.fruit.GameConstants;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.fruit.effects.FruitLayer;
import com.prinevia.games.fruitcut.fruit.model.ModelCatalog;

import java.util.Iterator;
import java.util.Random;

public class FruitSpawner extends BaseSpawner {
	/**
	 * Negative, so a positive velocityY means upward; it is copied into every body configured
	 * here, and launch times are |v / g|, so it must be nonzero.
	 */
	protected float gravity = -0.85f;
	protected float floorOffset = -60;

	/**
	 * Lowest apex height the anchor layouts aim for, set by setBounds from its minHeight argument;
	 * heights are drawn as rangeMin + random × rangeSpan, so they fall in [rangeMin, rangeMax).
	 */
	public float rangeMin = 0.0f;

	/**
	 * Effects layer from the game context; update passes each body to it when its delay runs out.
	 */
	protected FruitLayer effects = null;

	/**
	 * The four bottom launch points; setBounds fills each one's minX/maxX with the apex x range it
	 * can serve, which the anchor-choosing launch methods test against.
	 */
	protected FruitSpawner.TrajectoryAnchor[] anchors = null;

	/**
	 * Union of all bottom anchors' apex ranges on x, and ±growY on y, written by setBounds;
	 * layouts start at minX + random × xSpan and bounce or wrap to stay between minX and maxX.
	 */
	public float maxX = 0.0f;
	public float maxY = 0.0f;
	public float minX = 0.0f;
	public float minY = 0.0f;
	protected Random random = new Random();
	/**
	 * Bodies waiting for their launch delay; update, deactivateAll and the commit paths
	 * synchronize on this buffer while touching it.
	 */
	protected RingBuffer<PhysicsBody> activeFruits = null;
	/**
	 * Recycled bodies: update adds every body it retires here, and obtainFruit pops from it before
	 * allocating a new one.
	 */
	protected RingBuffer<PhysicsBody> freeFruits = null;

	/**
	 * Screen edges on y with the origin at the center, bottomY = -screenHeight / 2 and topY =
	 * screenHeight / 2.
	 */
	public float bottomY = 0.0f;
	/**
	 * Horizontal limits 40 in from each screen edge; setBounds keeps each anchor's landing spots
	 * inside them.
	 */
	public float clampMinX = 0.0f;
	public float clampMaxX = 0.0f;
	public float topY = 0.0f;

	/**
	 * Two side launch points 60 outside the screen, 40% of screen height below center; setBounds
	 * gives each the range ±growY.
	 */
	protected FruitSpawner.TrajectoryAnchor[] walls = null;
	/**
	 * Staging buffer shared by every spawn and prepare method; layouts address it by startIndex
	 * plus offset, and commitBatch or spawnWave empties it.
	 */
	protected RingBuffer<PhysicsBody> pending = null;

	public float rangeMax = 0.0f;

	public float xSpan = 0.0f;
	public float ySpan = 0.0f;
	public float rangeSpan = 0.0f;

	/**
	 * y of every bottom launch, bottomY + floorOffset; riseTimeForHeight and the arc layouts
	 * measure rises from it.
	 */
	private float groundY;

	public FruitSpawner(GameContext game, float gravity){
		super(game);

		this.game = game;
		effects = game.sliceLayer;
		this.gravity = gravity;

		floorOffset = -60;

		bottomY = -GameConstants.screenHeight / 2;
		topY = GameConstants.screenHeight /2;

		// Launch points sit 60 below bottomY.
		groundY = bottomY + floorOffset;

		// launch points along the bottom edge
		anchors = new FruitSpawner.TrajectoryAnchor[4];
		// Anchors sit 100 apart and symmetric about x = 0; setBounds later turns each into a range
		// of reachable apex x values.
		anchors[0] = new TrajectoryAnchor(-150, groundY);
		anchors[1] = new TrajectoryAnchor(-50, groundY);
		anchors[2] = new TrajectoryAnchor(50, groundY);
		anchors[3] = new TrajectoryAnchor(150, groundY);

		// side launch points just outside the screen
		float growX = 60;
		float wY = -GameConstants.screenHeight * 0.4f;
		walls = new FruitSpawner.TrajectoryAnchor[2];
		walls[0] = new TrajectoryAnchor(-(GameConstants.screenWidth / 2) - growX, wY);
		walls[1] = new TrajectoryAnchor((GameConstants.screenWidth/2) + growX, wY);

		clampMaxX = (GameConstants.screenWidth/2)-40;
		clampMinX = -clampMaxX;
		// Must come after anchors, walls and clamps exist, since setBounds reads all three. Apexes
		// aim between topY - 150 and topY - 20, each anchor may land up to 200 away sideways, and
		// the wall and y ranges become ±a quarter of screen width.
		setBounds( this.gravity, topY - 150f, topY - 20, 200f, GameConstants.screenWidth * 0.25f);

		// Starting capacities: 64 live and 64 pooled bodies, 32 staged per batch.
		activeFruits = new RingBuffer<PhysicsBody>( 64 );
		freeFruits = new RingBuffer<PhysicsBody>( 64 );
		pending = new RingBuffer<PhysicsBody>( 32 );
	}

	/**
	 * Launches from a fixed anchor index without testing the anchor's x range, so a follower aimed
	 * a little beside the leader still uses the leader's anchor. Index -1 only marks the body
	 * inactive, and update then recycles it without an effect.
	 */
	private void launchFromAnchor(int anchorIndex, PhysicsBody body, float targetSurfaceX, float targetSurfaceY){
		if(anchorIndex == -1){
			body.active = false;
			return;
		}
		// The anchor index is kept in frameCount; layoutPairs and layoutRandomSide read it back
		// from the leader to send followers from the same point.
		body.frameCount = anchorIndex;
		TrajectoryAnchor anchor = anchors[anchorIndex];
		// From v² = 2|g|h, vY is the upward speed that stops exactly at targetSurfaceY, and time =
		// vY / |g| is the rise. With g = -0.85 and a rise of 840, vY = √1428 ≈ 37.8 and time ≈
		// 44.5, so a gap of 100 in x gives velocityX ≈ 2.25. A target level with the anchor gives
		// time 0, replaced by 1 to avoid dividing by zero.
		float vY = (float) Math.sqrt( Math.abs( 2 * gravity * (targetSurfaceY - anchor.anchorY) ) );
		float time = Math.abs( vY / gravity );
		if( time == 0){
			time = 1;
		}

		body.velocityX = (targetSurfaceX - anchor.anchorX) / time;
		body.velocityY = vY;
		body.startX = anchor.anchorX;
		body.startY = anchor.anchorY;
		body.gravity = gravity;
	}

	/**
	 * Chooses among anchors whose [minX, maxX] holds targetSurfaceX: the first match is kept and
	 * each later match replaces it on a coin flip, so three matches are picked with odds 1/4, 1/4
	 * and 1/2. With no match the body is only marked inactive.
	 */
	private void launchRandomAnchor(PhysicsBody body, float targetSurfaceX, float targetSurfaceY){
		int anchorIndex = -1;
		int arraySize = anchors.length;

		for( int i = 0; i < arraySize; i++){

			if( targetSurfaceX <= anchors[i].maxX && targetSurfaceX >= anchors[i].minX){

				if( anchorIndex == -1){
					anchorIndex = i;
				}else
				if( random.nextFloat() > 0.5f){
					anchorIndex = i;
				}
			}
		}
		if(anchorIndex == -1){
			body.active = false;
			return;
		}
		body.frameCount = anchorIndex;
		TrajectoryAnchor anchor = anchors[anchorIndex];
		// Same apex solution as launchFromAnchor, with the time guard at exactly 0.
		float vY = (float) Math.sqrt( Math.abs( 2 * gravity * (targetSurfaceY - anchor.anchorY) ) );
		float time = Math.abs( vY / gravity );
		if( time == 0){
			time = 1;
		}

		body.velocityX = (targetSurfaceX - anchor.anchorX) / time;
		body.velocityY = vY;
		body.startX = anchor.anchorX;
		body.startY = anchor.anchorY;
		body.gravity = gravity;
	}

	/**
	 * Picks the covering anchor farthest from the target in x, giving the widest sideways arc. The
	 * test is strictly greater than a level that starts at 0, so an anchor directly beneath the
	 * target never wins, and of two anchors at equal distance the lower index stays.
	 */
	private void launchFarthestAnchor(PhysicsBody body, float targetSurfaceX, float targetSurfaceY){
		int anchorIndex = -1;
		int arraySize = anchors.length;

		float level = 0;
		for( int i = 0; i < arraySize; i++){
			float t = 0;
			if( targetSurfaceX <= anchors[i].maxX && targetSurfaceX >= anchors[i].minX && (t = Math.abs( targetSurfaceX - anchors[i].anchorX )) > level){
				level = t;
				anchorIndex = i;
			}
		}
		if(anchorIndex == -1){
			body.active = false;
			return;
		}
		body.frameCount = anchorIndex;
		TrajectoryAnchor anchor = anchors[anchorIndex];
		float vY = (float) Math.sqrt( Math.abs( 2 * gravity * (targetSurfaceY - anchor.anchorY) ) );
		float time = Math.abs( vY / gravity );
		if( time == 0){
			time = 1;
		}

		body.velocityX = (targetSurfaceX - anchor.anchorX) / time;
		body.velocityY = vY;
		body.startX = anchor.anchorX;
		body.startY = anchor.anchorY;
		body.gravity = gravity;
	}



	/**
	 * Pops and resets a pooled body, or allocates one when the pool is empty; callers then set
	 * frame and destroyed themselves.
	 */
	private PhysicsBody obtainFruit(){

		PhysicsBody body = null;
		if(freeFruits.size() > 0){
			body = freeFruits.pop();
			body.reset();
		}
		if(null == body){
			body = new PhysicsBody();
		}
		return body;
	}

	/**
	 * Gap between neighbouring fruits in the arc layouts, shrinking as the count grows. Above 4,
	 * Display.width less 60 is cut into quantity - 1 gaps and scaled by 0.8 to 1; for 3 or 4 it is
	 * a third of width less 80, scaled by 0.6 to 1; otherwise 90 to 190. With a width of 480 and 6
	 * fruits, 420 / 5 = 84, scaled to about 67 to 84.
	 */
	private float spacingFor(int quantity) {
		float spacing;
		if ( quantity > 4) {
			spacing = ((Display.width-60) / (float)(quantity-1) )
					* (1 - random.nextFloat() * 0.2f);
		} else if( quantity > 2){
			spacing = (Display.width-80)* 0.33f
					* (1 - random.nextFloat() * 0.4f);
		} else {
			spacing = 90 + random.nextFloat() * 100;
		}
		return spacing;
	}

	/**
	 * Sets up a flight that reaches landingY at the top of its rise under constant gravity,
	 * drifting to landingX by then. It sets the body's velocity, start point and gravity, and
	 * returns the rise time, held to at least 1 so the x division never divides by zero. With
	 * gravity -0.85 and a rise of 200, vY = sqrt(340) ≈ 18.4 and time ≈ 21.7, so a 100 unit
	 * drift gives velocityX ≈ 4.6.
	 */
	public float configureTrajectory( PhysicsBody body, float startX, float startY, float landingX, float landingY){
		float vY = (float) Math.sqrt( Math.abs( 2 * gravity * (landingY - startY) ) );
		float time = Math.abs( vY / gravity );
		// Unlike the anchor launch methods, every rise under 1 is raised to 1, not only an exact
		// 0; the returned time is the clamped one, which the layouts subtract to set delays.
		if( time < 1){
			time = 1;
		}
		body.velocityX = (landingX - startX) / time;
		body.velocityY = vY;
		body.startX = startX;
		body.startY = startY;
		body.gravity = gravity;
		return time;
	}

	public int pickRandomFruitType() {

		// nextInt(10) yields 0 to 9, so IDENTITY_INDEXES must hold at least ten entries.
		return GameConstants.IDENTITY_INDEXES[random.nextInt(10)];

	}

	/**
	 * Affects only launches configured afterwards; the anchor ranges keep the gravity setBounds
	 * was last called with until it runs again.
	 */
	public void setGravity( float g){
		gravity = g;
	}

	/**
	 * For each bottom anchor, minX/maxX become the x range of apexes whose flight, carried on to
	 * the fall back to bottomY height, lands within growX of the anchor and inside the clamp. The
	 * wall anchors take a fixed ±growY range. The totals then give the spans used by the layouts.
	 */
	public void setBounds(float g, float minHeight, float startY, float growX, float growY){
		int arraySize = anchors.length;
		// Start inverted at the screen edges so the first anchor's range replaces them in the
		// min/max updates below.
		minX = (GameConstants.screenWidth/2);
		maxX = -(GameConstants.screenWidth/2);
		for( int i = 0; i < arraySize; i++){
			TrajectoryAnchor anchor = null;
			float limitLeft = 0;
			float limitRight = 0;
			anchor = anchors[i];

			limitLeft = anchor.anchorX - growX;
			limitRight = anchor.anchorX + growX;

			// Clamped so no anchor aims its landing closer than 40 to a screen edge.
			if(limitLeft < clampMinX){
				limitLeft = clampMinX;
			}
			if(limitRight > clampMaxX){
				limitRight = clampMaxX;
			}

			// time to reach startY from the anchor, and the total time of the flight back down to bottomY
			float maxTime = Math.abs((float) Math.sqrt(Math.abs(2 * g * (startY - anchor.anchorY))) / g);
			float totalTime = maxTime + Math.abs((float) Math.sqrt(Math.abs(2 * g * (startY - bottomY))) / g);

			// The apex sits the rise's share of the way from the anchor to the limit, since x
			// speed is constant over the whole flight. With a rise of 44 frames and a fall of 43,
			// an anchor at -150 with limitLeft -350 gets minX ≈ -150 - 200 × 44 / 87 ≈ -251.
			anchor.minX = anchor.anchorX + ((limitLeft - anchor.anchorX) / totalTime) * maxTime;
			anchor.maxX = anchor.anchorX + ((limitRight - anchor.anchorX) / totalTime ) * maxTime;
			// The anchor's gravity field receives minHeight and maxHeight receives startY.
			anchor.gravity = minHeight;
			anchor.maxHeight = startY;
			minX = ( anchor.minX < minX) ? anchor.minX : minX;
			maxX = ( anchor.maxX > maxX) ? anchor.maxX : maxX;
		}

		arraySize = walls.length;
		for( int i = 0; i < arraySize; i++){
			TrajectoryAnchor anchor = null;
			anchor = walls[i];
			anchor.minX = -growY;
			anchor.maxX = growY;
			anchor.gravity = minHeight;
			anchor.maxHeight = startY;
		}
		// startY becomes the highest and minHeight the lowest apex the anchor layouts aim at.
		rangeMax = startY;
		rangeMin = minHeight;

		xSpan = maxX - minX;
		rangeSpan = rangeMax - rangeMin;

		minY = -growY;
		maxY = growY;
		ySpan = maxY - minY;

	}

	/**
	 * Stages quantity bodies with frame 10 and destroyed set, plus quantity / 2 fruits scattered
	 * among them; quantity 5 gives 5 + 2 = 7 bodies. They are laid out in one or two groups, then
	 * moved straight into activeFruits.
	 */
	public void spawnWave(int quantity){
		int insertCount = quantity / 2;
		int total = quantity + insertCount;
		PhysicsBody fruit;
		while(quantity > 0){
			fruit = obtainFruit();
			fruit.frame = 10;//tell game view which fx to show
			fruit.destroyed = true;
			pending.add(fruit);
			// These bodies get the fixed tint (0, 0, ±1) and are not passed to randomizeDirection.
			fruit.tint[0] = 0;
			fruit.tint[1] = 0;
			fruit.tint[2] = random.nextFloat() > 0.5f ? 1 : -1;
			quantity--;
		}

		while(insertCount > 0){

			fruit = obtainFruit();
			fruit.frame = ModelCatalog.fruitFrames[random.nextInt( ModelCatalog.fruitFrames.length)];
			fruit.destroyed = false;

			// The index is below the current size; this loop runs only when quantity ≥ 2, so
			// pending is never empty here and nextInt gets a positive bound.
			int randomInsertIndex = random.nextInt( pending.size());
			randomizeDirection(fruit);
			pending.insert(randomInsertIndex, fruit);
			insertCount--;
		}

		int firstGroup;
		// Waves over 5 bodies are split at the midpoint into two independently laid out groups;
		// total 7 gives a first group of 3 at indices 0 to 2 and a second of 4 starting at index
		// 3.
		if(total > 5){
			firstGroup = total / 2;

			int randomIndex = random.nextInt(3);
			switch( randomIndex){
				case 0:
					layoutZigzag(pending, 0, firstGroup, 7f, 100f);
					break;
				case 1:
					layoutPairs(pending, 0, firstGroup, 10);
					break;
				case 2:
					layoutRandomSpread(pending, 0, firstGroup, 4.5f, 110f);
					break;
				default:
					break;
			}
			total -= firstGroup;
		}else{
			firstGroup = 0;
		}

		int randomIndex = random.nextInt(3);
		switch( randomIndex){
			case 0:
				layoutZigzag(pending,  firstGroup, total, 7f, 80f);
				break;
			case 1:
				layoutPairs(pending,  firstGroup, total, 9);
				break;
			case 2:
				layoutRandomSpread(pending,  firstGroup, total, 4.5f, 120f);
				break;
			default:
				break;
		}

		// Adds 8 to each second-group delay on top of what its layout set.
		if(firstGroup > 0){
			// delay the second group until after the first
			for( int i = 0; i < total; i++){
				pending.get( firstGroup + i).rotation += 8f;
			}
		}


		// Adds directly instead of through commitBatch, so randomizeDirection is not applied again
		// and the frame-10 bodies keep their (0, 0, ±1) tint.
		int writeIndex = pending.size();
		for(int i = 0; i < writeIndex; i++){
			fruit = pending.get(i);
			synchronized (activeFruits) {
				activeFruits.add(fruit);
			}
		}
		pending.clear();
	}

	/**
	 * Public entry to commitBatch: each body in input gets a random tint, goes into activeFruits,
	 * and input is cleared.
	 */
	public void submitBatch(
			RingBuffer<PhysicsBody> input){

		commitBatch( input);

	}

	/**
	 * Aims each fruit at a random apex height, stepping x forward 50 to 80 per fruit from a random
	 * start in [minX, maxX), and picks its anchor at random among those that cover it.
	 */
	public void layoutSpread(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float maxRotation){

		float currentX = minX;
		float targetSurfaceY = 0;

		float cascadeRotation = 0;
		PhysicsBody fruit;

		currentX = currentX + (random.nextFloat() * xSpan);

		for( int i = 0; i < quantity; i++){

			fruit = input.get(startIndex + i);

			targetSurfaceY = (rangeMin + (random.nextFloat() * rangeSpan) );
			launchRandomAnchor(fruit, currentX, targetSurfaceY);
			fruit.rotation = cascadeRotation;

			currentX += (50 + (random.nextFloat() * 30));
			// Wraps once past maxX by the overshoot: with maxX 200, an x of 230 becomes minX + 30.
			if (currentX > maxX) {
				currentX = minX + (currentX - maxX);
			}

			// Delays grow by a random 0 to maxRotation per fruit, so fruits launch in index order.
			cascadeRotation += random.nextFloat() * maxRotation;


		}

	}

	/**
	 * Walks x by ±slideDistance from a random start, reversing before a step would leave [minX,
	 * maxX], and gives fruit i a delay of i × maxRotation.
	 */
	protected void layoutZigzag(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float maxRotation,
			float slideDistance){
		float currentX = minX + (random.nextFloat() * xSpan);

		float cascadeRotation = 0;
		float direction = (random.nextFloat() >= 0.5f) ? -slideDistance : slideDistance;
		PhysicsBody fruit;
		for( int i = 0; i < quantity; i++){
			fruit = input.get(startIndex + i);
			if( direction > 0 ){
				if( (currentX + direction) > maxX ){
					direction = -direction;
				}
			}else{
				if( currentX + direction < minX){
					direction = -direction;
				}
			}
			currentX += direction;

			float height = rangeMin + (random.nextFloat() * rangeSpan);

			if(random.nextFloat() < 0.7f){
				// (-1 + random) lies in [-1, 0), so the jitter only moves the target left by up to
				// 60 and down by up to 15; 70% of fruits take a random covering anchor, the rest
				// the farthest one.
				launchRandomAnchor(fruit,currentX + (-1 + random.nextFloat()) * 60, height + (-1 + random.nextFloat()) * 15);
			}else{
				launchFarthestAnchor(fruit,currentX + (-1 + random.nextFloat()) * 60, height + (-1 + random.nextFloat()) * 15);
			}

			fruit.rotation = cascadeRotation;

			cascadeRotation += maxRotation;

		}

	}

	/**
	 * Launches fruits from groundY along parallel arcs spaced xSpacing apart, each apex offset
	 * curveWidth from its launch, inside the box at (targetStartX, targetStartY) of size width ×
	 * height.
	 */
	public void layoutArc(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float targetStartX, float targetStartY,
			float width, float height){

		if( quantity < 1){
			return;
		}
		PhysicsBody fruit;

		float xSpacing = spacingFor(quantity);
		float xWidth = (60 + (xSpacing * (quantity-1)));
		float xRemainder = width - xWidth;

		float xRatio = 0.5f + random.nextFloat() * 0.35f;
		float curveWidth;
		if( xRemainder < 150f ){
			curveWidth = xRemainder * xRatio;
		}else{
			curveWidth = 200f * xRatio;
		}

		// Places the row at 20% to 60% of the free width; the coin flip mirrors it, reversing
		// spacing and curve so the row runs right to left.
		float startX = (width - xWidth - curveWidth) * (0.2f + random.nextFloat() * 0.4f);
		if( random.nextFloat() < 0.5f ){

			xSpacing = -xSpacing;
			startX = width - startX;
			curveWidth = -curveWidth;
		}

		float landingX = curveWidth + targetStartX + startX;
		startX = (targetStartX + startX);

		// The name holds a time: the rise to the top of the box, used as a common reference.
		float vY = riseTimeForHeight(targetStartY + height);

		// alternate between lower and higher apexes
		boolean lowArc = random.nextFloat() > 0.5f;
		for( int i = 0; i < quantity; i++){
			fruit = input.get(startIndex + i);
			if(lowArc){
				// Delay = reference rise - own rise, so every apex is reached at the same moment;
				// for positive height each apex is below the box top, so delays are not negative.
				// Lower apexes sit at 0.4 to 0.75 of height, higher ones at 0.6 to 0.95.
				fruit.rotation =
					(vY - configureTrajectory(fruit, startX, groundY, landingX, targetStartY + (random.nextFloat() * 0.35f + 0.4f) * height));
			}else{
				fruit.rotation =
					(vY - configureTrajectory(fruit, startX, groundY, landingX, targetStartY + (random.nextFloat() * 0.35f + 0.6f) * height));
			}
			landingX += xSpacing;
			startX += xSpacing;
			lowArc = !lowArc;
		}
	}

	/**
	 * Launches fruits from groundY, each sliding to its apex by traverse while apex x steps by
	 * travel per fruit and bounces between 80 and width - 80; delays grow by rotationRate per
	 * fruit.
	 */
	public void layoutWave(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float xOffset, float yOffset,
			float width, float height,
			float rotationRate){

		float travel = 0;
		if( quantity > 4){
			travel = 70 + random.nextFloat() * 50;
		}else if( quantity > 2){
			travel = 80 + random.nextFloat() * 70;
		}else{
			travel = 90 + random.nextFloat() * 100;
		}

		boolean reversed = ( random.nextFloat() < 0.5f);
		if( reversed ){
			travel = -travel;
		}
		float xRatio = 0.5f + random.nextFloat() * 0.35f;
		float curveAmount = 200f * xRatio;

		// Whether or not travel was negated, traverse ends up as its positive size, so every
		// launch point lies traverse to the right of its apex.
		float traverse = reversed ?  -travel: travel;
		float limit = width - 80;

		// rand starts in [0, 1.5): above 1.25 it drops by 0.5 into (0.75, 1); above 0.25 it maps
		// to 0.125 + rand / 2; otherwise it stays. So 1.4 → 0.9, 0.6 → 0.425, 0.1 → 0.1, and
		// startX lands in [80, limit) when limit > 80.
		float rand = random.nextFloat() * 1.5f;
		if( rand > 1.25f){
			rand += -0.5f;
		}else
		if( rand > 0.25f){

			rand = 0.125f + rand * 0.5f;
		}
		float startX = 80 + rand * (limit - 80);

		float targetStartY = 0;

		float rotation = 0;
		PhysicsBody fruit;
		for( int i = 0; i < quantity; i++ ){
			fruit = input.get(startIndex + i);
			targetStartY = yOffset + ((0.7f + (random.nextFloat() * 0.25f)) * height );
			configureTrajectory(fruit, xOffset + startX + traverse, groundY, xOffset+startX, targetStartY);
			startX += travel;

			// bounce between the margins
			if( startX < 80 ){
				startX = 160 - startX;
				travel = -travel;
			}else
			if( startX > limit ){
				startX = (limit * 2) - startX;
				travel = -travel;
			}

			fruit.rotation = rotation;
			rotation += rotationRate;
		}
	}

	/**
	 * Randomizes a body's direction vector and normalizes it.
	 * @param body the body to update
	 */
	protected void randomizeDirection( PhysicsBody body){
		// Adds to the current tint instead of replacing it, so the result depends on what the body
		// held; starting from zero all three components are non-negative before the flip below.
		body.tint[0] += random.nextFloat();
		body.tint[1] += random.nextFloat();
		body.tint[2] += random.nextFloat();

		double r = Math.sqrt(Math.pow(body.tint[0], 2) + Math.pow(body.tint[1], 2) + Math.pow(body.tint[2], 2));
		if( r < 0.001){
			// degenerate vector: fall back to a random unit axis
			int axis = random.nextInt(3);
			body.tint[axis] = 1;
			for(int ii = 0; ii < 3; ii++){
				if( ii != axis){
					body.tint[ii] = 0;
				}
			}
			r = 1;
		}
		// Negating one component keeps the length, so the division by r below still gives a unit
		// vector.
		int flipAxis = random.nextInt(3);
		body.tint[flipAxis] = -body.tint[flipAxis];

		body.tint[0] = (float) (body.tint[0] / r);
		body.tint[1] = (float) (body.tint[1] / r);
		body.tint[2] = (float) (body.tint[2] / r);

	}

	/**
	 * Copies only the flight (speeds, start, gravity) and shifts startX by diffX; delay, frame and
	 * frameCount stay with B.
	 */
	public void copyTrajectory(
			PhysicsBody A,
			PhysicsBody B, float diffX){
		B.velocityX = A.velocityX;
		B.velocityY = A.velocityY;
		B.startX = A.startX + diffX;
		B.startY = A.startY;
		B.gravity = A.gravity;

	}

	/**
	 * Counts down each queued body's launch delay and starts its effect once the delay runs out.
	 * @param w the game context supplying the frame delta
	 */
	public void update(GameContext w) {

		PhysicsBody fruit;
		boolean burstTick = false;

		synchronized (activeFruits) {
			var iter = activeFruits.iterator();
			var deltaTime = w.getDelta();
			while (iter.hasNext()) {
				fruit = iter.next();

				// Bodies marked inactive, by deactivateAll or a failed anchor choice, are recycled
				// here without reaching the effects layer.
				if( !fruit.active){
					iter.remove();
					freeFruits.add(fruit);
					continue;
				}

				// A delay at or below zero launches on this pass, so negative delays such as
				// layoutSplitArc can produce act like zero; otherwise the delay drops by this
				// frame's delta and the body waits.
				if(fruit.rotation <= 0){

					effects.spawnPhysicsFruit(fruit);

					// The body goes back to the pool right after spawnPhysicsFruit, so obtainFruit
					// may hand it out again on a later spawn.
					fruit.active = false;
					iter.remove();
					freeFruits.add(fruit);

					burstTick = true;
					continue;
				}else{
					fruit.rotation -= deltaTime;
				}
			}
		}

		// At most one sound per update, however many bodies launched.
		if( burstTick){
			game.soundPlayer.play(11);//sfx
		}
	}


	/**
	 * Flight time from groundY up to the given height, at least 1.
	 *
	 * @param y the target height
	 * @return the flight time
	 */
	public float riseTimeForHeight(float y){

		// Uses the current gravity; layoutArc and layoutFountain take the result as the reference
		// rise and subtract each fruit's own rise to get its delay.
		float vY = (float) Math.sqrt( Math.abs( 2 * gravity * (y - groundY) ) );
		float time = Math.abs( vY / gravity );
		if( time < 1){
			time = 1;
		}

		return time;
	}

	/**
	 * Returns the field itself, the same object update and the commit paths lock on.
	 */
	public RingBuffer<PhysicsBody> getActiveFruits() {
		return activeFruits;
	}

	/**
	 * Stages bodies with combo frames, lays them all out with one of four layouts chosen evenly,
	 * and commits them.
	 */
	public void spawnScatter(int quantity){
		PhysicsBody fruit;
		int randomIndex = 0;
		for( int i = 0; i < quantity; i++){
			fruit = obtainFruit();
			fruit.frame = ModelCatalog.comboFrames[random.nextInt( ModelCatalog.comboFrames.length)];
			fruit.destroyed = false;
			pending.add(fruit);
		}
		randomIndex = random.nextInt(4);
		switch( randomIndex){
			case 0:
				layoutSpread(pending, 0, quantity, 5f);
				break;
			case 1:
				layoutZigzag(pending, 0, quantity, 7f, 120f);
				break;
			case 2:
				layoutRandomSpread(pending, 0, quantity, 4.5f, 150f);
				break;
			case 3:
				layoutPairs(pending, 0, quantity, 8.5f);
				break;
			default:
				break;
		}
		commitBatch(pending);

	}
	/**
	 * Randomizes each body's tint and moves it into activeFruits, taking the lock once per body,
	 * then clears the buffer it was given.
	 */
	protected void commitBatch(
			RingBuffer<PhysicsBody> pendingJuice){
		PhysicsBody fruit;
		int writeIndex = pendingJuice.size();
		for(int i = 0; i < writeIndex; i++){
			fruit = pendingJuice.get(i);
			randomizeDirection(fruit);

			synchronized (activeFruits) {
				activeFruits.add(fruit);
			}
		}
		pendingJuice.clear();
	}

	/**
	 * The leader picks its anchor, 25% at random among covering ones and otherwise the farthest;
	 * followers aim up to 15 left and 20 below the leader's target with delays of maxRotation, 2 ×
	 * maxRotation and so on.
	 */
	protected void layoutPairs(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float maxRotation){

		PhysicsBody fruit1;
		float currentX = minX + (random.nextFloat() * xSpan);

		float cascadeRotation = 0;
		float height = rangeMin + (random.nextFloat() * rangeSpan);
		PhysicsBody fruit;

		fruit1 = input.get(startIndex);
		if(random.nextFloat() < 0.25f){
			launchRandomAnchor(fruit1,currentX,height);
		}else{
			launchFarthestAnchor(fruit1,currentX,height);
		}

		fruit1.rotation = 0;
		cascadeRotation = maxRotation;
		for( int i = 1; i < quantity; i++){
			// followers launch from the same anchor as the first fruit
			fruit = input.get(startIndex + i);
			// Reads the anchor index the leader stored in frameCount; launchFromAnchor skips the
			// range check, so followers are not rejected for landing just outside it.
			launchFromAnchor(fruit1.frameCount, fruit, currentX + (-1 + random.nextFloat()) * 15, height + ( -1 + random.nextFloat()) * 20 );
			fruit.rotation = cascadeRotation;

			cascadeRotation += maxRotation;

		}

	}

	/**
	 * Same bouncing walk and one-sided jitter as layoutZigzag, but every fruit takes a random
	 * covering anchor.
	 */
	public void layoutCascade(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float maxRotation,
			float slideDistance){

		float currentX = minX + (random.nextFloat() * xSpan);

		float cascadeRotation = 0;
		float direction = (random.nextFloat() >= 0.5f) ? -slideDistance : slideDistance;
		PhysicsBody fruit;
		for( int i = 0; i < quantity; i++){
			fruit = input.get(startIndex + i);
			if( direction > 0 ){
				if( (currentX + direction) > maxX ){
					direction = -direction;
				}
			}else{
				if( currentX + direction < minX){
					direction = -direction;
				}
			}
			currentX += direction;

			launchRandomAnchor(fruit,currentX + (-1 + random.nextFloat()) * 60, (-1 + random.nextFloat()) * 15 + (rangeMin + (random.nextFloat() * rangeSpan)));
			fruit.rotation = cascadeRotation;

			cascadeRotation += maxRotation;

		}

	}

	/**
	 * Like layoutArc, with apexes spaced xSpacing apart, but launches alternate sides: one from
	 * curveWidth × 0.8 to 1.2 before the apex, the next from curveWidth × 0.7 to 1.3 beyond it.
	 * Delays again equal the reference rise less each fruit's own.
	 */
	public void layoutFountain(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float targetStartX, float targetStartY,
			float width, float height){

		if( quantity < 1){
			return;
		}
		PhysicsBody fruit;

		float xSpacing = spacingFor(quantity);
		float xWidth = (60 + (xSpacing * (quantity-1)));
		float xRemainder = width - xWidth;

		float xRatio = 0.5f + random.nextFloat() * 0.35f;

		float curveWidth;
		if( xRemainder < 150 ){
			curveWidth = xRemainder * xRatio;
		}else{
			curveWidth = 200f * xRatio;
		}

		float startX = (width - xWidth - curveWidth) * (0.2f + random.nextFloat() * 0.4f);
		if( random.nextFloat() < 0.5f ){

			xSpacing = -xSpacing;
			startX = width - startX;
			curveWidth = -curveWidth;
		}
		float landingX = targetStartX + curveWidth + startX;

		float landingSubNormal = curveWidth * (0.8f + (random.nextFloat() * 0.4f));
		float landingSubTraverse = curveWidth * (0.7f + random.nextFloat() * 0.6f);

		float vY = riseTimeForHeight(targetStartY + height);

		// alternate launches from either side of each landing point
		boolean fromBehind = random.nextFloat() > 0.5f;
		for( int i = 0; i < quantity; i++){
			fruit = input.get(startIndex + i);

			if( fromBehind){
				// Apexes reached from behind sit at 0.45 to 0.7 of height, those from the other
				// side at 0.45 to 0.95; only landingX is stepped, and launch points follow from
				// it.
				fruit.rotation =
						(vY - configureTrajectory(fruit, landingX - landingSubNormal, groundY, landingX, targetStartY + (random.nextFloat() * 0.25f + 0.45f) * height));
			}else{
				fruit.rotation =
						(vY - configureTrajectory(fruit, landingX + landingSubTraverse, groundY, landingX, targetStartY + (random.nextFloat() * 0.5f + 0.45f) * height));
			}

			landingX += xSpacing;
			fromBehind = !fromBehind;

		}

	}


	/**
	 * Sends every fruit along one path, each follower launching rotationRate later than the one
	 * before.
	 */
	public void layoutSweep(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float targetStartX, float targetStartY,
			float width, float height,
			float rotationRate){

		float startX;
		float startY = groundY;

		// ratio places the apex across the box. Below 0.3 the launch is usually 0.55 to 0.65
		// widths further left, otherwise 0.3 to 0.5 widths right; from 0.7 up this mirrors; in
		// between the fruit enters from a side 60 beyond the screen edge.
		float ratio = 0.1f + random.nextFloat() * 0.8f;
		float landingX = targetStartX + ratio * width;
		float landingHeight;
		if( ratio < 0.3f ){
			startX = targetStartX + (((random.nextFloat() > 0.3f) ? (-(random.nextFloat() * 0.1f + 0.55f)) : (random.nextFloat() * 0.2f + 0.3f)) + ratio) * width;
			landingHeight = targetStartY + (random.nextFloat() * 0.25f + 0.7f) * height;
		}else if( ratio < 0.7f){
			// launch from one of the screen sides
			int side = random.nextFloat() < 0.5f ? -1 : 1;
			startX = side * ((GameConstants.screenWidth / 2) + 60);
			// Side launches start just under the box's bottom, up to 0.15 of height lower, not at
			// groundY.
			startY = targetStartY + -random.nextFloat() * 0.15f * height;
			landingHeight = targetStartY + (random.nextFloat() * 0.3f + 0.65f) * height;
		}else{
			startX = targetStartX + (((random.nextFloat() > 0.3f) ? (random.nextFloat() * 0.1f + 0.55f) : (-(random.nextFloat() * 0.2f + 0.3f))) + ratio) * width;
			landingHeight = targetStartY + (random.nextFloat() * 0.25f + 0.7f) * height;
		}

		PhysicsBody fruit = input.get(startIndex);
		configureTrajectory(fruit, startX , startY, landingX, landingHeight);

		fruit.rotation = 0;

		float rotation = rotationRate;

		// the rest follow the first fruit's path one after another
		for( int i = 1; i < quantity; i++){

			PhysicsBody follower = input.get(startIndex + i);

			// Offset 0, so followers repeat the leader's flight exactly.
			copyTrajectory( fruit, follower, 0);
			follower.rotation = rotation;
			rotation += rotationRate;

		}

	}

	public int getActiveCount() {
		return activeFruits.size();
	}

	/**
	 * Same as spawnScatter but with fruit frames and shorter zigzag and spread steps.
	 */
	public void spawnBurst(int quantity){
		PhysicsBody fruit;
		int randomIndex = 0;
		for( int i = 0; i < quantity; i++){
			fruit = obtainFruit();
			fruit.frame = ModelCatalog.fruitFrames[random.nextInt( ModelCatalog.fruitFrames.length)];
			fruit.destroyed = false;
			pending.add(fruit);
		}
		randomIndex = random.nextInt(4);
		switch( randomIndex){
			case 0:
				layoutSpread(pending, 0, quantity, 3f);
				break;
			case 1:
				layoutZigzag(pending, 0, quantity, 7f, 65f);
				break;
			case 2:
				layoutRandomSpread(pending, 0, quantity, 4.5f, 120f);
				break;
			case 3:
				layoutPairs(pending, 0, quantity, 8.5f);
				break;
			default:
				break;
		}
		commitBatch(pending);

	}

	/**
	 * Walks x from a random start, first to the right, bouncing at the range ends. Each target is
	 * jittered up to 60 left and 40 down, takes a random or farthest anchor evenly, and gets an
	 * independent random delay in [0, maxRotation), so launch order does not follow index.
	 */
	protected void layoutRandomSpread(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float maxRotation,
			float slideDistance){

		float currentX = minX;
		float anchorX = currentX;

		float direction = slideDistance;
		float height;
		PhysicsBody fruit;

		currentX = anchorX + (random.nextFloat() * xSpan);

		for( int i = 0; i < quantity; i++){
			fruit = input.get(startIndex + i);
			if( direction > 0 ){
				if( (currentX + direction) > maxX ){
					direction = -direction;
				}
			}else{
				if( currentX + direction < minX){
					direction = -direction;
				}
			}
			currentX += direction;

			height = rangeMin + (random.nextFloat() * rangeSpan);

			if(random.nextFloat() < 0.5f){
				launchRandomAnchor(fruit,currentX + (-1 + random.nextFloat()) * 60, height + (-1 + random.nextFloat()) * 40);
			}else{
				launchFarthestAnchor(fruit,currentX + (-1 + random.nextFloat()) * 60, height + (-1 + random.nextFloat()) * 40);
			}
			fruit.rotation = random.nextFloat() * maxRotation;

		}

	}

	/**
	 * Launch and apex x both step by xSpacing, and apex heights change linearly from firstHeight
	 * to lastHeight; 3 fruits with 0.4 and 0.8 of height give 0.4, 0.6 and 0.8.
	 */
	public void layoutSplitArc(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float targetStartX, float targetStartY,
			float width, float height){

		if( quantity < 1){
			return;
		}
		PhysicsBody fruit;

		float xSpacing = spacingFor(quantity);
		float xWidth = 40 + (quantity - 1) * xSpacing;
		float xRemainder = width - xWidth;

		float curveWidth;
		if( xRemainder < 150f ){
			curveWidth = xRemainder * (0.5f + random.nextFloat() * 0.35f);
		}else{
			curveWidth = (0.5f + random.nextFloat() * 0.35f) * 200f;
		}

		float startX = (0.2f + random.nextFloat() * 0.4f) * (width - xWidth - curveWidth);

		float lowHeight;
		float highHeight;
		// Rows over 4 draw apex heights from 0.4–0.7 and 0.6–0.9 of height; smaller rows from
		// 0.3–0.7 and 0.5–0.85.
		if( quantity > 4){
			lowHeight = (random.nextFloat() * 0.3f + 0.4f) * height;
			highHeight = (random.nextFloat() * 0.3f + 0.6f) * height;
		}else{
			lowHeight = (random.nextFloat() * 0.4f + 0.3f) * height;
			highHeight = (random.nextFloat() * 0.35f + 0.5f) * height;
		}

		float firstHeight;
		float lastHeight;
		// The mirror flip also swaps the heights, so a right-to-left row starts high and ends low.
		if(random.nextFloat() < 0.5f){
			xSpacing = -xSpacing;
			curveWidth = -curveWidth;
			startX = width - startX;
			firstHeight = highHeight;
			lastHeight = lowHeight;
		}else{
			firstHeight = lowHeight;
			lastHeight = highHeight;
		}

		// Divides by quantity - 1, or by 1 for a single fruit, so the last fruit lands exactly on
		// lastHeight.
		float subStepY = (lastHeight - firstHeight) / (quantity > 1?quantity - 1:1);

		float launchX = targetStartX + startX;
		float landingX = curveWidth + (targetStartX + startX);
		float landingHeight = targetStartY + firstHeight;

		// delays are relative to the first fruit's flight time
		float rotation = configureTrajectory(input.get(startIndex), launchX, groundY, landingX, landingHeight);

		for( int i = 1; i < quantity; i++ ){
			landingX += xSpacing;
			landingHeight += subStepY;
			launchX += xSpacing;
			fruit = input.get(startIndex + i);
			fruit.rotation = (rotation - configureTrajectory(
					fruit,
					launchX,
					groundY,
					landingX,
					landingHeight));
		}
	}


	/**
	 * Two fruits fly the same horizontal span in opposite directions; the rest alternate copying
	 * them, with delays growing by rotationRate. Fewer than two fruits falls back to layoutSweep.
	 */
	public void layoutTwinSweep(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float targetStartX, float targetStartY,
			float width, float height,
			float rotationRate){

		if( quantity < 2 ){
			layoutSweep(input, startIndex, quantity,targetStartX, targetStartY, width, height, rotationRate);
			return;
		}

		// subNormal places the first apex at 0.15 to 0.85 of width, and otherNormal its launch 0.3
		// to 0.6 widths to either side.
		float subNormal = 0.15f + random.nextFloat() * 0.7f;
		float otherNormal = subNormal + (random.nextFloat() < 0.5f ? -1 : 1) * (0.3f * random.nextFloat() + 0.3f);

		float startX = targetStartX + width * otherNormal;
		float startY = groundY;
		float landingX = targetStartX + width * subNormal;
		float landingHeight = targetStartY + (random.nextFloat() * 0.15f + 0.65f) * height;

		PhysicsBody fruit = input.get(startIndex);
		PhysicsBody partner = input.get(startIndex + 1);

		// Both branches configure the same flight; the second then handles a start more than 60
		// past a screen edge.
		if( Math.abs(startX) < (GameConstants.screenWidth / 2) + 60 ){
			configureTrajectory(fruit, startX, startY, landingX, landingHeight);
		}else{
			configureTrajectory(fruit, startX, startY, landingX, landingHeight);

			// move the start onto the screen edge, advancing the flight accordingly
			float overSizeX = Math.abs(startX) -  GameConstants.screenWidth / 2 - 60f;
			float t = Math.abs(fruit.velocityX);
			float scale = (overSizeX / (t < 1f ? 1f : t));
			float newSpeedY = fruit.velocityY + fruit.gravity * scale;
			float additionalTravel = 0.5f * (scale * (fruit.velocityY + newSpeedY));
			fruit.velocityY = newSpeedY;
			fruit.startX = startX < 0 ? -GameConstants.screenWidth / 2 - 60 : GameConstants.screenWidth / 2 + 60;
			fruit.startY = fruit.startY + additionalTravel;
			fruit.gravity = gravity;
		}

		// For subNormal 0.6 and otherNormal 0.2, travelled is 0.4, and the partner starts at (0.4
		// + offset) widths and peaks at offset widths, with offset in [0.2, 0.6).
		float travelled = Math.abs(subNormal - otherNormal);
		if( otherNormal < subNormal){
			float offset = random.nextFloat() * (1 - travelled - 0.2f) + 0.2f;
			configureTrajectory(partner, targetStartX + (travelled + offset) * width, groundY, targetStartX + width * offset, targetStartY + (random.nextFloat() * 0.2f + 0.7f) * height);
		}else{
			float offset = random.nextFloat() * (1 - travelled - 0.2f) - 0.2f;
			configureTrajectory(partner, targetStartX + width * offset, groundY, targetStartX + (travelled + offset) * width, targetStartY + (random.nextFloat() * 0.2f + 0.7f) * height);
		}

		float rotation = rotationRate;

		// the rest alternate between the two paths
		for( int i = 2; i < quantity; i++ ){
			PhysicsBody follower = input.get(startIndex + i);

			// (i & 1) == 0 tests for even i, so index 2 follows the first fruit and index 3 the
			// partner.
			if( (i & 1) == 0){

				copyTrajectory(fruit, follower, 0);
			}else{

				copyTrajectory(partner, follower, 0);
			}

			follower.rotation = rotation;
			rotation += rotationRate;

		}

	}

	/**
	 * Only marks bodies inactive; the next update removes them into the pool without passing them
	 * to the effects layer.
	 */
	public void deactivateAll() {
		synchronized (activeFruits) {
			final Iterator<PhysicsBody> iter = activeFruits.iterator();
			while (iter.hasNext()) {
				final PhysicsBody body = iter.next();
				body.active = false;
			}
		}
	}

	/**
	 * Stages fruit bodies and lays them out with spread, cascade or jitter, chosen evenly, before
	 * committing.
	 */
	public void spawnGrouped(int quantity){
		PhysicsBody fruit;
		int randomIndex = 0;
		for( int i = 0; i < quantity; i++){
			fruit = obtainFruit();
			fruit.frame = ModelCatalog.fruitFrames[random.nextInt( ModelCatalog.fruitFrames.length)];
			fruit.destroyed = false;
			pending.add(fruit);
		}
		randomIndex = random.nextInt(3);
		switch( randomIndex){
			case 0:
				layoutSpread(pending, 0, quantity, 4f);
				break;
			case 1:
				layoutCascade(pending, 0, quantity, 8f, 65f);
				break;
			case 2:
				layoutJitter(pending, 0, quantity, 4.5f, 80f);
				break;
			default:
				break;
		}
		commitBatch(pending);

	}

	/**
	 * Like layoutRandomSpread, with at most 20 left jitter and a 60% chance of a random covering
	 * anchor.
	 */
	public void layoutJitter(
			RingBuffer<PhysicsBody> input,
			int startIndex, int quantity,
			float maxRotation,
			float slideDistance){

		float currentX = minX + (random.nextFloat() * xSpan);
		float currentY = 0;

		float direction = slideDistance;
		PhysicsBody fruit;
		for( int i = 0; i < quantity; i++){
			fruit = input.get(startIndex + i);
			if( direction > 0 ){
				if( (currentX + direction) > maxX ){
					direction = -direction;
				}
			}else{
				if( currentX + direction < minX){
					direction = -direction;
				}
			}
			currentX += direction;

			currentY = rangeMin + (random.nextFloat() * rangeSpan);

			if(random.nextFloat() < 0.6f){
				launchRandomAnchor(fruit,currentX + (-1 + random.nextFloat()) * 20, currentY + (-1 + random.nextFloat()) * 40);
			}else{
				launchFarthestAnchor(fruit,currentX + (-1 + random.nextFloat()) * 20, currentY + (-1 + random.nextFloat()) * 40);
			}
			fruit.rotation = random.nextFloat() * maxRotation;

		}

	}

	/**
	 * Fills and returns the spawner's own pending buffer with fresh bodies whose frames come from
	 * IDENTITY_INDEXES; nothing is laid out or committed, and a later spawn call appends to and
	 * clears the same buffer.
	 */
	public RingBuffer<PhysicsBody> prepareRandomStaging(int quantity){
		PhysicsBody fruit;
		for( int i = 0; i < quantity; i++){
			fruit = obtainFruit();

			fruit.frame =
				GameConstants.IDENTITY_INDEXES[ random.nextInt(10)];

			fruit.destroyed = false;
			pending.add(fruit);
		}
		return pending;
	}

	/**
	 * Same as layoutPairs, with the chance of a random first anchor passed in rather than fixed at
	 * 0.25.
	 */
	public void layoutRandomSide(
			RingBuffer<PhysicsBody> input,
			int startIndex,
			int quantity,
			float maxRotation,
			float randomAnchorChance){

		PhysicsBody fruit1;
		float currentX = minX + (random.nextFloat() * xSpan);

		float cascadeRotation = 0;
		float height = rangeMin + (random.nextFloat() * rangeSpan);
		PhysicsBody fruit;

		fruit1 = input.get(startIndex);
		if(random.nextFloat() < randomAnchorChance){
			launchRandomAnchor(fruit1,currentX,height);
		}else{
			launchFarthestAnchor(fruit1,currentX,height);
		}

		fruit1.rotation = 0;
		cascadeRotation = maxRotation;
		for( int i = 1; i < quantity; i++){

			fruit = input.get(startIndex + i);
			launchFromAnchor(fruit1.frameCount, fruit, currentX + (-1 + random.nextFloat()) * 15, height + ( -1 + random.nextFloat()) * 20 );
			fruit.rotation = cascadeRotation;

			cascadeRotation += maxRotation;

		}

	}

	/**
	 * Like prepareRandomStaging, but frame is not assigned here.
	 */
	public RingBuffer<PhysicsBody> prepareBlankStaging(int quantity){
		PhysicsBody fruit;
		for( int i = 0; i < quantity; i++){
			fruit = obtainFruit();
			fruit.destroyed = false;
			pending.add(fruit);
		}
		return pending;
	}

	/**
	 * Half the wave, rounded up, shares one fruit frame, and the rest take frames 0 to 9 straight
	 * from nextInt. Groups of 1 to 3 are then laid out in turn with spread, cascade or jitter, and
	 * group k gets an extra delay of 9 × k. With quantity 7, four share a frame, and groups of 3,
	 * 1 and 3 get 0, 9 and 18 added.
	 */
	public void spawnMixedWave(int quantity){
		int bigGroup = (int) Math.ceil(quantity/2.0f);
		if( bigGroup > quantity){

			bigGroup = quantity;
		}
		int fruitId = ModelCatalog.fruitFrames[random.nextInt( ModelCatalog.fruitFrames.length)];

		PhysicsBody fruit;
		int randomIndex = 0;
		for( int i = 0; i < bigGroup; i++){
			fruit = obtainFruit();
			fruit.frame = fruitId;
			pending.add(fruit);
		}
		while( bigGroup < quantity){

			fruit = obtainFruit();
			fruit.frame = random.nextInt( 10);
			pending.add(fruit);
			bigGroup++;
		}

		int placementIndex = 0;
		float groupDelay = 0;
		while( placementIndex < quantity ){

			bigGroup = 1 + random.nextInt(3);
			// The last group is trimmed to what remains.
			if( placementIndex + bigGroup > quantity){

				bigGroup = quantity - placementIndex;
			}

			randomIndex = random.nextInt(3);
			switch( randomIndex){
				case 0:
					layoutSpread(pending, placementIndex, bigGroup, 3f);
					break;
				case 1:
					layoutCascade(pending, placementIndex, bigGroup, 7f, 65f);
					break;
				case 2:
					layoutJitter(pending, placementIndex, bigGroup, 4.5f, 90f);
					break;
				default:
					break;
			}

			// delay each later group
			if( groupDelay > 0 ){
				for( int i = 0; i < bigGroup; i++){
					pending.get( placementIndex + i).rotation += groupDelay;
				}
			}

			placementIndex += bigGroup;
			groupDelay = 9 + groupDelay;

		}

		commitBatch(pending);
	}

	/**
	 * Like spawnMixedWave, except that half the time groups of 1 to 4 use one of four layouts, and
	 * otherwise the whole wave takes one layout.
	 */
	public void spawnVariedWave(int quantity){
		int bigGroup = (int) Math.ceil(quantity/2.0f);
		if( bigGroup > quantity){

			bigGroup = quantity;
		}
		int fruitId = ModelCatalog.fruitFrames[random.nextInt( ModelCatalog.fruitFrames.length)];

		PhysicsBody fruit;
		int randomIndex = 0;
		for( int i = 0; i < bigGroup; i++){
			fruit = obtainFruit();
			fruit.frame = fruitId;
			pending.add(fruit);
		}
		while( bigGroup < quantity){

			fruit = obtainFruit();
			fruit.frame = random.nextInt( 10);
			pending.add(fruit);
			bigGroup++;
		}
		int placementIndex = 0;
		float groupDelay = 0;

		if(random.nextFloat() >= 0.5f){
			placementIndex = 0;
			groupDelay = 0;
			while( placementIndex < quantity ){

				bigGroup = 1 + random.nextInt(4);
				if( placementIndex + bigGroup > quantity){

					bigGroup = quantity - placementIndex;
				}

				randomIndex = random.nextInt(4);
				switch( randomIndex){
					case 0:
						layoutSpread(pending, placementIndex, bigGroup, 3f);
						break;
					case 1:
						layoutZigzag(pending, placementIndex, bigGroup, 7f, 65f);
						break;
					case 2:
						layoutRandomSpread(pending, placementIndex, bigGroup, 4.5f, 90f);
						break;
					case 3:
						layoutPairs(pending, placementIndex, bigGroup, 8.5f);
						break;
					default:
						break;
				}

				// delay each later group
				if( groupDelay > 0 ){
					for( int i = 0; i < bigGroup; i++){
						pending.get( placementIndex + i).rotation += groupDelay;
					}
				}

				placementIndex += bigGroup;
				groupDelay = 9 + groupDelay;

			}
		}else
		if( random.nextFloat() > 0.5f){
			layoutSpread(pending, 0, quantity, 3f);
		}else{

			layoutZigzag(pending, 0, quantity, 7f, 65f);
		}

		commitBatch(pending);
	}


	/**
	 * A launch point plus the apex x range [minX, maxX] it accepts; setBounds also writes
	 * minHeight into gravity and startY into maxHeight.
	 */
	protected class TrajectoryAnchor{
		protected float gravity = 0.0f;
		protected float minX = 0.0f;
		protected float maxX = 0.0f;
		protected float maxHeight = 0.0f;

		protected float anchorX = 0.0f;
		protected float anchorY = 0.0f;

		public TrajectoryAnchor( float ax, float ay){
			anchorX = ax;
			anchorY = ay;
		}
	}


}
