/*
 * Extends a composite sprite with a tail mesh whose vertical offset bounces between 0 and
 * maxSwing. updateSwing advances swingOffset by the frame delta times swingSpeed and reflects it
 * at either bound. resetSwing turns the tail on and restarts it at 0 moving down, while setState
 * turns it off. drawHead draws the head in its own rotated frame, then the tail in the shared
 * scaled frame, shifted by swingOffset.
 */
package com.prinevia.games.fruitcut.sprite;

import javax.microedition.khronos.opengles.GL10;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;
import com.prinevia.games.fruitcut.fruit.GameContext;

/**
 * A WobbleSprite is a CompositeSprite with an extra tail sprite which,
 * while active, is drawn above the head and swings up and down.
 */
public class WobbleSprite extends CompositeSprite {
    private MeshSprite tail;
    private float swingOffset = 0f;
    private boolean movingDown = true, active = false;

    private float maxSwing = 4, swingSpeed = .66f;

    public WobbleSprite(int scheme, FruitSpriteSheet node,
                        int bodyCell, int leafCell, int tailCell) {
        super(scheme, node, bodyCell, leafCell);

        tail = new MeshSprite(node, tailCell);
        tail.setOffset(-4, 0);
        tail.setPosition(22, 22);
        tail.scale = .7f;

    }


    @Override
    public void setState() {
        super.setState();
        active = false;
    }


    @Override
    public void setHeadPosition(float cx, float cy, float cz) {
        super.setHeadPosition(cx, cy, cz);
    }


    /**
     * Advance the tail's swing offset, bouncing between 0 and maxSwing.
     */
    public void updateSwing(GameContext game) {
        if (movingDown) {
            float sw = swingOffset + game.getDelta() * swingSpeed;
            if (sw > maxSwing) {
                // Overshoot is folded back rather than clamped, e.g. with maxSwing 4, an offset of
                // 3.5 and a step of 1, sw becomes 4.5, then 3.5, and the direction flips.
                sw = 2 * maxSwing - sw;
                movingDown = false;
            }
            swingOffset = sw;
        } else {
            float sw = swingOffset - game.getDelta() * swingSpeed;
            if (sw < 0) {
                // Mirrors the overshoot past zero, so -0.3 becomes 0.3 before the direction flips.
                sw = -sw;
                movingDown = true;
            }
            swingOffset = sw;
        }
    }


    public void resetSwing() {
        active = true;
        movingDown = true;
        swingOffset = 0;
    }



    @Override
    public void drawHead(DrawContext dc) {
        if (visible) {
            GL10 gl = dc.gl;
            gl.glPushMatrix();
               gl.glTranslatef(x, y, 0);
            if (scale != 1)
                gl.glScalef(scale, scale, scale);
            
            // The inner push keeps the head's rotation and offset away from the tail, which
            // inherits only the outer translation and scale.
            gl.glPushMatrix();
                if (rotationHead != 0)
                    gl.glRotatef(rotationHead, 0, 0, 1);
                gl.glTranslatef(offsetXHead, offsetYHead, 0);
                headSprite.draw(dc);
            gl.glPopMatrix();

            if (active) {
                // Applied after the inner pop, so the swing moves the tail along the unrotated y
                // axis.
                gl.glTranslatef(0, swingOffset, 0);
                tail.draw(dc);
            }
            gl.glPopMatrix();
        }
    }


}
