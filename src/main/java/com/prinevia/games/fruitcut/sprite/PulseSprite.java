/*
 * Draws a MeshSprite enlarged by scaleFactor while timer is above zero, and trigger sets timer to
 * target. Only the constructor and trigger write timer here.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;

import javax.microedition.khronos.opengles.GL10;

public class PulseSprite extends MeshSprite
{
    public PulseSprite(FruitSpriteSheet sheet, int node, float target, float factor)
    {
        super(sheet, node);

        this.target = target;
        timer = 0f;
        scaleFactor = factor;
    }

    public void trigger()
    {
        timer = target;
    }
    public float timer = 0f;
    public float target = 0f;

    private float scaleFactor = 1f;

    @Override
    public void draw(DrawContext dc)
    {
        GL10 gl;
        float scale;

        gl = dc.gl;
        this.onBeforeDraw();

        dc.bindTexture(node);

        // calculate model's world coordinates
        gl.glPushMatrix();
        // Depth z, rotation, alpha and visible are not applied in this draw.
        gl.glTranslatef(x, y, 0f);

        scale = this.scale;
        // Example: scale 1 and factor 1.25 draw at 1.25 while timer is positive.
        if (timer > 0f)
        {
            scale *= scaleFactor;
        }
        if (scale != 1f)
        {
            gl.glScalef(scale, scale, scale);
        }

        gl.glTranslatef(offsetX, offsetY, 0f);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordFloats);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
        gl.glDrawElements(GL10.GL_TRIANGLES, vertexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);

        // restore matrix
        gl.glPopMatrix();
    }
}
