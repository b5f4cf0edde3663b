package com.prinevia.games.fruitcut.sprite;

import javax.microedition.khronos.opengles.GL10;

import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.engine.render.DrawContext;

/**
 * A ResizableSprite is a MeshSprite whose vertices and uvs can be recalculated
 * to multiply them by a given scale factor, so that the sprite represents
 * a fraction of the bounding node.
 */
public class ResizableSprite extends MeshSprite {
    protected float originX = 0, originY = 0, scaleX = 1, scaleY = 1,
            pivotX, pivotY, baseWidth, baseHeight;


    /**
     * This version doesn't need a size, since it resizes to the size of the atlas 
     * node.
     */
    public ResizableSprite(Atlas node) {
        // Sized to the atlas node's own width and height.
        this(node, node.width, node.height);
    }


    public ResizableSprite(Atlas node, float width, float height) {
        this.node = node;
        displayWidth = node.maxU;
        displayHeight = node.maxV;
        // Set the pivot first, because every setRegion call reapplies originX/originY as the
        // origin.
        setPivot(-.5f, -.5f);
        resize(width, height);
        setSize(width, height);

    }


    /**
     * Set the ResizableSprite to the given region of the atlas, with the given size.
     */
    public void setRegion(float x, float y, float w, float h) {
        pivotX = x; pivotY = y; super.setSize(w, h);
        // super.setSize fills vertices; copy them into vertexFloats and rewind.
        vertexFloats.put(vertices);
        vertexFloats.position(0);
        // Positions map to uvs through scaleX = displayWidth / width. For example, with
        // displayWidth 0.5 and width 100, the region x 0, w 50 gives u from 0 to 0.25.
        setUvX(x * scaleX, scaleX * (x + w));
        setUvY(y * scaleY, scaleY * (y + h));
        texCoordFloats.put(uvs);
        texCoordFloats.position(0);
        setOrigin(originX, originY);
    }


    @Override
    public void draw(DrawContext dc) {
        GL10 gl = dc.gl;
        dc.bindTexture(node);
        gl.glPushMatrix();
        gl.glTranslatef(x, y, z);
        if (scale != 1)
            gl.glScalef(scale, scale, scale);
        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, vertexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }


    /**
     * Set the size of this quad, using the region starting at the origin
     * of the atlas node.
     */
    @Override
    public void setSize(float width, float height) {
        // Always uses the region at the atlas origin, so pivotX and pivotY become 0.
        setRegion(0, 0, width, height);
    }


    /**
     * Recalculate the coordinates to the given width and height.
     */
    public void resize(float width, float height) {
        // dw and dh are the ratios of the new size to the previous base size; they rescale the
        // pivot.
        float dw = width / baseWidth, dh = height / baseHeight;
        baseWidth = width; baseHeight = height;
        scaleX = displayWidth / width;
        scaleY = displayHeight / height;
        setRegion(pivotX * dw, pivotY * dh, dw * this.width, dh * this.height);
    }


    /**
     * Set the origin of this ResizableSprite, and save the offsets so they
     * can be reapplied whenever the region changes.
     */
    public void setPivot(float dx, float dy) {
        originX = dx; originY = dy;
        setOrigin(dx, dy);
    }


}
