/*
 * A pooled holder that draws its child MeshSprite shifted right by offsetX, with the child's own
 * transform applied on top of that shift; reset only clears active.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;

import core.util.data.pool.base.PoolItem;

import javax.microedition.khronos.opengles.GL10;

public class BranchSprite extends PoolItem
{
    public boolean active;
    public int index = 0;

    public MeshSprite child;

    public float offsetX = 0f;

    @Override
    public void reset()
    {
        active = false;
    }

    public void draw(DrawContext dc)
    {
        GL10 gl;

        gl = dc.gl;

        gl.glPushMatrix();
        gl.glTranslatef(offsetX, 0f, 0f);
        child.draw(dc);
        gl.glPopMatrix();
    }


}
