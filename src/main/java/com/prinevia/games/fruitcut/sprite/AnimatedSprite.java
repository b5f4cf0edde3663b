/*
 * Draws a quad whose geometry and UVs come from the first cell of a frame list, while each draw
 * binds the texture chosen by frameIndex from that list. setFrames swaps the list and rebuilds the
 * quad, setFrameIndex picks the entry, and draw follows TexturedQuad's transform order without
 * alpha handling.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;

import javax.microedition.khronos.opengles.GL10;

public class AnimatedSprite extends MeshSprite
{
    protected int frameIndex;
    protected int[] frames;

    public AnimatedSprite(FruitSpriteSheet sheet, int[] cells)
    {
        super(sheet, cells[0]);

        this.frames = cells;
    }

    public void setFrames(FruitSpriteSheet sheet, int[] cells)
    {
        this.reattach(sheet.getAtlas(cells[0]));
        this.frames = cells;
    }

    public void setFrameIndex(int i)
    {
        // Wraps past the end: with 4 frames, index 6 selects entry 2.
        this.frameIndex = i % this.frames.length;
    }

    @Override
    public void draw(DrawContext dc)
    {
        // Runs before the visibility check, so pending vertex uploads happen even while the sprite
        // is hidden.
        this.onBeforeDraw();

        if (!this.visible)
        {
            return;
        }

        GL10 gl;

        gl = dc.gl;

        dc.bindTexture(this.frames[this.frameIndex]);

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

        gl.glPopMatrix();
    }
}
