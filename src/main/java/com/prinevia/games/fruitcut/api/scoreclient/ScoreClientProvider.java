/*
 * Exposes one SQLite table, score, as a content provider with two URI shapes: the whole table
 * (match code 1) and a single row by numeric id (code 2). onCreate must run first, because it
 * registers the patterns and builds the database helper. query builds its filter with
 * SQLiteQueryBuilder. delete and update go through applySelection, which fills the shared static
 * selection while holding its lock. Writes notify observers of the request URI, and query cursors
 * watch that same URI.
 */
package com.prinevia.games.fruitcut.api.scoreclient;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.prinevia.games.fruitcut.api.scoreclient.provider.ScoreContract;

public class ScoreClientProvider extends ContentProvider {
	/**
	 * Matches nothing until registerUris adds the two patterns, so URIs sent before then fall to
	 * the unknown-URI branches.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private static final class Selection {
		public String table;

		public String where;
	};

	/**
	 * A single instance shared by all calls; delete and update lock it so one call's table and
	 * where fields are not overwritten before the database reads them.
	 */
	static final Selection selection = new Selection();

	/**
	 * In code 2 the # wildcard accepts only a numeric segment, which is then spliced into SQL as
	 * the row id.
	 */
	public static void registerUris() {
		uriMatcher.addURI(ScoreContract.authority,
				"score", 1);
		uriMatcher.addURI(ScoreContract.authority,
				"score/#", 2);
	}

	private DatabaseHelper dbHelper;

	/**
	 * Turns a match code into a table and WHERE clause, then ANDs in the caller's filter. For
	 * score/7 with extraWhere "mode_id=?" the result is "_id=7 AND (mode_id=?)"; any other code
	 * throws.
	 */
	private void applySelection(Uri uri, int match, String extraWhere,
			Selection sel) {
		switch (match) {
		case 1:
			sel.table = "score";
			sel.where = null;
			break;

		case 2:
			sel.table = "score";
			sel.where = "_id=" + uri.getPathSegments().get(1);
			break;

		default:
			throw new UnsupportedOperationException("Unknown or unsupported URL: "
					+ uri.toString());
		}

		if (!TextUtils.isEmpty(extraWhere)) {
			if (TextUtils.isEmpty(sel.where)) {
				sel.where = extraWhere;
			} else {
				// The parentheses keep an OR in the caller's clause from loosening the id filter.
				sel.where = sel.where + " AND (" + extraWhere + ")";
			}
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		int match = uriMatcher.match(uri);

		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			synchronized (selection) {
				applySelection(uri, match, where, selection);
				count = db.delete(selection.table, selection.where, whereArgs);

				// Notifies even when no row was deleted, unlike update.
				getContext().getContentResolver().notifyChange(uri, null);
			}
		} else {
			throw new UnsupportedOperationException("Unknown URI: " + uri);
		}

		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Null values skip the database and return null.
		if (values != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			long rowId = 0;
			Uri rowUri = null;
			// Only the table URI inserts; a row URI such as score/5 leaves rowUri null and nothing
			// is notified.
			switch (uriMatcher.match(uri)) {
			case 1:
				rowId = db.insert("score", null, values);
				// SQLiteDatabase.insert returns -1 on failure, so only a real row id produces a
				// URI such as .../score/12.
				if (rowId > 0) {
					rowUri = ContentUris.withAppendedId(uri, rowId);
				}
				break;
			}

			if (rowUri != null) {
				getContext().getContentResolver().notifyChange(uri, null);
			}

			return rowUri;
		}

		return null;
	}

	@Override
	public boolean onCreate() {
		registerUris();
		dbHelper = new DatabaseHelper(getContext());
		return dbHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] selectionArgs, String sortOrder) {

		// Constructs a new query builder and sets its table name
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables("score");
			break;

		case 2:
			qb.setTables("score");
			// The builder ANDs this id filter with the caller's where argument.
			qb.appendWhere("score._id = "
					+ uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Uses the SQLiteDatabase and a column projection to get a Cursor
		// containing all rows for the table

		Cursor c = 
			qb.query(dbHelper.getReadableDatabase(), projection, where, selectionArgs, null, null, sortOrder);
		
		if (c != null) {
			// Tells the Cursor what URI to watch, so it knows when its source
			// data changes
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		int count = 0;
		int match = uriMatcher.match(uri);

		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			synchronized (selection) {
				applySelection(uri, match, where, selection);
				count = db.update(selection.table, values, selection.where,
						selectionArgs);
			}

			// Observers are told only when at least one row changed.
			if (count > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		} else {
			throw new UnsupportedOperationException("Unknown URI: " + uri);
		}

		return count;
	}

	// create tables
	private static class DatabaseHelper extends SQLiteOpenHelper {
		@SuppressWarnings("synthetic-access")
		DatabaseHelper(Context context) {
			// Opening a file stored at a lower version than 4 runs onUpgrade.
			super(context, "scoreclient.db",
					null, 4);
		}

		// Method is called during creation of the database
		private void createTables(SQLiteDatabase db) {
			// Because _id is INTEGER PRIMARY KEY, it aliases the rowid, so the id that insert
			// returns is the row's _id.
			db.execSQL("CREATE TABLE score (_id INTEGER PRIMARY KEY,score_value FLOAT,mode_id INTEGER,user_name TEXT);");

			db.execSQL("CREATE INDEX IF NOT EXISTS mode_id ON score(mode_id);");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			Log.w("ScoreClientProvider", "Upgrading database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data");

			// Versions 1–3 run their own step and each later one. Any other old version drops
			// every table and rebuilds the schema.
			switch (oldVersion) {
			// Cases fall through. From version 2, for example, the achievement table and then the
			// mode table are dropped, and the score rows survive.
			case 1:
				db.execSQL("CREATE INDEX IF NOT EXISTS mode_id ON score(mode_id);");

			case 2:
				db.execSQL("DROP TABLE IF EXISTS achievement");

			case 3:
				db.execSQL("DROP TABLE IF EXISTS mode");
				break;

			// Any other old version, such as 0, loses the score data here, and onCreate then
			// rebuilds the schema.
			default:
				// Kills the table and existing data
				db.execSQL("DROP TABLE IF EXISTS mode");
				db.execSQL("DROP TABLE IF EXISTS score");
				db.execSQL("DROP TABLE IF EXISTS achievement");

				// Recreates the database with a new version
				onCreate(db);
				break;

			}
		}
	}

}
