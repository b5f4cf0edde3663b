/*
 * A spawner that only carries a public scale factor, starting at 1.
 */
package com.prinevia.games.fruitcut.fruit.effects;

import com.prinevia.games.fruitcut.engine.scene.BaseSpawner;
import com.prinevia.games.fruitcut.fruit.GameContext;

public class ScaleEffect extends BaseSpawner {
	
	public float scale = 1.0f;

	public ScaleEffect( GameContext context) {
		super(context);
	}

}
