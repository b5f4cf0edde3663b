/*
 * Draws untextured white trapezoids fanned around the sprite position, one for each pair in
 * heights: a rotation in degrees and a start value. Each stripe grows with progress minus its
 * start, so raising progress extends the stripes one after another. setData swaps the pairs and
 * restarts progress at zero.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.util.BufferUtil;

import javax.microedition.khronos.opengles.GL10;

public class StripeSprite extends MeshSprite
{
    public float slope = 0f;

    public float ratio = 0f;
    public float baseWidth = 0f;
    public float scaleFactor = 100f;
    public float spacing = 0f;
    public float progress = 0f;

    public float[] heights = null;
    public int count = 0;
    public float offset = 0f;
    
    public StripeSprite(float[] heights, int n)
    {
        // Four RGBA colors taken from ONES, white for each vertex.
        this.colorBuffer = BufferUtil.allocateFloats(16);

        this.colorBuffer.put(ONES);
        this.colorBuffer.position(0);

        this.vertices = new float[12];

        this.heights = heights;
        this.count = n;
    }


    /**
     * Writes y at i and x at i + 1, then returns the next free index.
     */
    public static int writeQuad(float[] array, int i, float x, float y)
    {
        array[i + 1] = x;
        array[i + 0] = y;
        return i + 2;
    }

    public static float[] newFloatArray(int range)
    {
        return new float[2 * range];
    }

    @Override
    public void draw(DrawContext dc)
    {
        GL10 gl;

        gl = dc.gl;

        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0f);

        // count counts floats, not pairs, so count 6 draws up to three stripes.
        for (int i = 0; i < this.count; i += 2)
        {
            float r = this.heights[i + 0];
            // This local z shadows the sprite's depth field.
            float z = this.heights[i + 1];

            z = this.progress - z;
            // Stripes whose start is beyond progress are not drawn yet.
            if (z < 0f) continue;

            // determine size of quad to match Z position
            float top = this.baseWidth + (z * this.scaleFactor);
            float left = z * this.scaleFactor * this.ratio;
            // Example: baseWidth 0, scaleFactor 100, ratio 0.1, slope 0.5 and z 0.2 give top 20,
            // left 2 and bottom 12.
            float bottom = this.slope * top + left;

            // update quad position
            this.vertices[0] = -left / 2f;
            this.vertices[1] = 0f;
            this.vertices[9] = left / 2f;
            this.vertices[10] = 0f;

            // Vertices 0 and 3 form the edge of width left at the origin, and vertices 1 and 2
            // form the edge of width bottom, top units below it.
            this.vertices[3] = -bottom / 2f;
            this.vertices[4] = -top;
            this.vertices[6] = bottom / 2f;
            this.vertices[7] = -top;

            this.vertexFloats.position(0);
            this.vertexFloats.put(this.vertices, 0, 12);
            this.vertexFloats.position(0);

            // Texturing is turned off for the stripe and back on afterwards, so later sprites draw
            // textured.
            gl.glDisable(GL10.GL_TEXTURE_2D);

            gl.glPushMatrix();
            gl.glRotatef(r, 0f, 0f, 1f);

            // use texture coordinate pointer and color pointer
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordFloats);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT, indexShorts);

            gl.glPopMatrix();

            gl.glEnable(GL10.GL_TEXTURE_2D);
        }

        // restore matrix
        gl.glPopMatrix();
    }

    public void setData(float[] m, int max)
    {
        this.heights = m;
        this.count = max;
        this.progress = 0f;
    }

}
