/*
 * Shows a tally of fruit indexes as digit cells and counts them down as fruit are consumed.
 * setValues stores the raw indexes, maps each one through GameConstants.SHUFFLED_INDEXES into
 * colors for the digit display, and builds per-index counts. consume decrements those counts,
 * reset rebuilds them from the stored values, and isFull and isEmpty read the remaining and
 * overflow counters.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.fruit.GameConstants;

import javax.microedition.khronos.opengles.GL10;

public class FruitTally extends DigitSprite
{
    /**
     * Extra offset in Y dimension used by drawOffset
     */
    public float scrollY = 0f;
    public int type;
    public int[] colors = null;
    private int total;
    private int remaining;
    /**
     * Number of consume calls for an index whose count was already used up or was never present.
     */
    private int overflow;
    private int[] countPerType;
    private int[] values;

    public FruitTally(Atlas base, float s, int size)
    {
        super(base, s, size);

        this.colors = new int[size];
        // Indexed by raw fruit index, so every value passed to setValues or consume must be 0 to
        // 9.
        this.countPerType = new int[10];
        this.values = new int[5];
    }


    /**
     * Draw the digit sprites in the context
     */
    @Override
    public void draw(DrawContext dc)
    {
        GL10 gl;

        gl = dc.gl;

        dc.bindTexture(atlas);

        // calculate model's world coordinates
        gl.glPushMatrix();
        gl.glTranslatef(x, y, z);

        if (scale != 1f)
        {
            gl.glScalef(scale, scale, scale);
        }

        gl.glTranslatef(offsetX, offsetY, 0f);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);

        gl.glDrawElements(GL10.GL_TRIANGLES, this.vertexCount, GL10.GL_UNSIGNED_SHORT, this.indices);

        // restore matrix
        gl.glPopMatrix();
    }

    public void setValues(int[] indexes, int from, int len, int t)
    {
        this.type = t;

        // values holds five entries, so a len above 5 throws.
        System.arraycopy(indexes, from, this.values, 0, len);

        this.total = len;

        this.remaining = len;
        this.overflow = 0;
        for (int i = 0; i < this.countPerType.length; i++)
        {
            this.countPerType[i] = 0;
        }
        for (int i = 0; i < len; i++)
        {
            int index = indexes[i + from];
            // Only the display uses the mapped value; the counts below stay keyed by the raw
            // index.
            int color = GameConstants.SHUFFLED_INDEXES[index];
            this.colors[i] = color;
            this.countPerType[index]++;
        }

        this.setDigits(this.colors, 0, len);
        this.setOrigin(this.anchorX, this.anchorY);
    }

    public int[] getValues()
    {
        return this.values;
    }

    public void drawOffset(DrawContext dc)
    {
        GL10 gl;

        gl = dc.gl;

        dc.bindTexture(atlas);

        // calculate model's world coordinates
        gl.glPushMatrix();
        // scrollY is added before scaling, so it shifts in parent units.
        gl.glTranslatef(x, y + scrollY, z);

        if (scale != 1f)
        {
            gl.glScalef(scale, scale, scale);
        }

        gl.glTranslatef(offsetX, offsetY, 0f);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);

        gl.glDrawElements(GL10.GL_TRIANGLES, this.vertexCount, GL10.GL_UNSIGNED_SHORT, this.indices);

        // restore matrix
        gl.glPopMatrix();
    }

    public boolean consume(int color)
    {
        boolean valid = false;
        // color indexes countPerType just as the raw values do in setValues. Example: values 3, 3,
        // 7 give count[3] = 2; three consume(3) calls return true, true, false, leaving remaining
        // at 1 and overflow at 1.
        this.countPerType[color]--;
        if (this.countPerType[color] < 0)
        {
            this.overflow++;
        }
        else
        {
            valid = true;
            this.remaining--;
        }
        return valid;
    }

    public void reset()
    {
        // Skips the rebuild when nothing has been consumed, since the counts still match values.
        if (this.overflow > 0 || this.remaining < this.total)
        {
            for (int i = 0; i < this.countPerType.length; i++)
            {
                this.countPerType[i] = 0;
            }
            for (int i = 0; i < total; i++)
            {
                int index = values[i];
                this.countPerType[index]++;
            }
            this.remaining = this.total;
            this.overflow = 0;
        }
    }

    public boolean isFull()
    {
        // True only when no consume call has happened since setValues or the last reset.
        return this.remaining == this.total && this.overflow == 0;
    }

    public int getTotal()
    {
        return total;
    }

    public boolean isEmpty()
    {
        // True once every stored value has been consumed and no extra ones arrived; for example
        // values 3, 7 become empty after consume(3) and consume(7).
        return this.remaining == 0 && this.overflow == 0;
    }
}
