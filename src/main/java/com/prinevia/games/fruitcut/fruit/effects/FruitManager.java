/*
 * Runs three pooled effect lists: fruit animations, splat frame sequences and sparks. Each list
 * pairs a live RingBuffer with a spare RingBuffer of retired parts, and the spare is only touched
 * under the live list's lock. A spawn reuses a spare or builds a new part, resets it, and adds it
 * to the live list under the lock. update and draw each copy a live list into their own array and
 * work outside the lock. update advances animations, splat frames and spark life, then removeDead
 * moves finished, paused or expired parts back to the spares.
 */
package com.prinevia.games.fruitcut.fruit.effects;

import com.prinevia.games.fruitcut.engine.collection.RingBuffer;
import com.prinevia.games.fruitcut.engine.scene.BaseSpawner;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.fruit.slice.FrameSprite;
import com.prinevia.games.fruitcut.sprite.LinearAnimation;
import com.prinevia.games.fruitcut.sprite.MeshSprite;
import com.prinevia.games.fruitcut.sprite.ScaledSprite;

public class FruitManager extends BaseSpawner {
	
	// Pooled, live particle collections.

	private RingBuffer<ScaledSprite> activeSparks = null;
	/**
	 * sparkSnapshot is filled by draw and sparkSlots by update, so the two passes keep separate
	 * copies.
	 */
	private ScaledSprite[] sparkSnapshot = null;
	private ScaledSprite[] sparkSlots = null;
	private RingBuffer<ScaledSprite> spareSparks = null;
	private RingBuffer<LinearAnimation> activeFruits = null;
	/**
	 * Same split as for sparks: draw fills fruitSnapshot and update fills fruitSlots.
	 */
	private LinearAnimation[] fruitSnapshot = null;
	private LinearAnimation[] fruitSlots = null;
	private RingBuffer<LinearAnimation> spareFruits = null;
	
	
	private FrameSprite[] splatSnapshot = null;
	private FrameSprite[] splatSlots = null;
	
	private RingBuffer<FrameSprite> activeSplats = null;
	private RingBuffer<FrameSprite> spareSplats = null;
	
	/**
	 * The two meshes shared by every FrameSprite built in spawnFruit.
	 */
	private MeshSprite[] sparkTemplates;
	/**
	 * Passed unchanged, together with sparkSizes, to each new FrameSprite.
	 */
	private int[] stageFlags = null;
	private float[] sparkSizes = null;
	
	public FruitManager( GameContext context ) {
		super(context);
		
		// Each live list, its spare list and both copy arrays have the same size, 20 here and 8
		// for sparks, so a full copy always fits.
		activeFruits = new RingBuffer<LinearAnimation>(20);
		spareFruits = new RingBuffer<LinearAnimation>(20);
		fruitSlots = new LinearAnimation[20];
		fruitSnapshot = new LinearAnimation[20];
		
		activeSplats = new RingBuffer<FrameSprite>(20);
		spareSplats = new RingBuffer<FrameSprite>(20);
		splatSlots = new FrameSprite[20];
		splatSnapshot = new FrameSprite[20];
		
		activeSparks = new RingBuffer<ScaledSprite>(8);
		spareSparks = new RingBuffer<ScaledSprite>(8);
		sparkSlots = new ScaledSprite[8];
		sparkSnapshot = new ScaledSprite[8];
		stageFlags = new int[]{ 0,0,1,1,1};
		
		sparkSizes = new float[]{ 1f, 1f, 1.5f, 1.5f, 3.5f, 3.5f, 3f, 3f, 1.5f, 1.5f };
		
		sparkTemplates =  new MeshSprite[]{
				new MeshSprite( game.getAsset(100) ),
				new MeshSprite( game.getAsset(99) ),
		};
	}
	
	/**
	 * Copies the live animations under the lock and nulls the rest of dest, so no retired part
	 * stays referenced there. For example, a count of 3 clears indices 3 to 19. An empty list
	 * leaves dest unchanged and returns 0.
	 */
	private int recycleFruits( LinearAnimation[] dest ) {
		synchronized( activeFruits ) {
			int count = activeFruits.size();
			if( count > 0 ) {
				activeFruits.copyTo(dest);
				for( int x=count, y=dest.length; x<y; x++ ) {
					dest[x] = null;
				}
			} else {
				count = 0;
			}
			return count;
		}
	}
	
