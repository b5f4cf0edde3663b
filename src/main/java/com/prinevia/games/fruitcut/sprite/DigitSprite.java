/*
 * Builds a fixed row of digit quads once and afterwards only rewrites texture coordinates, so each
 * quad shows a glyph picked from one atlas. init fills the vertex and index buffers, setDigits
 * selects the glyphs and the drawn vertex count, and draw places the row using an anchor offset
 * recomputed from the current row length.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.util.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class DigitSprite extends TexturedQuad {
   protected float anchorX = 0.0F;
   protected float anchorY = 0.0F;
   protected IndexBufferWriter encoder;
   protected float baseHeight = 0.0F;
   protected float baseWidth = 0.0F;
   public int digitCount;
   protected FloatBuffer vertexFloats;
   protected Atlas atlas;
   public int slots = 0;
   protected ShortBuffer indices = null;
   public float spacing = 0.0F;

   public DigitSprite(Atlas atlas, float spacing, int count) {
      this.digitCount = 0;
      this.encoder = NullIndexWriter.INSTANCE;
      this.vertexFloats = null;
      this.init(atlas, atlas.getWidth(), atlas.getHeight(), spacing, count);
   }

   /**
    * Lays the quads out left to right, each digitWidth wide with spacing between them; width 20
    * and spacing 2 give [0,20], [22,42], [44,64]. All quads share one vertical extent, so only X
    * is set per quad.
    */
   protected void init(Atlas atlas, float digitWidth, float digitHeight, float spacing, int count) {
      this.digitCount = count;
      this.spacing = spacing;
      this.atlas = atlas;
      this.allocateBuffers(count);
      this.vertexFloats = BufferUtil.floatView(this.vertexBuffer);
      this.indices = BufferUtil.shortView(this.indexBuffer);

      this.height = digitWidth;
      this.width = digitHeight;
      this.baseWidth = digitWidth;
      this.baseHeight = digitHeight;
      this.setVertexY(this.width, 0.0F);

      short quadBase = 0;
      float left = 0.0F;
      short[] quadIndices = new short[6];
      this.vertexFloats.position(0);

      for(int digit = 0; digit < count; ++digit) {
         float right = left + digitWidth;
         this.setVertexX(left, right);
         left = right + spacing;
         this.vertexFloats.put(this.vertices);

         // Each quad owns four vertices, so its six indices are the template shifted by 4 for each
         // earlier quad; the second digit uses INDICES + 4.
         for(int k = 0; k < 6; ++k) {
            quadIndices[k] = (short)(INDICES[k] + quadBase);
         }

         this.indices.put(quadIndices);
         quadBase = (short)(quadBase + 4);
      }

      this.indices.position(0);
      this.vertexFloats.position(0);
   }

   @Override
   public void draw(DrawContext context) {
      GL10 gl = context.gl;
      this.setOrigin(this.anchorX, this.anchorY);
      boolean tinted;
      // An alpha below one fades the row by scaling all colour channels equally, and white is
      // restored afterwards only in that case.
      if(this.alpha != 1.0F) {
         tinted = true;
         gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
      } else {
         tinted = false;
      }

      context.bindTexture(this.atlas);
      gl.glPushMatrix();
      gl.glTranslatef(this.x, this.y, this.z);
      if(this.scale != 1.0F) {
         gl.glScalef(this.scale, this.scale, this.scale);
      }

      if(this.rotation != 0.0F) {
         gl.glRotatef(this.rotation, 0.0F, 0.0F, 1.0F);
      }

      // Applied after scale and rotation, so the anchor offset is scaled and rotated together with
      // the row.
      gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
      // vertexCount, set by setDigits, limits drawing to the leftmost quads that were given
      // glyphs.
      gl.glDrawElements(GL10.GL_TRIANGLES, this.vertexCount, GL10.GL_UNSIGNED_SHORT, this.indices);
      gl.glPopMatrix();
      if(tinted) {
         gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
      }

   }

   /**
    * count must be at most digitCount, and each digits entry must be a frame of the atlas; digit 3
    * reads coordinates starting at entry 96.
    */
   public void setDigits(int[] digits, int first, int count) {
      this.encoder.fillIndices(digits, first, count);
      this.texCoordBuffer.position(0);

      // each glyph has 8 texture coordinate floats (32 bytes)
      for(int end = first + count; first < end; ++first) {
         this.texCoordBuffer.put(this.atlas.frameTexCoords, digits[first] * 32, 32);
      }

      this.texCoordBuffer.position(0);
      // Stores the row's horizontal length in height, which setOrigin multiplies by the X fraction
      // to get offsetX.
      this.height = offsetFor(count);
      this.vertexCount = count * 6;
   }

   public void setAnchor(float x, float y) {
      this.anchorX = x;
      this.anchorY = y;
   }

   @Override
   public void setOrigin(float fractionX, float fractionY) {
      this.offsetX = this.height * fractionX;
      this.offsetY = this.width * fractionY;
      this.dirty = true;
   }

   /**
    * Length of count digits with gaps only between them: width 20, spacing 2 and three digits give
    * 22*3-2 = 64.
    */
   public float offsetFor(int count) {
      return (this.baseWidth + this.spacing) * count - this.spacing;
   }
}
