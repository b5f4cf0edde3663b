package com.prinevia.games.fruitcut.sprite;

import javax.microedition.khronos.opengles.GL10;

import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.engine.render.DrawContext;

/**
 * A SingleFrameSprite is a NumberSprite in which only the selected
 * cell shows frame 1 and all others show frame 0.
 */
public class SingleFrameSprite extends NumberSprite {
    protected int selected = 0;

    /**
     * Create a SingleFrameSprite drawn from the given atlas image, with the given
     * cell size and given maximum number of visible cells.
     */
    public SingleFrameSprite(Atlas atlas, float cellSize, int availableCells) {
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
        // Rebuild the cell frames only when the selection has changed since the last draw.
        if (selected != lastValue) {
            lastValue = selected;
            // Clear every cell, then mark the selected one. For example, with 4 cells and selected
            // 2, digits become {0,0,1,0}. selected must be a valid index into digits.
            for (int i = 0; i < digitCount; )
                digits[i++] = 0;
            digits[selected] = 1;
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
     * Set the cell that is displayed, capped at the last cell.
     */
    public void select(int index) {
        selected = (index >= digitCount) ? digitCount - 1 : index;
    }


    /**
     * Also sets the origin to the given offsets.
     */
    @Override
    public void setAnchor(float ox, float oy) {
        super.setAnchor(ox, oy);
        // The origin follows the same offsets.
        setOrigin(ox, oy);
    }


}
