package com.prinevia.games.fruitcut.sprite;

import javax.microedition.khronos.opengles.GL10;

import com.prinevia.games.fruitcut.engine.texture.Atlas;

/** A MeshSprite that is drawn with an explicitly given texture id. */
public class TexturedSprite extends MeshSprite {

  public TexturedSprite(Atlas node) {
    super(node);
  }

  /** Bind the texture with the given id and draw. */
  public void drawWithTexture(GL10 gl, int tex) {
    onBeforeDraw();
    // The texture is bound directly rather than through a DrawContext, and it stays bound after
    // the call.
    gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);

    gl.glPushMatrix();
    gl.glTranslatef(x, y, z);
    // Rotation is about (x, y), and the offset that follows is rotated with it.
    if (rotation != 0)
      gl.glRotatef(rotation, 0, 0, 1);
    gl.glTranslatef(offsetX, offsetY, 0);

    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

    gl.glDrawElements(GL10.GL_TRIANGLES, vertexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
    gl.glPopMatrix();
  }
}
