/*
 * Read-only pair of a rank and a points value for one score.
 */
package com.prinevia.games.fruitcut.api.scoreclient.ui;

public class ScoreRecord {
	public int getRank() {
		return rank;
	}
	public int getPoints() {
		return points;
	}
	private int rank;
	private int points;
	
}
