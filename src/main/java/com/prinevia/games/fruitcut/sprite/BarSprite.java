package com.prinevia.games.fruitcut.sprite;

import javax.microedition.khronos.opengles.GL10;

import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.engine.render.DrawContext;

/**
 * A BarSprite is a NumberSprite that shows a row of cells. The last
 * visibleCount cells show frame 1 and the others show frame 0.
 * <p>
 * Note that this class overrides several methods of NumberSprite.
 */
public class BarSprite extends NumberSprite {
    protected int visibleCount = 0;


    /**
     * Create a BarSprite drawn from the given atlas image, with the given
     * cell size and given maximum number of visible cells.
     */
    public BarSprite(Atlas atlas, float cellSize, int availableCells) {
        super(atlas, cellSize, availableCells);

        height = offsetFor(availableCells);
        // Six indices per cell, two triangles per quad.
        vertexCount = availableCells * 6;
    }


    /**
     * Update and draw.
     */
    @Override
    public void draw(DrawContext dc) {
        // Rebuild the cell frames only when the visible count has changed since the last draw.
        if (visibleCount != lastValue) {
            lastValue = visibleCount;
            // Fill from the end: the last visibleCount cells get frame 1 and the rest get 0. For
            // example, with 5 cells and 2 visible, digits become {0,0,0,1,1}. visibleCount must
            // stay within 0..digitCount.
            int i = digitCount;
            for (int j = visibleCount; j > 0; j--)
                digits[--i] = 1;
            for (int j = visibleCount; j < digitCount; j++)
                digits[--i] = 0;
            setDigits(digits, 0, digitCount);
        }
        GL10 gl = dc.gl;
        dc.bindTexture(atlas);
        gl.glPushMatrix();
        gl.glTranslatef(x, y, z);
        gl.glTranslatef(offsetX, offsetY, 0);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloats);
        gl.glDrawElements(GL10.GL_TRIANGLES, vertexCount,
                GL10.GL_UNSIGNED_SHORT,
                indices);

        gl.glPopMatrix();
    }


    /**
     * Set the frame indices of the cells to display. The second argument,
     * offset, is the position of the first index in the array.
     */
    @Override
    public void setDigits(int[] digits, int offset, int count) {
        encoder.fillIndices(digits, offset, count);
        // Rewind before writing and again after, so GL reads from the start.
        texCoordBuffer.position(0);
        int end = offset + count;
        for (int i = offset; i < end; i++)
            texCoordBuffer.put(atlas.texCoords, digits[i] << 5, 32);
        texCoordBuffer.position(0);
    }


    /**
     * Set the number of visible cells to display, capped at digitCount.
     */
    public void setVisibleCount(int count) {
        // Only the upper bound is capped.
        visibleCount = (count > digitCount) ? digitCount : count;
    }


    /**
     * Also sets the origin to the given offsets.
     */
    @Override
    public void setAnchor(float ox, float oy) {
        super.setAnchor(ox, oy);
        setOrigin(ox, oy);
    }


}
