package com.prinevia.games.fruitcut.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.prinevia.games.fruitcut.engine.Display;
import com.prinevia.games.fruitcut.engine.core.BaseGameContext;

/**
 * An activity whose handler runs posted codes through handleMessage on the UI thread, and whose
 * game context is ticked once a frame.
 */
public class BaseActivity extends Activity {
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };
    private BaseGameContext gameContext;

    protected boolean handleMessage(Message msg) {
        return false;
    }

    public void postMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void setGameContext(BaseGameContext gameContext) {
        this.gameContext = gameContext;
    }

    /**
     * Once per frame, before the screen updates.
     */
    public void tick() {
        if (gameContext != null) {
            gameContext.tick();
        }
    }

    /**
     * Sizes the display from the screen, landscape.
     */
    public void initMetrics() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Display.setScreenSize(Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels));
    }
}
