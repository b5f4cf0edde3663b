/*
 * Draws one child mesh of a sprite group, picked through a table of frame entries, each entry with
 * its own x/y scale. The current entry is start plus index; frameIndices maps it to a child, and
 * frameScales supplies that entry's scale pair. The pair is multiplied by the group's uniform
 * scale, after translation and optional z rotation, inside a pushed matrix.
 */
package com.prinevia.games.fruitcut.fruit.slice;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.sprite.MeshSprite;
import com.prinevia.games.fruitcut.sprite.SpriteGroup;

import javax.microedition.khronos.opengles.GL10;

public class FrameSprite extends SpriteGroup {
    public float framePosition;
    public float frameRate;
    public boolean paused = false;
    protected int[] frameIndices = null;
    /**
     * Holds two floats per frame entry, x then y, so it needs at least twice as many values as
     * frameIndices.
     */
    protected float[] frameScales = null;

    public FrameSprite(MeshSprite[] sprites, int[] frameIndices, float[] frameScales) {
        super(sprites);
        this.frameIndices = frameIndices;
        this.frameScales = frameScales;
        // The group's length counts frame entries, not children, so one child can appear in
        // several frames.
        this.length = frameIndices.length;
    }

    @Override
    public void draw(DrawContext context) {
        GL10 gl = context.gl;
        int frameIdx = this.start + this.index;
        MeshSprite sprite = this.children[this.frameIndices[frameIdx]];

        gl.glPushMatrix();
        gl.glTranslatef(this.x, this.y, this.z);
        float rot = this.rotation;
        if (rot != 0.0f) {
            gl.glRotatef(rot, 0.0f, 0.0f, 1.0f);
        }

        // Each frame carries its own x/y scale pair
        float scale = this.scale;
        // For example, frame entry 3 reads the x scale from slot 6 and the y scale from slot 7.
        int scaleIdx = frameIdx * 2;
        gl.glScalef(this.frameScales[scaleIdx] * scale, this.frameScales[scaleIdx + 1] * scale, scale);
        sprite.draw(context);
        gl.glPopMatrix();
    }
}
