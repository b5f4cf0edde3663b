/*
 * A MeshSprite sized to a whole atlas, with a life field starting at 10; its draw is
 * TexturedQuad's, unchanged.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.engine.texture.Atlas;

public class ScaledSprite extends MeshSprite
{
    public float life = 10f;

    public ScaledSprite(Atlas node)
    {
        super(node);
    }

    @Override
    public void draw(DrawContext dc)
    {
        super.draw(dc);
    }
}
