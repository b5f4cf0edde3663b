package com.prinevia.games.fruitcut.sprite;

/**
 * A base class for sprites holding the common position, offset, size, scale and visibility attributes
 */
public abstract class BaseSprite
{
    public float alpha = 1f;
    public float rotation = 0f;
    public float scale = 1f;
    public boolean visible = true;
    // area occupied by the sprite
    protected float height = 0f;
    /**
     * Zero until a subclass sets a size; TexturedQuad.setOrigin multiplies these, so an origin set
     * before a size stays zero.
     */
    protected float width = 0f;
    // Common position information
    public float x = 0f;
    public float y = 0f;
    public float z = 0f;

    // origin offset applied before drawing
    protected float offsetX = 0f;
    protected float offsetY = 0f;

    public BaseSprite()
    {

    }

    public void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Set the origin offset applied before drawing
     */
    public void setOffset(float x, float y)
    {
        // Drawing subclasses apply the offset after scale and rotation, so it is in the sprite's
        // local units.
        offsetX = x;
        offsetY = y;
    }

    public float getHeight()
    {
        return height;
    }

    public float getWidth()
    {
        return width;
    }
}
