/*
 * Groups a background, a counter, one of two icons and an optional gauge under one panel
 * transform. Children are positioned in panel-local units at construction, and updateCounter moves
 * the gauge beside the counter. draw applies the panel translation and scale once, so every child
 * follows it.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;

import javax.microedition.khronos.opengles.GL10;

/**
 * Score panel using sprite attachments
 */
public class ScorePanel extends BaseSprite
{
    protected MeshSprite background =  null;

    private MeshSprite gauge = null;

    // adjust the local position of the items with respect to the panel
    private float gaugeX = 95f;
    private float gaugeY = 52f;

    protected NumberSprite counter = null;

    private float panelX = 105f;
    private float panelY = 54f;

    private MeshSprite normalIcon;
    private MeshSprite specialIcon;

    public ScorePanel(FruitSpriteSheet sheet)
    {
        this.background = new MeshSprite(sheet, 124);
        this.background.setPosition(0f, 0f);
        // Origin (0, 0) puts the background's (0, 0) corner at the panel origin.
        this.background.setOrigin(0f, 0f);

        this.counter = new NumberSprite(sheet.getAtlas(137), -1.5f, 12);
        this.counter.setPosition(panelX, panelY);
        this.counter.setAnchor(0f, -0.5f);

        this.normalIcon = new MeshSprite(sheet, 147);
        this.normalIcon.setPosition(panelX - 10f, panelY);
        // Origin (-1, -0.5) puts the icon's right edge at x and centers it vertically on y, 10
        // units left of the counter.
        this.normalIcon.setOrigin(-1f, -0.5f);

        this.specialIcon = new MeshSprite(sheet, 150);
        this.specialIcon.setPosition(panelX - 10f, panelY);
        this.specialIcon.setOrigin(-1f, -0.5f);

        this.gauge = new MeshSprite(sheet, 135);
        this.gauge.setPosition(gaugeX, gaugeY);
        this.gauge.setOrigin(0f, -0.5f);
    }

    public void updateCounter(int score)
    {
        counter.setValue(score);

        // adjust gauge position
        this.gauge.setPosition(gaugeX + this.counter.getHeight(), gaugeY);
    }


    public void draw(DrawContext dc, boolean showGauge, int phase)
    {
        GL10 gl;

        gl = dc.gl;

        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0f);

        if (scale != 1f)
        {
            gl.glScalef(scale, scale, scale);
        }

        // The background is drawn first so the other children appear on top of it.
        this.background.draw(dc);

        // Only the value 79 selects the special icon; any other phase shows the normal one.
        if (phase == 79)
        {
            this.specialIcon.draw(dc);
        }
        else
        {
            this.normalIcon.draw(dc);
        }

        this.counter.draw(dc);

        // draw gauge
        if (showGauge)
        {
            this.gauge.draw(dc);
        }

        // restore matrix
        gl.glPopMatrix();
    }
}
