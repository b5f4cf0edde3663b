/*
 * Holds the atlas node and the byte buffers a quad is drawn from, and draws them with alpha,
 * translation, scale, rotation and origin offset applied in that order. Subclasses fill the
 * buffers and set vertexCount, while dirty marks vertex data that still needs copying before
 * drawing.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.engine.texture.Atlas;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class BufferedSprite extends BaseSprite
{
    /**
     * Starts true so the first draw uploads the vertex data.
     */
    protected boolean dirty = true;
    public boolean finished = false;

    protected Atlas node;

    /**
     * The number of vertices to draw
     */
    protected int vertexCount = 0;

    protected ByteBuffer indexBuffer = null;

    protected ByteBuffer unusedBuffer = null;
    protected ByteBuffer texCoordBuffer = null;
    protected ByteBuffer vertexBuffer = null;

    public void draw(DrawContext dc)
    {
        GL10 gl;
        boolean blend = false;

        if (!visible) return;

        gl = dc.gl;

        if (alpha != 1.0f)
        {
            // The same value goes in all four channels, so the color dims along with the alpha; it
            // is reset to white after drawing so later draws are not tinted.
            gl.glColor4f(alpha, alpha, alpha, alpha);
            blend = true;
        }

        dc.bindTexture(node);

        // calculate model's world coordinates
        gl.glPushMatrix();
        gl.glTranslatef(x, y, z);

        if (scale != 1f)
        {
            gl.glScalef(scale, scale, scale);
        }
        if (rotation != 0f)
        {
            gl.glRotatef(rotation, 0f, 0f, 1f);
        }

        gl.glTranslatef(this.offsetX, this.offsetY, 0f);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);

        gl.glDrawElements(GL10.GL_TRIANGLES, this.vertexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);

        // restore matrix
        gl.glPopMatrix();
        if (blend)
        {
            // reset blending
            gl.glColor4f(1f, 1f, 1f, 1f);
        }
    }

}
