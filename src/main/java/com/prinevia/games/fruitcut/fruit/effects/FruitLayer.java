/*
 * Spawns fruit by type from four object pools and adds each one, fully configured, to a ring
 * buffer of live fruit. That buffer is guarded by its own monitor. Each frame, update and draw
 * copy the live list into their own arrays and work on the copy outside the lock. update advances
 * each active fruit and clips it against bounds that are the screen widened by spawnMargin. It
 * reports fruit that turned inactive to the listener, then removeDead drops and releases every
 * inactive fruit. draw wraps the active fruit in depth and alpha testing. clearAll and
 * releaseFruitEffects act on the live list under the same lock.
 */
package com.prinevia.games.fruitcut.fruit.effects;

import core.util.data.pool.base.ObjectPool;
import com.prinevia.games.fruitcut.engine.collection.RingBuffer;
import com.prinevia.games.fruitcut.engine.matrix.MatrixStack;
import com.prinevia.games.fruitcut.engine.scene.BaseSpawner;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;
import com.prinevia.games.fruitcut.fruit.GameActivity;
import com.prinevia.games.fruitcut.fruit.GameConstants;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.fruit.model.ModelCatalog;
import com.prinevia.games.fruitcut.fruit.physics.PhysicsBody;
import com.prinevia.games.fruitcut.fruit.slice.AnimatedFruit;
import com.prinevia.games.fruitcut.fruit.slice.BoxFruit;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.fruit.slice.SplitFruit;
import com.prinevia.games.fruitcut.sprite.SpriteGroup;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Spawns, pools, updates, culls and draws the fruit in play.
 */
public class FruitLayer extends BaseSpawner {

	/**
	 * Called from update once for each fruit that clipFruit turned inactive in that frame.
	 */
	public interface FruitListener {
		public void onFruitMissed( Fruit fruit ); 
	}
	
	/**
	 * Pool for fruit types 4 and 8; allocate supplies a new BoxFruit through createItem.
	 */
	public ObjectPool<BoxFruit> boxFruitPool = 
			new ObjectPool( 16 ) {
				protected BoxFruit createItem() {
					return new BoxFruit();
				}

				@Override
				protected Object allocate() {
					return createItem();
				}
			};
	
	
	/**
	 * Pool for every type without a dedicated pool.
	 */
	public ObjectPool<Fruit> fruitPool = 
			new ObjectPool( 32 ) {
		protected 
		Fruit createItem() {
			return new Fruit();
		}

		@Override
		protected Object allocate() {
			return createItem();
		}
	};

	/**
	 * Pool for type 5.
	 */
	public ObjectPool<SplitFruit> splitFruitPool = 
			new ObjectPool( 16 ) {
		protected SplitFruit createItem() {
			return new SplitFruit();
		}

		@Override
		protected Object allocate() {
			return createItem();
		}
	};

	/**
	 * Every AnimatedFruit created by animatedFruitPool shares this one group.
	 */
	private SpriteGroup sliceTrail =
			new SpriteGroup( game.resources, FruitSpriteSheet.smallBurstFrames );
	
	
	/**
	 * Built in the constructor; each AnimatedFruit it creates is given the shared sliceTrail
	 * group.
	 */
	public ObjectPool<AnimatedFruit> animatedFruitPool;
	
	/**
	 * Snapshot used by draw, kept separate from updateBuffer so the two passes never write into
	 * the same array.
	 */
	private Fruit[] fruitSlots = null; 
	/**
	 * bound_W and bound_H reach this far past each half-screen edge, so a fruit just outside the
	 * visible area is still in bounds.
	 */
	private float spawnMargin = 80f;
	/**
	 * Also the monitor for every read and write of the live list and the pools.
	 */
	private RingBuffer<Fruit> liveFruits = null;
	private FruitListener listener = null;
	private Random random = new Random();
	private float halfScreenH = 0f;
	private float halfScreenW = 0f;
	/**
	 * Passed to each fruit's draw call.
	 */
	private MatrixStack renderCache;
	
