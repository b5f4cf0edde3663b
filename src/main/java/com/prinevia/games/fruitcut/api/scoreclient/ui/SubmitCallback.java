/*
 * Receives the chosen player name, or null when no dialog was shown.
 */
package com.prinevia.games.fruitcut.api.scoreclient.ui;

public interface SubmitCallback {
	public void onNameSubmitted(String name);
}
