package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.texture.Atlas;

/**
 * Helper class for MeshSprites.
 */
public class MeshUtils {


    /**
     * Fill the eight uv values of a quad spanning (u, v) to (U, V).
     */
    public static void setQuadCoords(float[] uvs, float u, float v, float U, float V) {
        // Corner order is (u,v), (u,V), (U,V), (U,v).
        uvs[0] = uvs[2] = u; uvs[4] = uvs[6] = U;
        uvs[1] = uvs[7] = v; uvs[3] = uvs[5] = V;
    }


    public static void setQuadCoords(float[] uvs, Atlas node) {
        // Covers the whole node, from 0,0 to maxU,maxV.
        setQuadCoords(uvs, 0, 0, node.maxU, node.maxV);
    }


    /**
     * Create an array of u,v coordinates that details a grid of coordinates
     * within an atlas node image. The source image rectangle
     * is divided into rows and columns. The uv coordinates of each
     * cell are filled in, in order from left to right and top to bottom.
     */
    public static float[] createGridCoords(Atlas atlas) {
        int rowCount = atlas.rows, columnCount = atlas.columns;
        float[] uvs = new float[rowCount * columnCount * 8];
        // Cell size as a fraction of the texture. A 64-pixel cell in a 256-pixel texture gives
        // 0.25.
        float xStep = atlas.cellWidth() / atlas.textureWidth, yStep = atlas.cellHeight() / atlas.textureHeight;
        int pos = 0;

        // Rows are counted down with i; edges advance by repeated addition, so float error
        // accumulates across the row.
        for (float top = 0f, bottom = yStep, i = rowCount; --i >= 0; top = bottom, bottom += yStep) {
            for (float left = 0f, right = xStep, j = columnCount; --j >= 0; left = right, right += xStep) {
                // Uses the same corner order as setQuadCoords.
                uvs[pos + 2] = uvs[pos] = left;
                uvs[pos + 7] = uvs[pos + 1] = top;
                uvs[pos + 6] = uvs[pos + 4] = right;
                uvs[pos + 5] = uvs[pos + 3] = bottom;
                pos += 8;
            }
        }
        return uvs;
    }

}