	/**
	 * Same copy-and-clear as recycleFruits, applied to the live splats.
	 */
	private int recycleSplats( FrameSprite[] dest ) {
		synchronized( activeSplats ) {
			int count = activeSplats.size();
			if( count > 0 ) {
				activeSplats.copyTo(dest);
				for( int x=count, y=dest.length; x<y; x++ ) {
					dest[x] = null;
				}
			} else {
				count = 0;
			}
			return count;
		}
	}
	
	/**
	 * Draws only the first count entries, as returned by the copy that filled parts.
	 */
	private void drawSparks( ScaledSprite[] parts, int count, DrawContext context ) {
		for( int i=0; i<count; i++ ) {
			parts[i].draw( context);
		}
	}

	private void drawFruits( LinearAnimation[] parts, int count, DrawContext context ) {
		for( int i=0; i<count; i++ ) {
			parts[i].draw( context);
		}
	}

	private void drawSplats( FrameSprite[] parts, int count, DrawContext context ) {
		for( int i=0; i<count; i++ ) {
			parts[i].draw( context);
		}
	}

	/**
	 * framePosition accumulates frameRate per unit of delta and is rounded to a frame index. With
	 * frameRate = 0.5 and 3 units of delta, framePosition is 1.5, which is frame 2. Once past the last
	 * frame, the splat is paused, hidden and held on that frame. Paused splats are skipped.
	 */
	private void updateSplats( FrameSprite[] parts, int count, GameContext context ) {
		FrameSprite part;
		int current = 0;
		for( int i=0; i<count; i++ ) {
			part =  parts[i];
			if( part.paused ) continue;
			part.framePosition += part.frameRate * context.getDelta();
			current = Math.round( part.framePosition );
			
			// stop on the last frame
			if( current >= part.getLength() ) {
				part.paused = true;
				part.visible = false;
				// Clamped so setIndex never receives getLength(). With a length of 5, a position
				// of 4.6 rounds to 5, so the splat is paused and left on index 4.
				current = part.getLength()-1;
			}
			part.setIndex( current );
		}
	}

	/**
	 * Returns finished fruit animations, paused splats and sparks whose life is at or below 0 to
	 * their spare pools. Each list is locked separately.
	 */
	private void removeDead() {
		synchronized ( activeFruits ) {
			for( java.util.Iterator<LinearAnimation> iterator = activeFruits.iterator(); 
					iterator.hasNext(); ) {
				LinearAnimation part = iterator.next();
				if( part.finished ) {
					iterator.remove();
					spareFruits.add( part);
				}
			}
		}
		synchronized( this.activeSplats ) {
			for( java.util.Iterator<FrameSprite> iterator = activeSplats.iterator();
					iterator.hasNext(); ) {
				FrameSprite part = iterator.next();
				if( part.paused ) {  
					iterator.remove();
					spareSplats.add( part);
				}
			}
		}
		synchronized( this.activeSparks ) {
			for( java.util.Iterator<ScaledSprite> iterator = activeSparks.iterator();
					iterator.hasNext(); ) {
						ScaledSprite part = iterator.next();
						if( part.life <= 0f ) {
							iterator.remove();
							spareSparks.add( part);
						}
				}
		}
	}
	
	/**
	 * Every part is put into its dead state (finished, paused or life 0) and hidden before
	 * pooling, so removeDead and the draw loops treat it as gone.
	 */
	public void clear() {
		synchronized ( activeFruits ) {
			for( java.util.Iterator<LinearAnimation> iterator = activeFruits.iterator(); 
					iterator.hasNext(); ) {
				LinearAnimation part = iterator.next();
				iterator.remove();
				part.finished = true;
				part.visible = false;
				spareFruits.add( part);
			}
		}
		synchronized( this.activeSplats ) {
			for( java.util.Iterator<FrameSprite> iterator = activeSplats.iterator();
					iterator.hasNext(); ) {
				FrameSprite part = iterator.next();
				part.paused = true;
				part.visible = false;
				iterator.remove();
				spareSplats.add( part);
				
			}
		}
		synchronized( this.activeSparks ) {
			for( java.util.Iterator<ScaledSprite> iterator = activeSparks.iterator();
					iterator.hasNext(); ) {
						ScaledSprite part = iterator.next();
						part.life = 0f;
						iterator.remove();
						spareSparks.add( part);
						
				}
		}
	}
	
