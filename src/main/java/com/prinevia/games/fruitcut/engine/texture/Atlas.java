package com.prinevia.games.fruitcut.engine.texture;

import com.prinevia.games.fruitcut.sprite.MeshUtils;
import com.prinevia.games.fruitcut.util.BufferUtil;

/**
 * One texture image: its content size (width x height, in logical units) inside a power-of-two
 * texture (textureWidth x textureHeight), optionally cut into a grid of rows x columns frames.
 */
public class Atlas {
    public String path;
    public float width;
    public float height;
    public float baseWidth;
    public float baseHeight;
    public float textureWidth;
    public float textureHeight;
    public float uvWidth;
    public float uvHeight;
    public float maxU;
    public float maxV;
    public float frameWidth;
    public float frameHeight;
    public int rows;
    public int columns;
    /**
     * Per-frame texture coordinates, 8 native-order floats (32 bytes) per frame.
     */
    public byte[] texCoords;
    public byte[] frameTexCoords;
    public TextureParams params;
    /**
     * GL texture name once uploaded, 0 before.
     */
    public int textureId;

    public Atlas(String path, float width, float height, float textureWidth, float textureHeight) {
        this(path, width, height, textureWidth, textureHeight, 1, 1);
    }

    public Atlas(String path, float width, float height, float textureWidth, float textureHeight, int rows, int columns) {
        this.path = path;
        this.width = this.baseWidth = width;
        this.height = this.baseHeight = height;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.rows = rows;
        this.columns = columns;
        uvWidth = maxU = width / textureWidth;
        uvHeight = maxV = height / textureHeight;
        frameWidth = cellWidth();
        frameHeight = cellHeight();
        texCoords = frameTexCoords = BufferUtil.floatsToBytes(MeshUtils.createGridCoords(this));
    }

    public float cellWidth() {
        return width / columns;
    }

    public float cellHeight() {
        return height / rows;
    }

    public float getWidth() {
        return cellWidth();
    }

    public float getHeight() {
        return cellHeight();
    }
}
