/*
 * Builds a grid of quads that all show the same atlas frame, packing vertices, indices and texture
 * coordinates for every cell in one pass. The constructor sets rows to 1, so it yields a single
 * row of columns cells separated by gap.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.util.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GridSprite extends TexturedQuad {
   protected int columns;
   protected float gap;
   protected ShortBuffer indices;
   protected int rows;
   protected FloatBuffer vertexFloats;
   protected float cellWidth;
   protected float cellHeight;

   public GridSprite(Atlas atlas, float gap, int columns) {
      rows = 1;
      this.columns = 1;
      indices = null;
      vertexFloats = null;

      this.columns = columns;
      buildGrid(atlas, atlas.frameWidth, atlas.frameHeight, gap);
   }

   protected void buildGrid(Atlas atlas, float width, float height, float gap) {
      this.gap = gap;
      node = atlas;
      allocateBuffers(rows * columns);
      vertexFloats = BufferUtil.floatView(vertexBuffer);
      indices = BufferUtil.shortView(indexBuffer);

      cellWidth = width;
      cellHeight = height;
      float top = 0.0F;
      int quadBase = 0;
      short[] quadIndices = new short[6];
      float[] quadCoords = new float[8];
      MeshUtils.setQuadCoords(quadCoords, node);
      // The frame's eight coordinates are converted to native-order bytes once and then copied
      // into texCoordBuffer for every cell.
      byte[] coordBytes = BufferUtil.floatsToBytes(quadCoords);
      texCoordBuffer.position(0);
      vertexFloats.position(0);

      for(int row = 0; row < rows; ++row) {
         // Rows stack directly with no gap, while columns advance by cellWidth plus gap.
         float bottom = top + cellHeight;
         float left = 0.0F;
         this.setVertexY(top, bottom);

         for(int column = 0; column < columns; ++column) {
            float right = left + cellWidth;
            this.setVertexX(left, right);
            left = right + this.gap;
            vertexFloats.put(this.vertices);

            for(int k = 0; k < 6; ++k) {
               quadIndices[k] = (short)(INDICES[k] + quadBase);
            }

            indices.put(quadIndices);
            quadBase = (short)(quadBase + 4);
            texCoordBuffer.put(coordBytes);
         }

         top = bottom;
      }

      indices.position(0);
      vertexFloats.position(0);
      texCoordBuffer.position(0);
      // Row length with gaps only between cells: three columns of width 10 and gap 2 give 12*3-2 =
      // 34. Each cell adds six indices to vertexCount.
      height = (cellWidth + this.gap) * columns - this.gap;
      width = cellHeight * rows;
      vertexCount = rows * 6 * columns;
   }
}
