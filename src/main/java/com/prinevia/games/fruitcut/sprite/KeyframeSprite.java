package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.texture.Atlas;

/**
 * A KeyframeSprite is a MeshSprite that holds a table of key values
 * and a duration.
 * <p></p>
 * The scale is the first value in the keyValues.
 */
public class KeyframeSprite extends MeshSprite {
    public float framePosition = 1;
    public int frameCount = 0, index = 0;
    public float duration = 0;
    public float[] keyValues;


    public KeyframeSprite(Atlas node, float[] keys, float dt) {
        super(node);

        keyValues = keys;
        // keys must be non-empty, because resetFrame reads keyValues[0].
        frameCount = keys.length;
        duration = dt;

        resetFrame();
    }


    /**
     * Reset the scale to keyValues[0].
     */
    public void resetFrame() {
        scale = keyValues[0];
        // Also returns framePosition to 1.
        framePosition = 1;
    }

    
}
