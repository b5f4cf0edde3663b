/*
 * Base class for textured meshes drawn with OpenGL ES 1.x. Subclasses fill the vertex,
 * texture-coordinate and index buffers. draw then binds the texture and issues one indexed
 * triangle draw.
 */
package com.prinevia.games.fruitcut.render.mesh;

import com.prinevia.games.fruitcut.engine.render.DrawContext;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MeshBase {
    protected boolean enabled = true;

    protected short[] indices = null;
    protected int indexCount = 0;
    protected int stripCount = 0;
    protected ShortBuffer indexBuffer = null;

    protected FloatBuffer normalBuffer = null;

    // texture
    protected int textureId = 0;

    protected float[] texCoordArray = null;
    protected FloatBuffer texCoordBuffer = null;
    protected int texCount = 0;

    // vertex
    protected float[] vertexArray = null;
    protected short vertexCount = 0;
    protected FloatBuffer vertexBuffer = null;

    /** Standard (and only) draw call. */
    public void draw(DrawContext ctx) {
        GL10 gl = ctx.gl;

        // Binding goes through the DrawContext rather than straight to GL.
        ctx.bindTexture(textureId);

        // The push/pop pair leaves the caller's matrix unchanged.
        gl.glPushMatrix();

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

        // The count is the index buffer's full capacity, so every slot in that buffer must hold a
        // valid vertex index.
        gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),
                GL10.GL_UNSIGNED_SHORT, indexBuffer);

        gl.glPopMatrix();
    }
}
