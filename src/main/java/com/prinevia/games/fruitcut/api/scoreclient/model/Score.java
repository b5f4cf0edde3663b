/*
 * Holds a score with an integer bonus, an optional label and a rank; score and bonus are fixed
 * once constructed, while label and rank can change later through their setters.
 */
package com.prinevia.games.fruitcut.api.scoreclient.model;

public class Score {
	public Score(double score) {
		// if bonus is not set, it is initialized to 0
		this.score = score;
		this.bonus = 0; 
	}
	public Score(double score, int bonus) {
		this.score = score;
		this.bonus = bonus;
	}
	public Score(double score, int bonus, String label) {
		this.score = score;
		this.bonus = bonus;
		this.label = label;
	}
	
	private double score;
	private int bonus;
	private String label;
	/**
	 * Stays 0 until setRank is called, since no constructor sets it.
	 */
	private int rank;
	
	public double getScore() {
		return score;
	}
	public void setRank(int _rank) {
		rank = _rank;
	}
	public void setLabel(String _label) {
		label = _label;
	}
	public int getBonus() {
		return bonus;
	}
	public String getLabel() {
		return label;
	}
	public int getRank() {
		return rank;
	}
	
}
