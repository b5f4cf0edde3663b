/*
 * A MeshSprite built from one sheet cell that also carries a public flashTimer.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;

public class FlashSprite extends MeshSprite
{
    public FlashSprite(FruitSpriteSheet sheet, int node)
    {
        super(sheet, node);
    }

    public float flashTimer = 0f;
}
