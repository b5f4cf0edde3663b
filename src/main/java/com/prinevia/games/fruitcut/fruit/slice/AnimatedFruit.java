/*
 * Fruit variant that can always be sliced and draws an animated sprite group on top of its mesh,
 * stepping frames from its own elapsed time.
 */
package com.prinevia.games.fruitcut.fruit.slice;

import javax.microedition.khronos.opengles.GL10;

import com.prinevia.games.fruitcut.sprite.SpriteGroup;
import com.prinevia.games.fruitcut.engine.matrix.MatrixStack;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.model.ObjectModel;

public class AnimatedFruit extends Fruit {
	private SpriteGroup animation;

	@Override
	public boolean canSlice(){
		return true;
	}
	
	public AnimatedFruit(SpriteGroup animation) {
		this.animation = animation;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// elapsed advances even while the base update is only counting down a delay.
		this.elapsed += dt;
	}

	@Override
	public void draw(DrawContext dc, MatrixStack stack) {
		GL10 gl = dc.gl;
		if (visible) {
			float size = this.model.scale * this.scale;
			ObjectModel model = this.model;
			gl.glPushMatrix();
			gl.glTranslatef(getX(), getY(), getZ());
			gl.glScalef(size, size, size);
			gl.glRotatef(getAngle(), (float) this.rotationAxis.x,
					(float) this.rotationAxis.y, (float) this.rotationAxis.z);

			gl.glPushMatrix();
			gl.glRotatef(90.0F, -1.0F, 0.0F, 0.0F);
			drawPart(model.modelId, model.mesh, dc);
			gl.glPopMatrix();

			// Depth test is off so the sprite, lifted by baseSize in the fruit's scaled, rotated
			// frame, draws over the mesh.
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glPushMatrix();
			gl.glTranslatef(0.0F, model.baseSize, 0.0F);
			// For example, elapsed 7 gives round(3.5) = 4, which with 3 frames selects frame 1.
			this.animation.setIndex(Math.round(this.elapsed * 0.5F) % this.animation.getLength());
			this.animation.draw(dc);
			gl.glPopMatrix();
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glPopMatrix();
		}
	}

}
