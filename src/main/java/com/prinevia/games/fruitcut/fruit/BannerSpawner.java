/*
 * Adds a banner piece to the fruit-strip mode and places it near the top-right of the design area,
 * using the sizes of two atlases. The banner is handed to PipelineScoreBasic.addPiece in three
 * cases: a sliced fruit that the current strip does not consume, a reset, or a refresh that finds
 * the strip neither empty nor full. Otherwise slicing, refreshing and round advancing follow the
 * FruitSpawner logic.
 */
package com.prinevia.games.fruitcut.fruit;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.fruit.effects.SlicePoint;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.fruit.slice.FruitPiece;

public class BannerSpawner extends FruitSpawner {

    private FruitPiece banner;

    public BannerSpawner(GameContext context) {
        super(context);


        Atlas bannerAtlas = this.game.resources.getAtlas(157);

        // The anchor starts 15 units in from the right half-width, loses a tenth of the banner's
        // inner width (its width less 20), then moves back 10 units.
        float offsetX = GameConstants.DESIGN_WIDTH / 2 - 10 - 5;
        offsetX -= (bannerAtlas.width - 20) / 10f;

        offsetX += 10;

        float offsetY = GameConstants.DESIGN_HEIGHT / 2 - bannerAtlas.height - 5;

        offsetY += 3;

        Atlas atlas = this.game.resources.getAtlas(154);


        // Subtracting the piece's own width and height from the anchor moves the piece so its far
        // corner meets the anchor point.
        float x = offsetX - atlas.width;
        float y = offsetY - atlas.height;

        this.banner = new FruitPiece(atlas);
        this.banner.start();
        this.banner.setPosition(x, y);
    }


    private void addBannerPiece() {

        PipelineScoreBasic.addPiece(this.banner);

    }


    @Override
    public void draw(DrawContext context) {
        super.draw(context);
        // The null check guards drawing only; once the piece reports finished it is no longer
        // drawn.
        if (this.banner != null && !this.banner.finished) {
            this.banner.draw(context);
        }
    }


    @Override
    public void onSliced(Fruit fruit, SlicePoint effect) {
        objectLayer.spawnFruit(fruit, effect);
        effects.spawnFruit(fruit, effect);
        fruit.setGravity(-2.2f);

        // Unlike the base class, this uses the result of consume: when it returns false for the
        // sliced fruit's id, a banner piece is added.
        if (!this.currentStrip.consume(fruit.fruitId)) {
            this.addBannerPiece();
        }

        // An empty strip schedules a round advance 400 clock units later, which tickSpawn
        // performs.
        if (isStripReady()) {
            this.nextRefreshTime = this.gameClock.getTime() + 400;
        }
    }


    @Override
    public void update(GameContext context) {

        super.update(context);
        this.banner.update(context);

    }

    @Override
    public void reset() {
        super.reset();
        addBannerPiece();
    }


    @Override
    protected void tickSpawn() {

        if (needsRefresh) {
            if (isStripReady()) {
                round.advance(this);
            } else {
                // Before an incomplete strip is cleared, a banner piece is added, but only if the
                // strip is not full.
                if (!this.currentStrip.isFull()) {
                    this.addBannerPiece();
                }

                this.currentStrip.reset();
            }
            needsRefresh = false;
        } else if (gameClock.getTime() > nextRefreshTime && isStripReady()) {
            round.advance(this);
            // Parking the time at Long.MAX_VALUE stops repeat advances until a later slice
            // schedules a new time.
            nextRefreshTime = Long.MAX_VALUE;
        }
    }


}