	public FruitLayer(GameContext context) {
		super(context);
		// Configures the shared group once, before animatedFruitPool creates any AnimatedFruit
		// from it.
		this.sliceTrail.update( -0.5f, -0.55f);
		this.sliceTrail.scale = 0.17f;
		animatedFruitPool = new ObjectPool( 8 ) {
			protected AnimatedFruit createItem() {
				return new AnimatedFruit( sliceTrail);
			}

			@Override
			protected Object allocate() {
				return createItem();
			}
		};
		// The live list and both snapshot arrays all hold 32, so a full copy of the live list
		// always fits in either array.
		liveFruits = new RingBuffer<Fruit>(32);
		this.updateBuffer = new Fruit[32];
		this.fruitSlots = new Fruit[32];
		// Coordinates are centred on the screen. For example, a screen width of 480 gives 240 + 80
		// = 320, so x may range from -320 to 320.
		this.bound_W = GameConstants.SCREEN_WIDTH / 2 + spawnMargin;
		this.bound_H = GameConstants.SCREEN_HEIGHT / 2 + spawnMargin;
		this.halfScreenW = GameConstants.SCREEN_WIDTH / 2;
		this.halfScreenH = GameConstants.SCREEN_HEIGHT / 2;
		
		this.renderCache = new MatrixStack();
	}

	private float bound_W = 0f, bound_H = 0f;
	/**
	 * Sets visibility flags, and deactivates a fruit only when it is out of bounds and still
	 * moving further out. A fruit beyond +bound_H, or beyond the exact top edge tested on its
	 * bounds, is hidden but never deactivated, so it can come back into view. A sliced fruit is
	 * tested as two halves offset by plus and minus (bX, bY) from its centre.
	 */
	private void clipFruit(Fruit fruit) {
		if( fruit.active ) {
			if( fruit.sliced ) {
				// each half is drawn while on screen; it is gone once
				// it is off screen and still moving away
				float x = fruit.getX();
				float y = fruit.getY();
				float bX = fruit.getOffsetBX();
				float bY = fruit.getOffsetBY();
				// Half A's position is centre plus offset, and its velocity is the fruit velocity
				// plus the B velocity. Half B below uses the differences.
				float halfLeft = x + bX;
				float halfTop = y + bY;
				boolean drawHalf = false;
				boolean goneA = false;
				// halfOne is positive bX,bY
				if( halfLeft > bound_W ) {
					goneA = fruit.getVelocityX() + fruit.getVelocityBX() > 0;
				} else if( halfLeft < -bound_W ) {
					goneA = fruit.getVelocityX() + fruit.getVelocityBX() < 0;
				} else if( halfTop > bound_H ) {
					drawHalf = false;
				} else if( halfTop < -bound_H ) {
					goneA = fruit.getVelocityY() + fruit.getVelocityBY() < 0;
				} else {
					drawHalf = true;
				}
				fruit.drawHalfA = drawHalf;
				drawHalf = false;
				boolean goneB = false;
				halfLeft = x - bX;
				halfTop = y - bY;
				// halfTwo is negative bX,bY
				if( halfLeft > bound_W ) {
					goneB = fruit.getVelocityX() - fruit.getVelocityBX() > 0;
				} else if( halfLeft < -bound_W ) {
					goneB = fruit.getVelocityX() - fruit.getVelocityBX() < 0;
				} else if( halfTop > bound_H ) {
					drawHalf = false;
				} else if( halfTop < -bound_H ) {
					goneB = fruit.getVelocityY() - fruit.getVelocityBY() < 0;
				} else {
					drawHalf = true;
				}
				fruit.drawHalfB = drawHalf;
				// Both halves must be gone. If one half leaves to the right while the other is
				// still on screen, the fruit stays active.
				if( goneA && goneB ) {
					fruit.active = false;
				}
			} else {
				// When the fruit has a non-empty bounds rectangle, it is first tested against the
				// exact screen edges, with no margin. Hitting an edge returns at once and skips
				// the centre test below; the fruit is hidden and deactivated only if it is moving
				// outward.
				if( !fruit.bounds.isEmpty() ) 
				{
					if( fruit.bounds.bottom < -halfScreenH ) // top
					{
						if( fruit.getVelocityY() < 0 ) 
						{
							fruit.visible = false;
							fruit.active = false;
						}
						return;
					}
					else if( fruit.bounds.right > halfScreenW ) // right
					{
						if( fruit.getVelocityX() > 0 ) 
						{
							fruit.visible = false;
							fruit.active = false;
						}
						return;
					}
					else if( fruit.bounds.left < -halfScreenW ) // left 
					{
						if( fruit.getVelocityX() < 0 ) 
						{
							fruit.visible = false;
							fruit.active = false;
						}
						return;
					}
				}
				// Otherwise the centre point is tested against the widened bounds, and visible is
				// set to true only when the point lies inside all of them.
				float x = fruit.getX();
				if( x > bound_W ) {
					fruit.visible = false;
					if( fruit.getVelocityX() > 0 ) {
						fruit.active = false;
					}
				} else if( x < -bound_W ) {
					fruit.visible = false;
					if( fruit.getVelocityX() < 0 ) {
						fruit.active = false;
					}
				} else {
					float y = fruit.getY();
					if( y < -bound_H ) {
						fruit.visible = false;
						if( fruit.getVelocityY() < 0 ) {
							fruit.active = false;
						}
					} else if( y > bound_H) {
						fruit.visible = false;
					} else {
						fruit.visible = true;
					}
				}
			}
		}
	}
	/**
	 * Gives the fruit a random spin.
	 */
	private void randomizeSpin(Fruit fruit) 
	{
		// Each component is drawn from [0.1, 1.0) and the vector is then normalised. For example,
		// (0.2, 0.4, 0.4) has length 0.6 and becomes (1/3, 2/3, 2/3).
		double xDir = 0.1 + this.random.nextDouble() * 0.9; 
		double yDir = 0.1 + this.random.nextDouble() * 0.9;
		double zDir = 0.1 + this.random.nextDouble() * 0.9;
		// Made non-negative so that the remainder by 3 selects which component gets flipped.
		int randomIsh = this.random.nextInt();
		if( randomIsh < 0 ) randomIsh = -randomIsh;
		double stir = Math.sqrt(
				Math.pow(xDir,2.) + 
				Math.pow(yDir,2.) + 
				Math.pow(zDir,2.)
		);
		// A fixed spin speed of 7, with a random starting angle in [0, 90).
		fruit.setAngularVelocity( 7f);
		fruit.setAngle( this.random.nextFloat() * 90);

		fruit.rotationAxis.set(
				xDir/stir, yDir/stir, zDir/stir 
		);
		
		// flip one axis of the normalized rotation axis
		switch( randomIsh % 3 ) {
		case 0:
			fruit.rotationAxis.x = -fruit.rotationAxis.x;
			break;		
		case 1:
			fruit.rotationAxis.y = -fruit.rotationAxis.y;
			break;
		case 2:
			fruit.rotationAxis.z = -fruit.rotationAxis.z;
			break;
		}

		fruit.moving = true;
	}

