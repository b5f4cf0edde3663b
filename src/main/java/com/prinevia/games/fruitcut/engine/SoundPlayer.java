/*
 * Plays short sounds by number through a SoundPool that allows four at once on the music stream.
 * The constructor looks up raw resources named sound_0 up to sound_(count-1) and loads each one it
 * finds. play starts a sound only while enabled is true, which it is not by default, and records
 * the stream so stop can end every stream started since the last stop.
 */
package com.prinevia.games.fruitcut.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

/**
 * Plays the game's short sounds by id; sound i is the raw resource sound_i. A disabled player
 * plays nothing.
 */
public class SoundPlayer {
    private final SoundPool pool;
    private final int[] sounds;
    private final ArrayList<Integer> streams = new ArrayList<Integer>();
    public boolean enabled;

    public SoundPlayer(Context context, int count) {
        pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        sounds = new int[count];
        for (int id = 0; id < count; id++) {
            int res = context.getResources().getIdentifier("sound_" + id, "raw", context.getPackageName());
            // A resource that is not found keeps 0, which play treats as nothing to play.
            sounds[id] = res == 0 ? 0 : pool.load(context, res, 1);
        }
    }

    public void play(int id) {
        // Ids outside the array are ignored rather than throwing.
        if (enabled && id >= 0 && id < sounds.length && sounds[id] != 0) {
            streams.add(pool.play(sounds[id], 1f, 1f, 1, 0, 1f));
        }
    }

    public void pause() {
        pool.autoPause();
    }

    public void resume() {
        pool.autoResume();
    }

    public void stop() {
        for (int stream : streams) {
            pool.stop(stream);
        }
        streams.clear();
    }

    public void release() {
        pool.release();
    }
}
