/*
 * Plain settings record for one loadable object: baseSize and meshes from the data file, plus
 * scale, ids, texture frame lists, flags, radius and speed that ModelCatalog fills in.
 */
package com.prinevia.games.fruitcut.fruit.model;

import app.math.Vector3;

public class ObjectModel {
	public float baseSize;
	public float radius;
	public boolean sliceable = false;
	public boolean isBomb = false;
	public int[] textureIds;
	public int[] secondaryTextureIds;
	
	public MeshBuffers mesh = null;
	public MeshBuffers[] parts = null;

	public Vector3 axis = new Vector3(1.0, 0.0, 0.0);
	
	public float scale = 1;
	public int kind = 0;
	public int group = 0;
	public int modelId = -1;
	public float speed;

	public ObjectModel() {
		baseSize = 0;
		textureIds = null;
		secondaryTextureIds = null;
	}
}