	/**
	 * Copies the live list into dest under the lock and returns its size. Callers must read only
	 * the first count entries.
	 */
	public int recycleFruits( Fruit[] dest ) {
		synchronized( liveFruits ) {
			int count = liveFruits.size();
			liveFruits.copyTo(dest);
			return count;
		}
	}

	/**
	 * Types 4 and 8 come from boxFruitPool, 11 from animatedFruitPool, 5 from splitFruitPool, and
	 * all others from fruitPool. The fruit is configured outside the lock and published by add.
	 */
	public Fruit spawnFruitType( int type) {
		Fruit fruit = null;
		synchronized( this.liveFruits ) {
			switch( type ) {
				case 8:
				case 4:
					fruit = this.boxFruitPool.obtain(); 
					break;
				case 11:
					fruit = this.animatedFruitPool.obtain();
					break;
				case 5:
					fruit = this.splitFruitPool.obtain();
					break;
				default:
					fruit = this.fruitPool.obtain();
					break;
			}
		}
		// The fruit comes from a pool and may still carry settings from earlier use, so its id,
		// model and spin are set again here.
		fruit.fruitId = type; 

		fruit.setModel(
			ModelCatalog.catalog.getModel(
				type
			)
		);
		
		randomizeSpin(fruit);

		synchronized( this.liveFruits ) {
			this.liveFruits.add( fruit);
		}
		return fruit;
	}
	
	/**
	 * A destroyed body always takes an AnimatedFruit, whatever its frame. Otherwise the frame
	 * picks the pool as spawnFruitType does, except that frame 11 falls through to fruitPool. The
	 * fruit starts at the body's start point, is launched with the body's velocity and gravity,
	 * and gets its model from the catalog by frame.
	 */
	public Fruit spawnPhysicsFruit( PhysicsBody body ) {
		Fruit fruit = null;
		synchronized( this.liveFruits ) {
			if( body.destroyed ) fruit = this.animatedFruitPool.obtain();
			if( !body.destroyed ) {
				switch( body.frame ) {
					case 8:
					case 4:
						fruit = this.boxFruitPool.obtain(); 
						break;
					case 5:
						fruit = this.splitFruitPool.obtain();
						break;
					default:
						fruit = this.fruitPool.obtain();
						break;
				}
			}
		}
		fruit.fruitId = body.frame;
		fruit.setX( body.startX);
		fruit.setY( body.startY);

		fruit.launch( body.velocityX, body.velocityY, body.gravity );

		fruit.setModel(
			ModelCatalog.catalog.getModel(
				body.frame
			)
		);
		
		if( body.destroyed ) {
			// releaseFruitEffects later passes this stage to GameActivity.pulse and then resets it
			// to 0.
			fruit.stage = GameActivity.defaultMode();
		} 
		
		fruit.setAngularVelocity( 12f );
		fruit.setAngle( this.random.nextFloat() * 90);

		// The axis is taken straight from the body's tint components and is not normalised, unlike
		// in randomizeSpin.
		fruit.rotationAxis.set( 
			body.tint[0], body.tint[1], body.tint[2] 
		);

		synchronized( this.liveFruits ) {
			this.liveFruits.add( fruit);
		}
		return fruit;
	}

