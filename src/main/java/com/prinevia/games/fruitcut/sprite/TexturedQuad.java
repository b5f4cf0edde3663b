/*
 * Keeps a quad as four vertices in a 12-float vertices array plus eight uvs, filled by setSize and
 * setNode, and draws it from the byte buffers that subclasses load. INDICES joins the vertices
 * into two triangles. setOrigin turns fractions of the size into the offset that draw applies
 * last.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.util.BufferUtil;

import javax.microedition.khronos.opengles.GL10;

public abstract class TexturedQuad extends BufferedSprite
{
    // Default elements
    protected static float[] ONES = new float[]
        {
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f
        };

    /**
     * Shared by all quads: triangles 0, 1, 3 and 1, 2, 3 cover the quad, split along the diagonal
     * from vertex 1 to vertex 3.
     */
    protected static short[] INDICES = null;
    protected static float[] TEX_UVS = null;

    static
    {
        // Define UVs that match texture coordinates (maps whole texture to this quad)
        TEX_UVS = new float[]
                      {
                          0f, 0f,
                          0f, 1f,
                          1f, 1f,
                          1f, 0f,
                      };

        INDICES = new short[]
                      {
                          0, 1, 3,
                          1, 2, 3,
                      };
    }

    public float[] vertices = null;
    public float[] uvs = null;

    protected float displayWidth = 0f;
    protected float displayHeight = 0f;

    public TexturedQuad()
    {
        vertices = new float[12];
        uvs = new float[8];
        // Six indices make two triangles of three.
        this.vertexCount = 6;
    }

    public void allocateDefaultBuffers()
    {
        this.allocateBuffers(1);
    }

    /**
     * Bytes per quad: 8 UV floats and 12 position floats at 4 bytes each, plus 6 indices at 2
     * bytes each; n of 1 gives 32, 48 and 12.
     */
    public void allocateBuffers(int n)
    {
        texCoordBuffer = BufferUtil.allocateBytes(n * 8 * 4);
        vertexBuffer = BufferUtil.allocateBytes(n * 12 * 4);
        indexBuffer = BufferUtil.allocateBytes(n * 6 * 2);
    }

    public void setNode(Atlas info)
    {
        this.node = info;

        // The UV rectangle runs from 0 to uvWidth and from 0 to uvHeight, so it starts at texture
        // coordinate (0, 0).
        displayWidth = info.uvWidth;
        displayHeight = info.uvHeight;

        this.setUvX(0f, displayWidth);
        this.setUvY(0f, displayHeight);

        // Only vertices are uploaded when dirty is set; the caller must copy uvs into the texture
        // coordinate buffer.
        dirty = true;
    }

    protected void setVertexX(float left, float right)
    {
        // x coordinates of the left and right edges
        vertices[0] = vertices[3] = left;
        vertices[6] = vertices[9] = right;
    }

    protected void setVertexY(float top, float bottom)
    {
        // y coordinates of the top and bottom edges
        vertices[1] = vertices[10] = top;
        vertices[4] = vertices[7] = bottom;
    }

    protected void setUvX(float left, float right)
    {
        // u coordinates of the left and right edges
        uvs[0] = uvs[2] = left;
        uvs[4] = uvs[6] = right;
    }

    protected void setUvY(float top, float bottom)
    {
        // v coordinates of the top and bottom edges
        uvs[1] = uvs[7] = top;
        uvs[3] = uvs[5] = bottom;
    }

    @Override
    public float getWidth()
    {
        return width;
    }

    @Override
    public float getHeight()
    {
        return height;
    }

    public void setSize(float w, float h)
    {
        width = w;
        height = h;

        setVertexX(0f, width);
        // Vertex 0 gets y equal to height: a 64 by 32 size gives vertices (0,32), (0,0), (64,0)
        // and (64,32).
        setVertexY(height, 0f);

        dirty = true;
    }

    @Override
    public void draw(DrawContext dc)
    {
        if (!visible)
        {
            return;
        }

        // Runs after the visibility check, so hidden sprites skip pending uploads.
        this.onBeforeDraw();

        GL10 gl;
        boolean blend = false;

        gl = dc.gl;

        if (alpha != 1.0f)
        {
            gl.glColor4f(alpha, alpha, alpha, alpha);
            blend = true;
        }

        dc.bindTexture(node);

        // calculate model's world coordinates
        gl.glPushMatrix();
        // Order matters: scale and rotation pivot on (x, y), and the origin offset is scaled too.
        // Example: x 100, scale 2 and a centered width of 64 give an offset of -32, so the quad
        // spans 36 to 164.
        gl.glTranslatef(x, y, z);

        if (scale != 1f)
        {
            gl.glScalef(scale, scale, scale);
        }
        if (rotation != 0f)
        {
            gl.glRotatef(rotation, 0f, 0f, 1f);
        }

        // apply local offset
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

    public void center()
    {
        // A zero offset puts the (0, 0) corner, vertex 1, at the position.
        this.setOrigin(0f, 0f);
    }

    public void centerOrigin()
    {
        this.setOrigin(-0.5f, -0.5f);
    }

    public void setOrigin(float ox, float oy)
    {
        // The arguments are fractions of the size: (-0.5, -0.5) on a 64 by 32 quad gives an offset
        // of (-32, -16), which centers it.
        offsetX = width * ox;
        offsetY = height * oy;
    }

    /**
     * Callback called once just before drawing
     */
    protected void onBeforeDraw()
    {

    }
}
