/*
 * Draws a textured mesh piece that waits out a delay and then fades. update moves through three
 * phases: phase 0 counts the delay down, phase 1 adds fadeRate per time unit to alpha until it
 * reaches zero, and phase 2 is the resting end state. draw applies translation, rotation, scale,
 * mesh offset and alpha. start makes the piece visible at full alpha in phase 0 but does not
 * change delay or fadeRate, so set those first.
 */
package com.prinevia.games.fruitcut.fruit.slice;

import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.sprite.MeshSprite;

import javax.microedition.khronos.opengles.GL10;

public class FruitPiece extends MeshSprite {
    /**
     * Alpha change per time unit. A negative value fades the piece out, and zero keeps alpha where
     * it is.
     */
    public float fadeRate = 0.0f;
    /**
     * Remaining wait before fading starts. Phase 0 subtracts each update's delta from it.
     */
    public float delay = 0.0f;
    public int phase = 0;

    public FruitPiece(FruitSpriteSheet sheet, int index) {
        super(sheet, index);
    }

    public FruitPiece(Atlas atlas) {
        super(atlas);
    }

    /**
     * Shows the piece again from full alpha.
     */
    public void start() {
        this.phase = 0;
        this.finished = false;
        this.visible = true;
        this.alpha = 1.0f;
    }

    @Override
    public void draw(DrawContext context) {
        this.onBeforeDraw();
        GL10 gl = context.gl;
        context.bindTexture(this.node);
        gl.glPushMatrix();

        // Translate to sprite position
        gl.glTranslatef(this.x, this.y, this.z);

        // Apply rotation if any
        float rot = this.rotation;
        if (rot != 0.0f) {
            gl.glRotatef(rot, 0.0f, 0.0f, 1.0f);
        }

        // Apply scale if not 1.0
        float scale = this.scale;
        if (scale != 1.0f) {
            gl.glScalef(scale, scale, scale);
        }

        // Translate by mesh offset
        gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);

        // Apply alpha if not 1.0
        float alpha = this.alpha;
        if (alpha != 1.0f) {
            // Setting all four channels to alpha darkens the color along with the transparency.
            gl.glColor4f(alpha, alpha, alpha, alpha);
        }

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordFloats);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
        // The index count is the index buffer's capacity, so the whole buffer is drawn.
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT, this.indexShorts);

        // Reset alpha color if needed
        if (alpha != 1.0f) {
            // Restores white so later draws sharing this GL state are not tinted.
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }

        gl.glPopMatrix();
    }

    public void update(GameContext context) {
        float delta = context.getDelta();
        // Phase 0 waits out the delay, phase 1 changes alpha by fadeRate per time unit, and phase 2
        // does nothing. With fadeRate -0.002 and delta 16, alpha drops 0.032 per update.
        switch (this.phase) {
            case 0:
                this.delay -= delta;
                // The fade starts on the same update the delay runs out and uses the full delta.
                // With delay 10 and delta 16, delay reaches -6, is clamped to 0, and alpha moves
                // by 16 × fadeRate.
                if (this.delay <= 0.0f) {
                    this.phase = 1;
                    float newAlpha = delta * fadeRate + this.alpha;
                    this.delay = 0.0f;
                    // If alpha hits zero here, the piece is marked finished but stays in phase 1.
                    // With a negative fadeRate, the next update moves it to phase 2.
                    if (newAlpha <= 0.0f) {
                        this.finished = true;
                        this.alpha = 0.0f;
                    } else {
                        this.alpha = newAlpha;
                    }
                }
                break;
            case 1:
                float nextAlpha = delta * fadeRate + this.alpha;
                if (nextAlpha <= 0.0f) {
                    this.finished = true;
                    this.phase = 2;
                    this.alpha = 0.0f;
                } else {
                    this.alpha = nextAlpha;
                }
                break;
            case 2:
                break;
        }
    }
}
