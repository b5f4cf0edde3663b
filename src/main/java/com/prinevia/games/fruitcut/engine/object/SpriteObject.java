/*
 * A pooled object that keeps a centre position, a depth z and a velocity as floats, with accessors
 * for each. z has a getter but no setter here, so it changes only through the protected field in
 * subclasses.
 */
package com.prinevia.games.fruitcut.engine.object;

import core.util.data.pool.base.PoolItem;

/**
 * A pooled object with a position and a velocity.
 */
public class SpriteObject extends PoolItem {
    protected float centerX;
    protected float centerY;
    protected float z;
    protected float velocityX;
    protected float velocityY;

    public float getX() {
        return centerX;
    }

    public float getY() {
        return centerY;
    }

    public float getZ() {
        return z;
    }

    public void setX(float x) {
        centerX = x;
    }

    public void setY(float y) {
        centerY = y;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }
}
