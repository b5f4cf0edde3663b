package com.prinevia.games.fruitcut.api.scoreclient.ui;

/**
 * The title and icon (an asset path) shown above the achievements.
 */
public class GameInfo {
	private final String title;
	private final String iconPath;

	public GameInfo(String title, String iconPath) {
		this.title = title;
		this.iconPath = iconPath;
	}

	public String getTitle() {
		return title;
	}

	public String getIconPath() {
		return iconPath;
	}
}
