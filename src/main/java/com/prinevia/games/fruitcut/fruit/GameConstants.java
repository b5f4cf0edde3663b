package com.prinevia.games.fruitcut.fruit;

import com.prinevia.games.fruitcut.engine.Display;

/**
 * Basic constants used throughout the game.
 */
public class GameConstants extends Display
{

    // key values for the keyframe sprite

    public static final float[] SPEED_CURVE =
            {0.15f,0.45f,0.65f,0.80f,0.93f,1.00f,1.04f,1.080f,1.135f,1.07f,0.98f,0.935f,0.970f,1.000f};
    public static long TIME_LIMIT = 220000000;

    /**
     * Milliseconds of game time a blade sample stays in the stroke.
     */
    public static final long POINT_LIFETIME = 200;

    // keys

    public static String CONTINUE_PLAY_KEY= "continuePlay", RESUME_KEY= "resume";




    /**
     * Both arrays hold 0 to 9 exactly once, and the second keeps natural order.
     */
    public static final int[] SHUFFLED_INDEXES={
            2,0,7,3,6,1,4,5,8,9
    };

    public static final int[] IDENTITY_INDEXES={
            0,1,2,3,4,5,6,7,8,9
    };

}