	/**
	 * Removes each fruit whose active flag is false and calls release on it, while holding the
	 * lock so no spawn can add fruit during the sweep.
	 */
	public void removeDead() {
		synchronized ( liveFruits ) {
			for( Iterator<Fruit> iterator = this.liveFruits.iterator(); iterator.hasNext(); ) {
				Fruit fruit = iterator.next();
				if( !fruit.active ) {
					iterator.remove();
					fruit.release();
				}
			}
		}
	}

	public void draw( DrawContext context ) {
		int count = recycleFruits( fruitSlots);
		// Runs once. It enables depth testing with GL_LESS and alpha testing that keeps only
		// fragments with alpha above 0.1.
		for( GL10 c=context.gl;;) {
			c.glEnable( GL10.GL_DEPTH_TEST);
			c.glDepthFunc( GL10.GL_LESS );
			c.glEnable(GL10.GL_ALPHA_TEST);
			c.glAlphaFunc(GL10.GL_GREATER, .1f);
			break;
		}
		for( int i=0; i<count; i++ ) {
			Fruit fruit = this.fruitSlots[i];
			// Only active fruit are drawn; the visible and per-half flags are left to the fruit's
			// own draw.
			if( fruit.active ) {
					context.gl.glTranslatef( 0f, 0f, 100f );
					fruit.draw( context, renderCache);
			}
		}
		// Turns both tests off again so that layers drawn later are not affected.
		context.gl.glDisable( GL10.GL_ALPHA_TEST);
		context.gl.glDisable( GL10.GL_DEPTH_TEST);
	}
	
	/**
	 * A null listener is replaced by SliceTracker.NONE, whose onFruitMissed does nothing. update
	 * calls the listener without a null check, so this must run before the first miss is reported.
	 */
	public void setListener( FruitListener listener) {
		if( listener == null ) 
			this.listener = SliceTracker.NONE;
		else this.listener = listener;
	}

	private Fruit[] updateBuffer = null;
	private int activeCount = 0;
	/**
	 * stillActive counts fruit still active after clipping and is exposed through getActiveCount.
	 * Fruit that became inactive this frame is reported to the listener outside the lock, then
	 * removed by removeDead.
	 */
	public void update( GameContext context ) {
		int stillActive = 0;
		int count = recycleFruits( updateBuffer );
		for( int i=0; i<count; i++ )
		{
			Fruit fruit = updateBuffer[ i ];
			// Fruit that was already inactive before this frame is skipped, so the listener is
			// told about each miss only once.
			if( fruit.active ) {
				fruit.update( context.getDelta()  );
				clipFruit( fruit );
				// Checked a second time because clipFruit may have just deactivated the fruit.
				if( fruit.active ) {
					stillActive++;
				}
				else this.listener.onFruitMissed(fruit);
			}
		}
		this.removeDead();
		activeCount = stillActive;
	}
	
	public int getActiveCount() {
		return activeCount;
	}

	/**
	 * Deactivates, removes and releases every live fruit without notifying the listener.
	 */
	public void clearAll() {
		Iterator<Fruit> iterator = null;
		synchronized ( liveFruits ) {
			for( iterator = liveFruits.iterator(); iterator.hasNext();) {
				Fruit fruit = iterator.next();
				fruit.active = false;
				iterator.remove();
				fruit.release();
			}
		}
	}

	/**
	 * Each live fruit's stage is handed to GameActivity.pulse and then reset to 0. The fruit
	 * itself stays in the live list.
	 */
	public void releaseFruitEffects() {
		synchronized ( liveFruits ) {
			for( Iterator<Fruit> iterator = this.liveFruits.iterator(); iterator.hasNext(); ) {
				Fruit fruit = iterator.next();
				GameActivity.pulse(fruit.stage);
				fruit.stage = 0;
			}
		}
	}
}
