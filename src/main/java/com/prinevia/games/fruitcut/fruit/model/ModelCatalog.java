/*
 * Loads the game's object models from three asset files and arranges them into an 11-slot table
 * with per-slot render and motion settings. loadModels parses one file with the inherited
 * readMesh, setting the shared fileOrder from the file's first byte. loadAll calls it three times
 * with one 128 KiB scratch array, then picks models by index, fills their fields and derives
 * speed. Constructing a catalog publishes it in the static catalog field, and the inherited
 * constructor stores it in instance as well. getModel serves the table after loadAll.
 */
package com.prinevia.games.fruitcut.fruit.model;

import android.content.res.Resources;

import com.prinevia.games.fruitcut.util.BufferUtil;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class ModelCatalog extends AbstractModelReader {

	private ObjectModel[] models = null;
	
	public static ModelCatalog catalog = null;
	

	public static final int[] fruitFrames = new int[] { 1, 3, 4, 6, 7, 8, 9 };
	public static final int[] halfFrames = new int[] { 0, 2 };
	public static final int[] bombFrames = new int[] { 5 };
	public static final int[] comboFrames = new int[] { 0, 2, 5 };

	public ModelCatalog() {
		catalog = this;
	}

	/**
	 * Fixed per-id factor for ids 0 to 9; any other id gives 1. For example, speedMultiplier(5) is
	 * 1.6 and speedMultiplier(10) is 1.
	 */
	public static float speedMultiplier(int modelId) {
		float value;
		switch (modelId) {
		case 0:
		case 1:
			value = 1.2F;
			break;
		case 2:
		case 7:
			value = 1.3F;
			break;
		case 3:
		case 9:
			value = 1.25F;
			break;
		case 4:
			value = 1.15F;
			break;
		case 5:
			value = 1.6F;
			break;
		case 6:
			value = 1.35F;
			break;
		case 8:
			value = 1.4F;
			break;
		default:
			value = 1;
			break;
		}
		return value;
	}

	/**
	 * speed is baseSize times the slot's scale times factor; it depends on scale, so it must run
	 * after loadAll has set scale.
	 */
	private void applySpeed(ObjectModel model, float factor) {
		model.speed = (model.baseSize * model.scale) * factor;
	}

	private ObjectModel[] loadModels(Resources resources, String filename, byte[] buffer) {
		try {
			// File layout: one byte-order byte (1 means big-endian, anything else little-endian),
			// one model-count byte, then per model a 4-byte baseSize, the main mesh, a part-count
			// byte and that many part meshes. Counts read with read() are single bytes, so there
			// are at most 255 models or parts. On IOException the stack trace is printed and null
			// is returned.
			InputStream is = resources.getAssets().open(filename, 3);
			int firstByte = is.read();
			if (firstByte == 1) {
				fileOrder = ByteOrder.BIG_ENDIAN;
			} else {
				fileOrder = ByteOrder.LITTLE_ENDIAN;
			}
			int count = is.read();
			ObjectModel[] mods = new ObjectModel[count];
			for (int j = 0; j < count; ++j) {
				ObjectModel objectModel = new ObjectModel();
				int length = 4;
				readFully(is, length, buffer);
				objectModel.baseSize = Float.intBitsToFloat(BufferUtil.bytesToInt(buffer));
				
				MeshBuffers mesh = new MeshBuffers();
				readMesh(mesh, is, buffer);
				objectModel.mesh = mesh;
				
				int numParts = is.read();
				MeshBuffers[] parts = new MeshBuffers[numParts];
				for (int k = 0; k < numParts; ++k) {
					MeshBuffers part = new MeshBuffers();
					readMesh(part, is, buffer);
					parts[k] = part;
				}
				objectModel.parts = parts;
				mods[j] = objectModel;
			}
			is.close();
			return mods;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void loadAll(Resources resources) {
		// One scratch array is reused for every block, so each readMesh block must fit: a float
		// block is limited to 32768 values (131072 / 4).
		byte[] buffer = new byte[131072];
		ObjectModel[] models3d = loadModels(resources, "model3d.data", buffer);
		ObjectModel[] bombs = loadModels(resources, "bomb.data", buffer);
		ObjectModel[] append = loadModels(resources, "append.data", buffer);
		// Slots 0 to 9 take fruit models and slot 10 the bomb; slots 3 and 9 come from append.data
		// (its models 1 and 0). modelId is later bound as a texture id by Fruit.drawPart.
		this.models = new ObjectModel[11];
		
		this.models[0] = models3d[0];
		this.models[0].modelId = 2;
		this.models[0].scale = 2.9F;
		this.models[0].kind = 3;
		this.models[0].group = 0;
		this.models[0].textureIds = FruitSpriteSheet.juiceFlyRedFrames;
		this.models[0].secondaryTextureIds = FruitSpriteSheet.juiceRedFrames;
		this.models[0].sliceable = true;
		
		this.models[1] = models3d[1];
		this.models[1].modelId = 96;
		this.models[1].scale = 1.4F;
		this.models[1].kind = 2;
		this.models[1].group = 1;
		this.models[1].textureIds = FruitSpriteSheet.juiceFlyYellowFrames;
		this.models[1].secondaryTextureIds = FruitSpriteSheet.juiceKiwiFrames;
		this.models[1].sliceable = true;

		this.models[2] = models3d[2];
		this.models[2].modelId = 97;
		this.models[2].scale = 2.1F;
		this.models[2].kind = 2;
		this.models[2].group = 2;
		this.models[2].textureIds = FruitSpriteSheet.juiceFlyKiwiFrames;
		this.models[2].secondaryTextureIds = FruitSpriteSheet.juiceKiwiFrames;
		this.models[2].sliceable = true;

		this.models[3] = append[1];
		this.models[3].modelId = 98;
		this.models[3].scale = 2.3F;
		this.models[3].kind = 1;
		this.models[3].group = 3;
		this.models[3].textureIds = FruitSpriteSheet.juiceFlyGreenFrames;
		this.models[3].secondaryTextureIds = FruitSpriteSheet.juiceGreenFrames;
		this.models[3].sliceable = true;

		this.models[4] = models3d[4];
		this.models[4].modelId = 107;
		this.models[4].scale = 2.4F;
		this.models[4].kind = 2;
		this.models[4].group = 4;
		this.models[4].textureIds = FruitSpriteSheet.juiceFlyYellowFrames;
		this.models[4].secondaryTextureIds = FruitSpriteSheet.juiceKiwiFrames;
		this.models[4].sliceable = false;

		this.models[5] = models3d[5];
		this.models[5].modelId = 108;
		this.models[5].scale = 1.8F;
		this.models[5].kind = 1;
		this.models[5].group = 5;
		this.models[5].textureIds = FruitSpriteSheet.juiceFlyRedFrames;
		this.models[5].secondaryTextureIds = FruitSpriteSheet.juiceRedFrames;
		this.models[5].sliceable = false;

		this.models[6] = models3d[6];
		this.models[6].modelId = 109;
		this.models[6].scale = 1.7F;
		this.models[6].kind = 2;
		this.models[6].group = 6;
		this.models[6].textureIds = FruitSpriteSheet.juiceFlyRedFrames;
		this.models[6].secondaryTextureIds = FruitSpriteSheet.juiceRedFrames;
		this.models[6].sliceable = true;

		this.models[7] = models3d[7];
		this.models[7].modelId = 1;
		this.models[7].scale = 2.4F;
		this.models[7].kind = 2;
		this.models[7].group = 6;
		this.models[7].textureIds = FruitSpriteSheet.juiceFlyBoluoFrames;
		this.models[7].secondaryTextureIds = FruitSpriteSheet.juiceBoluoFrames;
		this.models[7].sliceable = true;

		this.models[8] = models3d[8];
		this.models[8].modelId = 110;
		this.models[8].scale = 2.2F;
		this.models[8].kind = 2;
		this.models[8].group = 6;
		this.models[8].textureIds = FruitSpriteSheet.juiceFlyWhiteFrames;
		this.models[8].secondaryTextureIds = FruitSpriteSheet.juiceWhiteFrames;
		this.models[8].sliceable = true;

		this.models[9] = append[0];
		this.models[9].modelId = 166;
		this.models[9].scale = 2.2F;
		this.models[9].kind = 2;
		this.models[9].group = 6;
		this.models[9].textureIds = FruitSpriteSheet.juiceFlyYellowFrames;
		this.models[9].secondaryTextureIds = FruitSpriteSheet.juiceKiwiFrames;
		this.models[9].sliceable = true;

		this.models[10] = bombs[0];
		this.models[10].isBomb = true;
		this.models[10].modelId = 0;
		this.models[10].scale = 2.08F;
		this.models[10].kind = 0;
		this.models[10].group = -1;
		this.models[10].textureIds = FruitSpriteSheet.juiceFlyRedFrames;
		this.models[10].secondaryTextureIds = FruitSpriteSheet.juiceRedFrames;
		this.models[10].sliceable = true;

		// Base speeds come first, then the extra multipliers below. For example, slot 5 ends at
		// baseSize * 1.8 * 0.91 * 0.36 = baseSize * 0.58968, and slot 7 at baseSize * 2.4 * 1 *
		// 0.42 = baseSize * 1.008.
		applySpeed(this.models[0], 0.91F);
		applySpeed(this.models[1], 0.91F);
		applySpeed(this.models[2], 0.96F);
		applySpeed(this.models[3], 0.91F);
		applySpeed(this.models[5], 0.91F);
		applySpeed(this.models[6], 0.91F);
		applySpeed(this.models[8], 0.98F);
		applySpeed(this.models[4], 0.94F);
		applySpeed(this.models[7], 1);
		applySpeed(this.models[10], 1);
		applySpeed(this.models[9], 1);
		
		this.models[10].speed = this.models[10].speed * 0.56F;
		this.models[1].speed = this.models[1].speed * 0.75F;
		this.models[7].speed = this.models[7].speed * 0.42F;
		// Only slots 4, 5 and 7 get a radius here; the others keep ObjectModel's default of 0,
		// which the slice shapes then use as their radius.
		this.models[7].radius = 26;
		this.models[4].radius = 14.25F;
		this.models[5].speed = this.models[5].speed * 0.36F;
		this.models[5].radius = 27;
	}

	/**
	 * There is no bounds check: n must be 0 to 10 and loadAll must have run, otherwise the array
	 * access throws.
	 */
	public ObjectModel getModel(int n) {
		return this.models[n];
	}
}
