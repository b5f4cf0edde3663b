package com.prinevia.games.fruitcut.sprite;

import core.util.data.pool.base.ObjectPool;

public class SpritePool extends ObjectPool
{
    public SpritePool(int n)
    {
        super(n);
    }

    /**
     * allocate() delegates here, so overriding this changes which kind of BranchSprite the pool
     * creates.
     */
    protected BranchSprite createSprite()
    {
        return new BranchSprite();
    }

    /**
     * Template method to return new object instance.
     *
     * @return An object to be added to the pool.
     */
    @Override
    protected Object allocate()
    {
        return createSprite();
    }
}
