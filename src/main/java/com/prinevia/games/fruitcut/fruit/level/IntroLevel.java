/*
 * Sets up a four-target level with a corner pad and a framing mesh drawn behind the targets,
 * reusing the base level's grow-in, touch and slice flow. The constructor places the targets in a
 * staggered row starting from startX, and reset attaches a fruit to each one and restarts the
 * grow-in from the first target.
 */
package com.prinevia.games.fruitcut.fruit.level;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.GameConstants;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.sprite.CompositeSprite;
import com.prinevia.games.fruitcut.sprite.MeshSprite;
import com.prinevia.games.fruitcut.sprite.TexturedQuad;

public class IntroLevel extends FruitLevel {
    private float startX = -89.0F;
    private float startY = 0.0F;
    private CompositeSprite targetA = null;
    private MeshSprite pad = null;
    private TexturedQuad frame = null;
    private CompositeSprite targetC = null;
    private CompositeSprite targetD = null;
    private CompositeSprite targetB = null;

    public IntroLevel(GameContext ctx, int tracker) {
        super(ctx, tracker);
        pad = new MeshSprite(ctx.resources, 151);
        pad.setOrigin(0.0F, 0.0F);
        // With origin (0, 0) the pad's corner is set to the left and bottom screen edges, with x
        // shifted a further 5 units left.
        pad.setPosition(-GameConstants.SCREEN_WIDTH / 2 + -5.0F, -GameConstants.SCREEN_HEIGHT / 2);
        frame = new MeshSprite(game.resources, 132);
        frame.setPosition(0.0F, 80.0F);
        // Targets sit at x offsets 10, 108, 166 and 250 from startX, which gives -79, 19, 77 and
        // 161, with y alternating between higher and lower rows.
        targetA = createTarget(81, 115, 119);
        targetA.scaleX = 1.2F;
        targetA.setPosition(startX + 10.0F, startY);
        targetA.setHeadPosition(0.0F, -32.0F, -20.0F);
        targetA.setTarget(-3.0F, 20.0F, -2.2F);
        targetA.speed = 2.0F;
        targetB = createTarget(82, 116, 158);
        targetB.setPosition(startX + 108.0F, startY - 93.0F);
        targetB.setHeadPosition(0.0F, -38.0F, 0.0F);
        targetB.setTarget(4.0F, 25.0F, -2.2F);
        targetB.speed = -2.0F;
        targetC = createTarget(83, 118, 142);
        targetC.scaleX = 1.1F;
        targetC.setPosition(startX + 166.0F, startY + 20.0F);
        targetC.setHeadPosition(0.0F, -30.0F, 10.0F);
        targetC.setTarget(3.5F, 18.0F, -2.2F);
        targetC.speed = 2.0F;
        // Clearing the flag lets a touch select this target in resolveTouch and makes isBlocked
        // return false for its fruit.
        targetC.flag = false;
        targetD = createTarget(79, 117, 140);
        targetD.scaleX = 1.1F;
        targetD.setPosition(startX + 250.0F, startY - 75.0F);
        targetD.setHeadPosition(0.0F, -30.0F, 20.0F);
        targetD.setTarget(3.5F, 18.0F, -2.2F);
        targetD.speed = 2.0F;
        targetD.flag = false;
        // Index 0 is targetA, which is also where reset puts the pendulum, so a touch that misses
        // every selectable target moves the hint back to its start.
        startIndex = 0;
        targets = new CompositeSprite[]{targetA, targetB, targetC, targetD};
    }

    @Override
    public void render(DrawContext context) {
        scene.draw(context);
        pad.draw(context);
        frame.draw(context);
        super.render(context);
    }

    @Override
    public void reset() {
        // Base reset clears the old attachments first; the targets are then launched and grown in
        // again from stateIndex 0 in state 0.
        super.reset();
        timer.setOrigin(targetA.x, targetA.y);
        launchTarget(targetA, 3);
        launchTarget(targetB, 5);
        launchTarget(targetC, 0);
        launchTarget(targetD, 2);
        resetTargetState();
        state = 0;
    }
}