	/**
	 * life is the remaining lifetime: update subtracts delta until it reaches 0. A new spark is
	 * only built outside the lock when no spare exists, and it is positioned before being
	 * published to activeSparks.
	 */
	public void spawnSpark( float x, float y, int type, float life ) {  
		ScaledSprite spark = null;
		synchronized ( activeSparks ) {
			if( spareSparks.size() > 0  ) {
				spark = spareSparks.pop();
				// A reused spark is reattached to the asset for this type and given the new life.
				spark.reattach( game.getAsset( type ) );
				spark.life = life;
			}
		}
		if( spark == null ) {
			spark = new ScaledSprite( game.getAsset( type ) );
			spark.life = life;
		}

		spark.setPosition( x, y);
		
		synchronized ( activeSparks ) {
			activeSparks.add( spark);
		}
	}
	
	/**
	 * Both parts come from spares that keep their old state, so every field that matters is reset:
	 * the animation restarts at frame 0 with speed 0.55 and scale 1.5, and the splat restarts at
	 * position 0 with frame rate 0.5. Both are placed at the fruit's centre and rotated to the
	 * slice angle.
	 */
	public void spawnFruit(Fruit fruit, SlicePoint info) {
		synchronized ( activeFruits ) {
			LinearAnimation part;
			if( spareFruits.size() > 0  ) {
				part = spareFruits.pop();
				// A reused animation is given the frames of this fruit's model.
				part.setFrames(game.resources, fruit.model.textureIds);
			} else {
				part = new LinearAnimation( game.resources, fruit.model.textureIds);
			}
			part.scale = 1.5f;
			part.setFrameIndex(0);
			part.progress = 0f;
			part.speed = 0.55f;
			part.finished = false;
			part.visible = true;
			part.rotation = info.angle;
			part.setPosition(fruit.getX(), fruit.getY());
			activeFruits.add( part);
		}
		synchronized ( activeSplats ) {
			// Any failure while building or resetting the splat is printed and swallowed, so the
			// splat is not added. The animation added above stays, and the caller carries on.
			try {
				FrameSprite part = null;
				if( spareSplats.size() > 0  ) {
					part = spareSplats.pop();
				}
				if( part == null ) {
					part = new FrameSprite( sparkTemplates , stageFlags, sparkSizes);
				}
				part.setIndex(0);
				part.framePosition = 0f;
				part.frameRate = 0.5f;
				part.paused = false;
				part.visible = true;
				part.rotation = info.angle;
				part.setPosition(fruit.getX(), fruit.getY());
				activeSplats.add( part);
			} catch ( Throwable t ) {
				try { 
					throw( t );
				} catch (Throwable tt ) {
					tt.printStackTrace();
				}
			}
		}
	}
	
	public void update( GameContext context ) {
		ScaledSprite part;
		
		// work on snapshots of the live lists
	  final int fruitCount = recycleFruits( fruitSlots );
		for( int i=0; i<fruitCount; i++ ) {
			fruitSlots[i].update(context);
		}
		int splatCount = recycleSplats( splatSlots );
		updateSplats( splatSlots, splatCount, context);
		int sparkCount = RingBuffer.copyTo( activeSparks, sparkSlots);
		final float delta = context.getDelta();
		for( int i=0; i<sparkCount; i++ ) {
			part = sparkSlots[i];
			// Example: life 0.5 with a delta of 0.1 reaches 0 after 5 updates, and the spark is
			// then pooled.
			if( part.life > 0f ) {
				// Only positive life is reduced, so life ends at most one delta below zero.
				// removeDead treats any value of 0 or less as dead.
				part.life -= delta;
			}
		}
		// Runs after all three updates, so any part that expired in this frame is pooled before
		// the next draw copies the live lists.
		removeDead();
	}
	
	public void draw( DrawContext context ) {
		// Fills the draw-only arrays, leaving the update arrays alone. Fruit animations are drawn
		// first, then splats, then sparks.
		drawFruits( fruitSnapshot, recycleFruits( fruitSnapshot), context);
		drawSplats( splatSnapshot, recycleSplats( splatSnapshot), context);
		drawSparks( sparkSnapshot, RingBuffer.copyTo( activeSparks, sparkSnapshot), context);
	}
}
