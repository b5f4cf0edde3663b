/*
 * Plays its frames once: update advances progress by speed times the frame delta and shows the
 * rounded frame.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;
import com.prinevia.games.fruitcut.fruit.GameContext;

public class LinearAnimation extends AnimatedSprite
{
    public float speed;

    public float progress;

    public LinearAnimation(FruitSpriteSheet sheet, int[] cells)
    {
        super(sheet, cells);
    }

    public int getFrameCount()
    {
        return this.frames.length;
    }

    public void update(GameContext gc)
    {
        if (!finished)
        {
            progress += speed * gc.getDelta();
            int f = Math.round(progress);
            // Example with 4 frames: progress 3.5 rounds to 4, so the sprite finishes, hides and
            // stays on frame 3.
            if (f >= this.getFrameCount())
            {
                finished = true;
                visible = false;
                f = this.getFrameCount() - 1;
            }
            setFrameIndex(f);
        }
    }
}
