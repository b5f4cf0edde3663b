package com.prinevia.games.fruitcut.fruit;

import android.os.Handler;

import com.prinevia.games.fruitcut.engine.SoundPlayer;
import com.prinevia.games.fruitcut.engine.core.BaseGameContext;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.fruit.effects.BladeController;
import com.prinevia.games.fruitcut.fruit.effects.BladeTrail;
import com.prinevia.games.fruitcut.fruit.effects.FruitLayer;
import com.prinevia.games.fruitcut.fruit.effects.FruitManager;
import com.prinevia.games.fruitcut.fruit.effects.FruitSpawner;
import com.prinevia.games.fruitcut.fruit.effects.Hanger;
import com.prinevia.games.fruitcut.fruit.effects.Pendulum;
import com.prinevia.games.fruitcut.fruit.effects.ScaleEffect;
import com.prinevia.games.fruitcut.fruit.model.ModelCatalog;

/**
 * Extension of {@link BaseGameContext} that provides references to
 * the game subsystems and resources.
 *
 */
public class GameContext extends BaseGameContext {
	
	public BladeTrail spriteLayer = null;
	public ScaleEffect hudLayer = null;

	public FruitManager effectLayer = null;

	public FruitLayer sliceLayer = null;

	public CountdownTimer timer = null;

	public ModelCatalog sceneSpec = null;

	public Hanger scoreLayer = null;
	public com.prinevia.games.fruitcut.fruit.physics.FruitSpawner spawnerLayer = null;

	public SoundPlayer assetLoader = null;

	public FruitSpawner collisionLayer = null;


	/**
	 * Collection of sprites and atlases.
	 */
	public FruitSpriteSheet resources = null;

	public Pendulum effectHub = null;

	/**
	 * Receives touch input.
	 */
	public BladeController inputHandler=null;


	/**
	 * Constructor. Initializes game subsystems.
	 *
	 *
	 * @param a
	 *            the activity
	 * @param h
	 *            the handler
	 * @param t
	 *            the model catalog
	 * @param is
	 *            the sprite sheet
	 */
	public GameContext(GameActivity a, Handler h, ModelCatalog t, FruitSpriteSheet is) {

		// The base context must be set up before any subsystem receives this.
		super(a,h);

		this.sceneSpec = t;
		this.resources = is;
		
		// Each subsystem gets this context while it is still being built. A constructor that reads
		// a field assigned further down sees null.
		spriteLayer = new BladeTrail(this);

		collisionLayer = new FruitSpawner(this);
		
		sliceLayer = new FruitLayer(this);
		effectLayer = new FruitManager(this);

		hudLayer = new ScaleEffect(this);
		
		inputHandler = new BladeController(this);

		scoreLayer = new Hanger(this);
		// The starting gravity of -0.8 matches the default that start() sets.
		spawnerLayer = new com.prinevia.games.fruitcut.fruit.physics.FruitSpawner(this,-0.8f);
		
		effectHub = new Pendulum(this);

		

		// The timer is created with a duration of 100000.
		timer = new CountdownTimer(100000);

	}

	/**
	 * Requires resources to be set, which the constructor does from its argument.
	 */
	public Atlas getAsset(int id)	{	return resources.getAtlas(id);	}

	public void onFrame() {
	}

	/**
	 * All touch values pass to the input handler unchanged.
	 */
	public void forwardTouch(float x, float y, float vx, float vy, float t, float deltaTime, float pressureMeasure) {

		this.inputHandler.addPoint(x, y, vx, vy, t, deltaTime, pressureMeasure);
	}

}
