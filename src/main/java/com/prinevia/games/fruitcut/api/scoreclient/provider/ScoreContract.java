package com.prinevia.games.fruitcut.api.scoreclient.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ScoreContract {
	public static String authority = "com.prinevia.games.fruitcut.scoreclient";

	public static final class Scores implements BaseColumns {
		// Built when Scores is first loaded, so authority must be set before that
		public static final Uri scoreUrl = Uri.parse("content://" + authority + "/score");
	}
}
