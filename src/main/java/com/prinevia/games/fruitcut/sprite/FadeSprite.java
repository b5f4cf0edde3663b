package com.prinevia.games.fruitcut.sprite;

import javax.microedition.khronos.opengles.GL10;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.util.BufferUtil;

/**
 * A FadeSprite is an untextured quad drawn with per-vertex colors. It also
 * has an alpha value which is applied to the whole quad while drawing.
 */
public class FadeSprite extends MeshSprite {

  float[] colors = null;
  public float fadeAlpha = 0;
  public float blue = 0, green = 0, red = 0;

  public FadeSprite(float r, float g, float b, float a, float width, float height) {
    setSize(width, height);
    centerOrigin();
    red = r; green = g; blue = b; 

    // Create colors 
    colors = new float[4 * 4];
    // Four vertices with RGBA each; alpha is 1 here and the overall fade comes from fadeAlpha at draw
    // time.
    for (int k = 0; k < colors.length; k += 4) {
      colors[k] = red; colors[k + 1] = green;
      colors[k + 2] = blue; colors[k + 3] = 1;
    }
    colorBuffer = BufferUtil.allocateFloats(16);
    colorBuffer.put(colors);
    colorBuffer.position(0);
    
    fadeAlpha = a;
  }

  /**
   * Clamp to the range 0 to 1.
   */
  public void setAlpha(float a) {
	if (a > 1)
	  fadeAlpha = 1;
	else if (a < 0)
	  fadeAlpha = 0;
	else fadeAlpha = a;
  }
  
  @Override
  public void draw(DrawContext dc) {
    onBeforeDraw();
	float a = fadeAlpha;
	// Nothing is drawn when alpha is 0.
	if (a > 0) {
      GL10 gl = dc.gl;
	  gl.glPushMatrix();
      gl.glTranslatef(x, y, 0f);
      
      boolean changeColor = false;
      if (a != 1) {
		changeColor = true;
	    gl.glColor4f(a,a,a,a);
	  }
      
      // Texturing is off so only vertex colors show. It is re-enabled below, and the color is
      // reset to opaque white, so later draws are unaffected.
      gl.glDisable(GL10.GL_TEXTURE_2D);
	  gl.glPushMatrix();
      gl.glTranslatef(offsetX, offsetY, 0f);

      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordFloats);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloats);
      gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
      gl.glDrawElements(GL10.GL_TRIANGLES, indexShorts.capacity(),
        GL10.GL_UNSIGNED_SHORT, indexShorts);
      
      gl.glPopMatrix();
      gl.glEnable(GL10.GL_TEXTURE_2D);
      if (changeColor)
        gl.glColor4f(1,1,1,1);
      gl.glPopMatrix();
    }
  }
}
