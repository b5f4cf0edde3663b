package com.prinevia.games.fruitcut.api.scoreclient.ui;

import android.content.Context;

import com.prinevia.games.fruitcut.api.scoreclient.achievement.AchievementManager;

/**
 * The player's session as the achievements screen reads it. No game info or score record is
 * kept, so that screen falls back to the application's label and icon.
 */
public class ProfileSession {
	private final AchievementManager achievements;

	private ProfileSession(Context context) {
		achievements = new AchievementManager(context);
	}

	public static ProfileSession from(Context context) {
		return new ProfileSession(context);
	}

	public GameInfo getGameInfo() {
		return null;
	}

	public AchievementManager getAchievementManager() {
		return achievements;
	}

	public ScoreRecord getScoreRecord() {
		return null;
	}
}
