package com.prinevia.games.fruitcut.fruit.effects;

import com.prinevia.games.fruitcut.engine.scene.BaseSpawner;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.sprite.MeshSprite;
import com.prinevia.games.fruitcut.sprite.PulseSprite;
import com.prinevia.games.fruitcut.sprite.NumberSprite;
import com.prinevia.games.fruitcut.fruit.GameConstants;
import com.prinevia.games.fruitcut.fruit.GameContext;

/**
 * Composite element made of a pulse sprite, two number sprites and two
 * meshes. The handle mesh is hidden while the game is paused.
 */
public class Hanger extends BaseSpawner {

    private boolean paused;
    private PulseSprite swingSprite = null;
    private NumberSprite upperFrameSprite = null;
    private MeshSprite chainMesh = null;
    private NumberSprite lowerFrameSprite = null;
    private MeshSprite handleMesh = null;

    private float upperOffset = -15F;
    private float lowerOffset = -40F;
    /**
     * posX sits 2 units past half the screen width and posY 6 units inside half the height; a 480
     * by 800 screen gives (-242, 394).
     */
    private float posX = -GameConstants.SCREEN_WIDTH / 2 - 2;
    private float posY = GameConstants.SCREEN_HEIGHT / 2 - 6;

    public Hanger(GameContext context) {
        super(context);
        swingSprite = new PulseSprite(game.resources, 129, 3F, 1.2f);
        // The upper number sprite shares this y offset and sits at x equal to this sprite's
        // height, so the two form one row.
        swingSprite.setPosition(5F + swingSprite.getHeight() / 2.0f, upperOffset);
        swingSprite.scale = 0.9f;
        swingSprite.timer = 0;
        upperFrameSprite = new NumberSprite(game.getAsset(138), -1.5F, 10);
        upperFrameSprite.setPosition(swingSprite.getHeight(), upperOffset);
        upperFrameSprite.setAnchor(0.0F, -.5f);
        chainMesh = new MeshSprite(game.resources, 162);
        chainMesh.setPosition(3F, lowerOffset);
        chainMesh.setOrigin(0.0F, -.5f);
        lowerFrameSprite = new NumberSprite(game.getAsset(139), -1F, 10);
        // Placed like the upper pair: it uses the chain mesh's y offset, and its x comes from the
        // chain mesh height.
        lowerFrameSprite.setPosition(chainMesh.getHeight(), lowerOffset);
        lowerFrameSprite.setAnchor(0.0F, -.5f);
        handleMesh = new MeshSprite(game.getAsset(141));
        handleMesh.setOrigin(0.0F, 0.0F);
        // Origin (0,0) puts the mesh corner at the screen corner. It is drawn after the matrix
        // pop, so posX and posY do not move it.
        handleMesh.setPosition(-GameConstants.SCREEN_WIDTH / 2f, -GameConstants.SCREEN_HEIGHT / 2f);
    }

    /** Triggers the pulse sprite. */
    @Override
    public void advance() {
        swingSprite.trigger();
    }

    /** Shows the score in the upper number sprite. */
    public void setScore(int value) {
        upperFrameSprite.setValue(value);
    }

    /** Renders the full element, hiding the handle mesh when paused. */
    @Override
    public void render(DrawContext c) {

        // Push and pop keep the group translation out of the handle mesh and any later draws.
        c.gl.glPushMatrix();

        c.gl.glTranslatef(posX, posY, 0.0f);

        // Draw order sets the layering: each sprite covers the one before, so the pulse sprite
        // ends up on top.
        chainMesh.draw(c);

        lowerFrameSprite.draw(c);

        upperFrameSprite.draw(c);

        swingSprite.draw(c);

        c.gl.glPopMatrix();

        if (!paused) {
            handleMesh.draw(c);
        }
    }

    /** Advances the pulse timer and refreshes the paused flag. */
    @Override
    public void update(GameContext context) {
        // The paused flag is only as fresh as the last update or setPaused call; render reads the
        // flag, not the context.
        this.swingSprite.timer -= context.getDelta();
        paused = context.isPaused();
    }

    /** Renders only the handle mesh, unless paused. */
    public void renderHook(DrawContext c) {
        // render already draws the handle, so calling both in one frame draws it twice.
        if (!paused) {
            handleMesh.draw(c);
        }
    }

    /** Updates the paused flag that controls handle visibility. */
    public void setPaused(GameContext context) {
        paused = context.isPaused();

    }

    /** Shows the best score in the lower number sprite. */
    public void setBestScore(int value) {
        lowerFrameSprite.setValue(value);
    }
}
