/*
 * Pairs a body and a head MeshSprite under one position: draw renders the body with scale times
 * scaleX and rotation, and drawHead renders the head with scale, rotationHead and a head offset.
 * The two calls are separate, so the caller decides when each layer is drawn. Target, angle, speed
 * and state fields are only stored here.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;

import javax.microedition.khronos.opengles.GL10;

public class CompositeSprite extends BaseSprite
{
    public boolean flag = false;

    // fruit attached to this sprite
    public Fruit attachment = null;

    public float speed = 0f;

    /**
     * setState changes this from its starting value 2 to 1.
     */
    public int stateIndex = 2;

    public float angle = 0f;

    public float rotationHead = 0f;
    
    public float targetX;
    public float targetY;
    
    public int frame = 0;
    
    public float scaleX = 1f;
    
    // Reference to resources
    public MeshSprite bodySprite;
    public MeshSprite headSprite;

    public float offsetXHead = 0f;
    public float offsetYHead = 0f;
    
    public CompositeSprite(int frame, FruitSpriteSheet sheet, int bindex, int hindex)
    {
        this.frame = frame;
        
        this.bodySprite = new MeshSprite(sheet, bindex);
        this.headSprite = new MeshSprite(sheet, hindex);
    }
    
    public void setState()
    {
        stateIndex = 1;
    }

    public void setHeadPosition(float x, float y, float r)
    {
        // The head keeps its own position, which headSprite.draw applies on top of this sprite's
        // translation.
        this.headSprite.setPosition(x, y);
        this.rotationHead = r;
    }

    public void draw(DrawContext dc)
    {
        GL10 gl;

        if (!visible)
        {
            return;
        }
        
        // Draw body

        gl = dc.gl;

        // calculate model's world coordinates
        gl.glPushMatrix();
        // Depth z is not applied here; both parts are drawn at z 0 relative to the parent matrix.
        gl.glTranslatef(x, y, 0f);

        // scaleX multiplies the uniform scale on all three axes; for example scale 2 and scaleX
        // 0.5 give 1, which skips the scale call.
        float sX = this.scale * this.scaleX;
        if (sX != 1f)
        {
            gl.glScalef(sX, sX, sX);
        }
        if (rotation != 0f)
        {
            gl.glRotatef(rotation, 0f, 0f, 1f);
        }

        this.bodySprite.draw(dc);

        // restore matrix
        gl.glPopMatrix();
    }


    public void drawHead(DrawContext dc)
    {
        GL10 gl;

        if (!visible)
        {
            return;
        }
        
        // Draw head

        gl = dc.gl;

        // calculate model's world coordinates
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0f);

        if (scale != 1f)
        {
            gl.glScalef(scale, scale, scale);
        }
        if (rotationHead != 0f)
        {
            gl.glRotatef(rotationHead, 0f, 0f, 1f);
        }

        // The offset comes after rotation, so the head swings around (x, y) at the distance given
        // by offsetXHead and offsetYHead.
        gl.glTranslatef(offsetXHead, offsetYHead, 0f);

        headSprite.draw(dc);

        // restore matrix
        gl.glPopMatrix();
    }


    public void setTarget(float x, float y, float a)
    {
        targetX = x;
        targetY = y;
        angle = a;
    }
}
