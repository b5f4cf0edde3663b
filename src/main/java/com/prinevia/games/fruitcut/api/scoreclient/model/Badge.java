/*
 * Immutable pairing of a numeric level with a display label; only the label has a reader.
 */
package com.prinevia.games.fruitcut.api.scoreclient.model;

public class Badge {
	public Badge(int level, String label) {
		this.level = level;
		this.label = label;
	}
	
	private int level;
	private String label;	
	public String getLabel() {
		return label;
	}
	
}
