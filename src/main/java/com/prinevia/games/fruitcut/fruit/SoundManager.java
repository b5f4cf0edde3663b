package com.prinevia.games.fruitcut.fruit;

import android.content.Context;

import com.prinevia.games.fruitcut.engine.SoundPlayer;

/**
 * Holds the one sound player of the process.
 */
public class SoundManager {
    private static final int SOUND_COUNT = 19;
    private static SoundPlayer player;

    /**
     * Returns the player, made on first use, playing only when enabled.
     */
    public static SoundPlayer create(Context context, boolean enabled) {
        if (player == null) {
            player = new SoundPlayer(context.getApplicationContext(), SOUND_COUNT);
        }
        player.enabled = enabled;
        return player;
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
