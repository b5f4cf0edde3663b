/*
 * Builds and holds every game subsystem for a session and hands them out as public fields;
 * AbstractGameMode copies these fields into its own at construction, so a context must be fully
 * built before a mode is created. The constructor stores the model catalog and sprite sheet first,
 * then creates each layer with this context, followed by the input handler, score layer, spawner,
 * pendulum layer and a countdown timer. Touch samples reach the blade controller through
 * forwardTouch.
 */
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
	
	public BladeTrail backgroundLayer = null;
	public ScaleEffect hudLayer = null;

	public FruitManager effectLayer = null;

	public FruitLayer sliceLayer = null;

	public CountdownTimer timer = null;

	public ModelCatalog models = null;

	public Hanger scoreLayer = null;
	public com.prinevia.games.fruitcut.fruit.physics.FruitSpawner spawnerLayer = null;

	public SoundPlayer soundPlayer = null;

	public FruitSpawner pieceLayer = null;


	/**
	 * Collection of sprites and atlases.
	 */
	public FruitSpriteSheet resources = null;

	public Pendulum pendulumLayer = null;

	/**
	 * Receives touch input.
	 */
	public BladeController inputHandler=null;


	/**
	 * Constructor. Initializes game subsystems.
	 *
	 *
	 * @param activity
	 *            the activity
	 * @param handler
	 *            the handler
	 * @param models
	 *            the model catalog
	 * @param sprites
	 *            the sprite sheet
	 */
	public GameContext(GameActivity activity, Handler handler, ModelCatalog models,
			FruitSpriteSheet sprites) {

		super(activity, handler);

		// Models and resources are set before any layer is built, so layer constructors reading
		// them through this context find them.
		this.models = models;
		this.resources = sprites;
		
		backgroundLayer = new BladeTrail(this);

		pieceLayer = new FruitSpawner(this);
		
		sliceLayer = new FruitLayer(this);
		effectLayer = new FruitManager(this);

		hudLayer = new ScaleEffect(this);
		
		inputHandler = new BladeController(this);

		scoreLayer = new Hanger(this);
		// The spawner starts with gravity factor -0.8, the same default AbstractGameMode.start
		// applies.
		spawnerLayer = new com.prinevia.games.fruitcut.fruit.physics.FruitSpawner(this,-0.8f);
		
		pendulumLayer = new Pendulum(this);

		

		// The timer starts with 100000 remaining and nothing elapsed.
		timer = new CountdownTimer(100000);

	}

	/**
	 * Shortcut to the sprite sheet's atlas lookup by id.
	 */
	public Atlas getAsset(int id)	{	return resources.getAtlas(id);	}

	public void onFrame() {
	}

	public void forwardTouch(float x, float y, float weight, float velocityX, float velocityY,
			float degrees, float angle) {

		// All seven sample values pass to the input handler unchanged.
		this.inputHandler.addPoint(x, y, weight, velocityX, velocityY, degrees, angle);
	}

}
