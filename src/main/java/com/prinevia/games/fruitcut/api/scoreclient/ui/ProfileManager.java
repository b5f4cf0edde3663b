package com.prinevia.games.fruitcut.api.scoreclient.ui;

import android.content.Context;

/**
 * Holds the player's profile store; the application makes it with getStore when it starts.
 */
public class ProfileManager {
	private static ProfileStore store;
	private static Context context;

	public static synchronized ProfileStore getStore(Context c) {
		context = c.getApplicationContext();
		store = new LocalProfileStore(context);
		return store;
	}

	public static ProfileStore getInstance() {
		return store;
	}

	public static Context getContext() {
		return context;
	}
}
