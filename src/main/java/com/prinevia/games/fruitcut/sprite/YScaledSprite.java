/*
 * Draws one sprite-sheet frame with separate x and y scale factors, scale and scaleY. When alpha
 * is not 1, it scales all four color components by alpha, then resets the color to opaque white.
 */
package com.prinevia.games.fruitcut.sprite;

import javax.microedition.khronos.opengles.GL10;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;

/**
 * A YScaledSprite is a MeshSprite which has its own scale in the
 * direction of the y-axis. Currently only overrides draw.
 */
public class YScaledSprite extends MeshSprite {
	public float scaleY = 1;
	
	public YScaledSprite(FruitSpriteSheet node, int frame) {
	  super(node, frame);
	}
	
	  @Override
	  public void draw(DrawContext dc) {
	    GL10 gl = dc.gl;
	    onBeforeDraw();
	  	dc.bindTexture(node);
	    gl.glPushMatrix();
	    gl.glTranslatef(x, y, 0);
	    float a = alpha;
	    if (a != 1)
	  	  gl.glColor4f(a,a,a,a);
		// The scale is applied before the offset translation, so offsetX and offsetY are scaled
		// too, but the x and y position is not.
		gl.glScalef(scale, scaleY, 1);	  	
	    gl.glTranslatef(offsetX, offsetY, 0);
	    
	    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordFloats);
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloats);
	    gl.glDrawElements(GL10.GL_TRIANGLES, indexShorts.capacity(),
	  			GL10.GL_UNSIGNED_SHORT, indexShorts);
	    if (a != 1)
	  	  gl.glColor4f(1,1,1,1);
	    gl.glPopMatrix();
	  }

}
