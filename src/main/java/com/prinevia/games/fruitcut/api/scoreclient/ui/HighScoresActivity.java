/*
 * Shows the stored scores of one game mode in a list, best first, under a title taken from the
 * profile store's mode names. The mode, the "submit" flag and the player's "score" come from the
 * starting intent. Rows are read from the score provider's table, numbered by position, and, when
 * submitting, the first row with the player's name and exact score gets a trailing marker.
 * ProfileManager must already hold a LocalProfileStore, since the title lookup casts to it and
 * indexes its names by mode.
 */
package com.prinevia.games.fruitcut.api.scoreclient.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevia.games.fruitcut.R;
import com.prinevia.games.fruitcut.api.scoreclient.provider.ScoreContract;

import java.util.ArrayList;

/**
 * Lists the stored scores of one mode, best first. With "submit" the entry of the player's
 * "score" is marked. There is no score server, so "global" lists the same local table.
 */
public class HighScoresActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_scores);
		int mode = getIntent().getIntExtra("mode", 0);
		boolean submit = getIntent().getBooleanExtra("submit", false);
		double score = getIntent().getDoubleExtra("score", 0);

		ProfileStore store = ProfileManager.getInstance();
		((TextView) findViewById(R.id.high_scores_title)).setText(((LocalProfileStore) store).getNames()[mode]);

		ArrayList<String> rows = new ArrayList<String>();
		// Starting as true when not submitting means no row is ever marked. Once a row is marked,
		// later equal rows stay plain, so two rows of "me" at 120 mark only the first.
		boolean marked = !submit;
		Cursor cursor = getContentResolver().query(ScoreContract.Scores.scoreUrl,
				new String[] {"user_name", "score_value"}, "mode_id=?",
				new String[] {String.valueOf(mode)}, "score_value DESC");
		// A null cursor leaves the list empty rather than failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				double value = cursor.getDouble(1);
				// Rank is list position, so tied scores get different numbers, and the cast drops
				// any fraction: 99.7 shows as 99.
				String row = (rows.size() + 1) + ". " + name + "  " + (long) value;
				if (!marked && value == score && name.equals(store.getName())) {
					row += "  <";
					marked = true;
				}
				rows.add(row);
			}
			cursor.close();
		}
		((ListView) findViewById(R.id.high_scores_list)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		if (ScoreSubmitter.client != null) {
			ScoreSubmitter.client.show(this, (LinearLayout) findViewById(R.id.high_scores_ad));
		}
	}
}
