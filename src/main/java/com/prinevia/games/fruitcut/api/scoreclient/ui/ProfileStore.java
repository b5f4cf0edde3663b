/*
 * Contract for the player profile: a current name, a mode, and scores added per mode and later
 * labelled with a name by index.
 */
package com.prinevia.games.fruitcut.api.scoreclient.ui;

public interface ProfileStore {
	int addScore(double score, Integer mode);
	int addScoreForMode(double score, Integer mode, int scoreIdx);
	String getName();
	void saveScore(int score_idx, String name);
	void setName(String newName);
	void setNames(String[] names);
	boolean isSubmitted();
	void setMode(int mode);
}
