/*
 * At application start, registers the four mode names and a mode value of 15 with the score
 * profile store, and sets the hint shown in the username field.
 */
package com.prinevia.games.fruitcut.fruit;

import android.app.Application;

import com.prinevia.games.fruitcut.api.scoreclient.ui.ProfileManager;
import com.prinevia.games.fruitcut.api.scoreclient.ui.ProfileStore;
import com.prinevia.games.fruitcut.api.scoreclient.widget.UsernameEdit;

public class GameApplication extends Application {


    public static final String[] MODE_NAMES = {
            "Classic",
            "Time",
            "Pipeline",
            "One Shot"
    };
    @Override
    public void onCreate() {
        super.onCreate();
        android.support.b.a_2.a(this);


        ProfileStore store = ProfileManager.getStore(this);

        // The names go to the store in this array's order.
        store.setNames(MODE_NAMES);

        store.setMode(15);
        UsernameEdit.setInputHint("Tap to input");

    }
}
