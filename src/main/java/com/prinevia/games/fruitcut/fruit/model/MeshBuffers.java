/*
 * Holds one mesh's GL data; draw points GL at texCoords (2 floats per vertex) and vertices (3
 * floats), then draws vertexCount vertices as unindexed triangles, reading no other field.
 */
package com.prinevia.games.fruitcut.fruit.model;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MeshBuffers {
	public ByteBuffer vertices;
	public ByteBuffer faceIndices;
	public ByteBuffer normals;
	public ByteBuffer texCoords;

	public int vertexCount = 0;

	public boolean hasGeometry = false;
	public int textureId = -1;

	public void draw(GL10 gl) {
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
	}
}
