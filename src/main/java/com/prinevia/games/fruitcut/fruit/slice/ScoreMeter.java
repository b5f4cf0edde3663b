/*
 * Draws a gauge made of a base, a needle stretched by progress, and a cap on top. setTarget stores
 * the limit and puts the needle back at its rest length. advance maps a value onto a needle length
 * between targetPos and targetPos plus fullAngle, and reports whether the value went past the
 * limit. draw resizes the needle to the last length computed.
 */
package com.prinevia.games.fruitcut.fruit.slice;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;
import com.prinevia.games.fruitcut.sprite.BaseSprite;
import com.prinevia.games.fruitcut.sprite.MeshSprite;
import com.prinevia.games.fruitcut.sprite.ResizableSprite;

import javax.microedition.khronos.opengles.GL10;

public class ScoreMeter extends BaseSprite {
    private MeshSprite base;
    private ResizableSprite needle;
    private MeshSprite cap;
    private float fullAngle = 45.0F;
    private float targetPos;
    private float shownPos;
    private float limit;

    public ScoreMeter(FruitSpriteSheet sheet) {
        // This runs while targetPos still holds its default 0, so shownPos starts at 0 and the
        // rest length becomes 2.
        this.shownPos = this.targetPos;
        this.targetPos = 2.0F;

        Atlas baseAtlas = sheet.getAtlas(159);
        Atlas needleAtlas = sheet.getAtlas(161);
        Atlas capAtlas = sheet.getAtlas(160);

        this.base = new MeshSprite(baseAtlas);
        this.base.setOrigin(-0.5F, -1.0F);

        this.needle = new ResizableSprite(needleAtlas);
        this.needle.setSize(needleAtlas.height, 40.0F);
        this.needle.setPivot(-0.5F, -1.0F);

        this.cap = new MeshSprite(capAtlas);
        this.cap.setOrigin(-0.5F, -1.0F);

        // The meter takes its size from the needle atlas.
        this.height = needleAtlas.height;
        this.width = needleAtlas.width;
    }

    public void setTarget(float target) {
        this.shownPos = this.targetPos;
        this.limit = target;
    }

    public void draw(DrawContext context) {
        GL10 gl = context.gl;
        gl.glPushMatrix();
        gl.glTranslatef(this.x, this.y, 0.0F);
        this.base.draw(context);
        this.needle.setSize(this.height, this.shownPos);
        this.needle.draw(context);
        this.cap.draw(context);
        gl.glPopMatrix();
    }

    public boolean advance(float value) {
        // With a limit of 0, any positive value takes this branch.
        if (value > this.limit) {
            this.shownPos = this.targetPos + this.fullAngle;
            return true;
        }

        // With limit 45000 and value 22500, the length is 2 + 45 × 0.5 = 24.5.
        this.shownPos = this.targetPos + this.fullAngle * value / this.limit;
        return false;
    }
}
