/*
 * Builds a swipe-trail ribbon. addVertex writes positions and texture coordinates into Java
 * arrays, and addTriangle writes into an index array. upload copies the filled parts into the
 * direct buffers that draw renders. A trail starts with addSegment, grows by one quad per
 * appendSegment call and can be closed with a tip by appendPoint. reset rewinds the counters so
 * the same arrays are reused for the next trail.
 */
package com.prinevia.games.fruitcut.render.mesh;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.util.AngleUtil;
import com.prinevia.games.fruitcut.util.BufferUtil;

import javax.microedition.khronos.opengles.GL10;

public class TrailMesh extends MeshBase {

    // max vertex count of the arrays and buffers
    protected int capacity = -1;

    /**
     * The previous slice angle, which appendSegment compares against to detect a reversal in
     * direction.
     */
    protected float lastAngle = 0f;

    /**
     * Indices of the newest slice's bottom and top vertices; new triangles attach to these.
     */
    protected short bottomIndex = -1;
    protected short topIndex = -1;

    /**
     * Constructs the mesh instance.
     *
     * @param maxTotalNumbersOfSlices
     *            capacity of the vertex and index arrays, at least 8
     */
    public TrailMesh(int textureId, int maxTotalNumbersOfSlices) {
        this.textureId = textureId;
        
        // Below 8 the size is raised to 8. Each slot holds one vertex and one triangle.
        if (maxTotalNumbersOfSlices < 8) {
            maxTotalNumbersOfSlices = 8;
        }

        vertexBuffer = BufferUtil.allocateFloats(maxTotalNumbersOfSlices * 3);
        vertexBuffer.position(0);
        texCoordBuffer = BufferUtil.allocateFloats(maxTotalNumbersOfSlices * 2);
        texCoordBuffer.position(0);
        indexBuffer = BufferUtil.allocateShorts(maxTotalNumbersOfSlices * 3);
        indexBuffer.position(0);

        vertexArray = new float[maxTotalNumbersOfSlices * 3];
        texCoordArray = new float[maxTotalNumbersOfSlices * 2];
        indices = new short[maxTotalNumbersOfSlices * 3];

        capacity = maxTotalNumbersOfSlices;
    }

    /**
     * No bounds check is made. With capacity 8, addSegment uses 3 vertices and two appendSegment
     * calls use 4 more, so a third appendSegment would overrun the arrays.
     */
    public short addVertex(float x, float y, float z, float s, float t) {
        int pos = vertexCount * 3;
        vertexArray[pos + 0] = x;
        vertexArray[pos + 1] = y;
        vertexArray[pos + 2] = z;

        pos = texCount * 2;
        texCoordArray[pos] = s;
        texCoordArray[pos + 1] = t;
        texCount += 1;

        // Returns the index the vertex was written at, then advances the count.
        return vertexCount++;
    }

    public void reset() {
        lastAngle = 0f;
        texCount = 0;
        vertexCount = 0;
        indexCount = 0;
        topIndex = -1;
        bottomIndex = -1;
    }

    /**
     * Caps the trail with a tip vertex centred in s (0.5). addSegment or appendSegment must have
     * set topIndex and bottomIndex first.
     */
    public void appendPoint(float x, float y, float v) {
        short tmpTop = addVertex(x, y, 0, 0.5f, v);

        addTriangle(topIndex, tmpTop, bottomIndex);
    }

    /**
     * Starts a trail: a tip vertex sits pw away along (sin a, -cos a), and a top and bottom vertex
     * sit w to each side along (cos a, sin a), with s set to 1 and 0.
     */
    public void addSegment(float x, float y, float a, float w, float pw, float v) {
        float cosalpha = (float) Math.cos(a);
        float sinalpha = (float) Math.sin(a);

        // tmp
        short tmpTop = addVertex(x - pw * -sinalpha, y - pw * cosalpha, 0, 0.5f, 0);

        // top
        topIndex = addVertex(x + w * cosalpha, y + w * sinalpha, 0, 1, v);

        // bottom
        bottomIndex = addVertex(x - w * cosalpha, y - w * sinalpha, 0, 0, v);

        // top
        addTriangle(tmpTop, topIndex, bottomIndex);

        lastAngle = a;
    }

    public void setTextureId(int t) {
        textureId = t;
    }

    @Override
    public void draw(DrawContext ctx) {
        GL10 gl = ctx.gl;

        ctx.bindTexture(textureId);

        gl.glPushMatrix();

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT,
                indexBuffer);

        gl.glPopMatrix();
    }

    public void addTriangle(short a, short b, short c) {
        indices[indexCount] = a;
        indices[indexCount + 1] = b;
        indices[indexCount + 2] = c;

        indexCount += 3;
    }

    public void upload() {
        // Each put writes from position 0 and the position is reset afterwards, so every upload
        // overwrites the front of the buffer.
        vertexBuffer.put(vertexArray, 0, vertexCount * 3);
        vertexBuffer.position(0);

        texCoordBuffer.put(texCoordArray, 0, texCount * 2);
        texCoordBuffer.position(0);

        indexBuffer.put(indices, 0, indexCount);
        indexBuffer.position(0);
    }

    /**
     * Adds a top and bottom vertex w from (x, y) and joins them to the previous slice with two
     * triangles.
     */
    public void appendSegment(float x, float y, float a, float w,
            float v) {
        // sin/cos for the slice direction
        float cosalpha = w * (float) Math.cos(a);
        float sinalpha = w * (float) Math.sin(a);

        // top
        short newTop = addVertex(x + cosalpha, y + sinalpha, 0, 1, v);

        // bottom
        short newBottom = addVertex(x - cosalpha, y - sinalpha, 0, 0, v);

        // see if we need to invert the face direction for correct front faces
        if (Math.abs(AngleUtil.shortestAngleDiff(lastAngle, a)) > Math.PI / 2) {
            addTriangle(bottomIndex, newTop, topIndex);
            addTriangle(topIndex, newTop, newBottom);
        } else {
            addTriangle(topIndex, newTop, bottomIndex);
            addTriangle(bottomIndex, newTop, newBottom);
        }

        // update data
        bottomIndex = newBottom;
        topIndex = newTop;
        lastAngle = a;
    }
}
