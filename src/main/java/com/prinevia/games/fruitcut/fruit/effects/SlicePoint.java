package com.prinevia.games.fruitcut.fruit.effects;

import core.util.data.pool.base.PoolItem;

/**
 * One sample of the blade: where it was, how it moved, when, and the hit shape built for it.
 */
public class SlicePoint extends PoolItem {
    public float x;
    public float y;
    public float velocityX;
    public float velocityY;
    /**
     * Direction in degrees.
     */
    public float degrees;
    /**
     * Length of the segment that ended here.
     */
    public float weight;
    /**
     * Direction in radians.
     */
    public float angle;
    public boolean active;
    public long timestamp;
    public c.c.a.b.d shape;
}
