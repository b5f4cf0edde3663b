/*
 * Holds a list of mesh sprites and draws one of them, chosen by index relative to start, under the
 * group's own position, scale and rotation. Either constructor sets start to 0 and end to the
 * child count, and update sets the origin on every child in that range.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;

import javax.microedition.khronos.opengles.GL10;

public class SpriteGroup extends BaseSprite {
   public int index = 0;
   protected int length = 0;
   public int start = 0;
   public int end = 0;
   public MeshSprite[] children = null;

   public SpriteGroup(FruitSpriteSheet sheet, int[] frameIds) {
      int i = 0;
      MeshSprite[] created = new MeshSprite[frameIds.length];

      while(true) {
         MeshSprite[] result = created;
         if(i >= created.length) {
            this.children = result;
            this.start = 0;
            this.end = this.length = this.children.length;
            return;
         }

         // Child i shows frame frameIds[i], so indices passed to drawChild follow the order of
         // frameIds.
         created[i] = new MeshSprite(sheet.getAtlas(frameIds[i]));
         ++i;
      }
   }

   public SpriteGroup(MeshSprite[] children) {
      this.children = children;
      this.start = 0;
      this.end = this.length = this.children.length;
   }

   public int getLength() {
      return this.length;
   }

   @Override
   public void setPosition(float x, float y) {
      this.x = x;
      this.y = y;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public void drawChild(int child, DrawContext context) {
      GL10 gl = context.gl;
      gl.glPushMatrix();
      // The group transform is pushed around the child's own draw, so the child is placed relative
      // to the group and the matrix stack is left as it was found.
      gl.glTranslatef(this.x, this.y, 0.0F);
      if(this.scale != 1.0F) {
         gl.glScalef(this.scale, this.scale, this.scale);
      }

      if(this.rotation != 0.0F) {
         gl.glRotatef(this.rotation, 0.0F, 0.0F, 1.0F);
      }

      this.children[child + this.start].draw(context);
      gl.glPopMatrix();
   }

   public void draw(DrawContext context) {
      this.drawChild(this.index, context);
   }

   public void update(float first, float second) {
      for(int i = this.start; i < this.end; ++i) {
         this.children[i].setOrigin(first, second);
      }

   }
}
