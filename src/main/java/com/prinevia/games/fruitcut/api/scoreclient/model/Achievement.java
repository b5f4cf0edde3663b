/*
 * Read-only achievement record: progress status, points, title and description, three icon asset
 * paths for the achieved, unachieved and locked states, an optional background color and a locked
 * flag.
 */
package com.prinevia.games.fruitcut.api.scoreclient.model;

public class Achievement {
	/**
	 * AchievementListActivity treats status 1 as achieved and any other value as not yet achieved.
	 */
	private int status;
	private int points;
	private String title;
	private String description;
	private String achievedIcon;
	private String unachievedIcon;
	private String lockedIcon;
	private Integer backgroundColor;
	private boolean locked;
	public int getStatus() {
		return status;
	}
	public int getPoints() {
		return points;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getAchievedIcon() {
		return achievedIcon;
	}
	public String getUnachievedIcon() {
		return unachievedIcon;
	}
	public String getLockedIcon() {
		return lockedIcon;
	}
	public Integer getBackgroundColor() {
		return backgroundColor;
	}
	public boolean isLocked() {
		return locked;
	}
}
