/*
 * Builds one mesh sprite from atlas asset 123 and draws it every frame. The sprite spans the full
 * display height, and its other extent is scaled from the atlas proportions. update leaves the
 * sprite unchanged.
 */
package com.prinevia.games.fruitcut.fruit.effects;

import com.prinevia.games.fruitcut.engine.Display;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.engine.scene.BaseSpawner;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.sprite.MeshSprite;

public class BladeTrail extends BaseSpawner {

	private MeshSprite trail = null;
	
	public BladeTrail(GameContext context) {
		super(context);
		Atlas atlas = game.getAsset(123);
		// The atlas is scaled so its base width matches the display height, and its base height is
		// scaled by the same factor. The result is raised to Display.minScale when it falls below
		// it, so the trail never gets thinner than that.
		float scale = Display.height / atlas.baseWidth;
		float rheight = atlas.baseHeight * scale;
		if (rheight < Display.minScale) {
			rheight = Display.minScale;
		}
		trail = new MeshSprite(atlas, rheight, Display.height);
	}

	@Override
	public void draw(DrawContext context) {
		trail.draw(context);
	}

	@Override
	public void update(GameContext context) {
	}
}
