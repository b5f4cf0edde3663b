package com.prinevia.games.fruitcut.fruit.effects;

import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;

/**
 * Default fruit and slice listener; collects slice points
 * and reports them in groups.
 */
public class SliceTracker implements FruitLayer.FruitListener, BladeController.SliceListener {

	/**
	 * Shared no-op listener. FruitLayer.setListener substitutes it when given null.
	 */
	public static final SliceTracker NONE;
	static {
		NONE = new SliceTracker();
	} 

	protected float sliceX = 0f;
	protected float sliceY = 0f;
	protected float[] trailPoints = null;
	protected int trailCapacity = 64;
	protected int pointCount = 0;
	
	public SliceTracker() {
		trailPoints = new float[ trailCapacity ];
	}
	
	protected void onTrailComplete( int pointCount, float sliceX, float sliceY ) {
	}
	
	protected void onSliceStart( Fruit fruit, SlicePoint track) {
	
	}

	@Override
	public boolean isBlocked( Fruit fruit) {
		return false;
	}

	@Override
	public void onFruitMissed( Fruit fruit ) {
	}
	
	@Override 
	public void onSliced( Fruit fruit, SlicePoint track) {
		onSliceStart( fruit, track);
		addTrailPoint( fruit, track);
	}
	
	/**
	 * A trail is only reported when it has at least two points. The count is reset either way.
	 */
	protected void flushTrail( int count ) {
		if( count > 1 ) {
			onTrailComplete( count, sliceX, sliceY);
		}
		pointCount = 0;
		trailPoints[ 0 ] = 0f;
	}
	
	/**
	 * When a blade-fruit collision occurs, a point is
	 * recorded for the blade "trail"
	 */
	protected void addTrailPoint( Fruit fruit, SlicePoint track) 
	{
		sliceX = fruit.getX();
		sliceY = fruit.getY();
		if( pointCount >= trailCapacity ) 
		{
			flushTrail( pointCount );
		}
		trailPoints[ pointCount ] = 0;
		pointCount++;
	}
	
	@Override
	public void onUpdate( GameContext context) {
		try {
			// the trail ends once the last point is older than 3
			if( pointCount > 0 
				&& ( trailPoints[ pointCount - 1] += context.getDelta() ) > 3f ) {
				flushTrail( pointCount);
			}
		} catch (Throwable t ) {
			t.printStackTrace();
		}
	}

	public void reset() {
		pointCount = 0;
		trailPoints[ 0] = 0f;
	}
}
