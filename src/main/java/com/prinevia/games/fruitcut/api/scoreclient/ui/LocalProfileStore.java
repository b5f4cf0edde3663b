package com.prinevia.games.fruitcut.api.scoreclient.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.prinevia.games.fruitcut.api.scoreclient.provider.ScoreContract;

/**
 * The player's name in preferences and the scores in ScoreClientProvider's table; the index of
 * a score is its row id.
 */
public class LocalProfileStore implements ProfileStore {
	private final Context context;
	private final SharedPreferences prefs;
	private String[] names = new String[0];

	public LocalProfileStore(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
	}

	@Override
	public int addScore(double score, Integer mode) {
		ContentValues values = new ContentValues();
		values.put("score_value", score);
		values.put("mode_id", mode);
		values.put("user_name", getName());
		Uri row = context.getContentResolver().insert(ScoreContract.Scores.scoreUrl, values);
		return row == null ? -1 : (int) ContentUris.parseId(row);
	}

	@Override
	public int addScoreForMode(double score, Integer mode, int scoreIdx) {
		return addScore(score, mode);
	}

	@Override
	public String getName() {
		return prefs.getString("name", "me");
	}

	@Override
	public void saveScore(int scoreIdx, String name) {
		ContentValues values = new ContentValues();
		values.put("user_name", name);
		context.getContentResolver().update(ContentUris.withAppendedId(ScoreContract.Scores.scoreUrl, scoreIdx), values, null, null);
	}

	@Override
	public void setName(String newName) {
		prefs.edit().putString("name", newName).apply();
	}

	@Override
	public void setNames(String[] names) {
		this.names = names;
	}

	public String[] getNames() {
		return names;
	}

	/**
	 * True while the player still has the placeholder name, so a name is asked for on submit.
	 */
	@Override
	public boolean isSubmitted() {
		return "me".equals(getName());
	}

	/**
	 * The mode mask has no reader: every mode's list is kept.
	 */
	@Override
	public void setMode(int mode) {
	}
}
