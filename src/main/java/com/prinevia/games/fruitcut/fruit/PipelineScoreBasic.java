package com.prinevia.games.fruitcut.fruit;

import com.prinevia.games.fruitcut.fruit.slice.FruitPiece;

/**
 * The Pipeline mode before it is unlocked, and the helper that shows a tip piece of a starting
 * mode for a while before it fades.
 */
public class PipelineScoreBasic extends FruitStage {
    public PipelineScoreBasic(GameContext game) {
        super(game);
    }

    /**
     * Shows the piece, holds it for 60 delta units, then fades it out.
     */
    public static void addPiece(FruitPiece piece) {
        piece.start();
        piece.delay = 60.0f;
        piece.fadeRate = -0.02f;
    }
}
