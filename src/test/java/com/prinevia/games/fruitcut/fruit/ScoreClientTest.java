package com.prinevia.games.fruitcut.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevia.games.fruitcut.R;
import com.prinevia.games.fruitcut.api.scoreclient.provider.ScoreContract;
import com.prinevia.games.fruitcut.api.scoreclient.ui.AchievementListActivity;
import com.prinevia.games.fruitcut.api.scoreclient.ui.HighScoresActivity;
import com.prinevia.games.fruitcut.api.scoreclient.ui.ProfileManager;
import com.prinevia.games.fruitcut.api.scoreclient.ui.ProfileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The score client as the game joins it: results recorded from the result screen, the name
 * dialog, the high-score and achievements screens and the score provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScoreClientTest {
    private static final Uri SCORES = ScoreContract.Scores.scoreUrl;

    private ContentResolver resolver;

    @Before
    public void resolver() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Ends a Classic game with this score, as ClassicGameMode does (event 35). */
    private GameDriver finishClassic(int score) {
        GameDriver d = new GameDriver();
        d.game.classScore.score = score;
        d.game.getEngine().postEvent(35);
        d.frames(2);
        return d;
    }

    /** Rows of the score table as "id name value mode", by id. */
    private List<String> rows() {
        List<String> out = new ArrayList<String>();
        Cursor c = resolver.query(SCORES, new String[] {"_id", "user_name", "score_value", "mode_id"},
                null, null, "_id");
        while (c.moveToNext()) {
            out.add(c.getLong(0) + " " + c.getString(1) + " " + (long) c.getDouble(2) + " " + c.getInt(3));
        }
        c.close();
        return out;
    }

    private static List<String> listed(Activity activity, int listId) {
        ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(String.valueOf(adapter.getItem(i)));
        }
        return out;
    }

    /** Opens the HighScoresActivity the game started last and returns its list. */
    private static List<String> openedHighScores(GameDriver d, int mode, String title) {
        Intent intent = shadowOf(d.game).getNextStartedActivity();
        assertEquals(HighScoresActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getIntExtra("mode", -1));
        HighScoresActivity screen = Robolectric.buildActivity(HighScoresActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) screen.findViewById(R.id.high_scores_title)).getText().toString());
        return listed(screen, R.id.high_scores_list);
    }

    // Job 1: the result of a finished game is kept in the provider under its mode.
    @Test
    public void finishedGameIsRecordedForItsMode() {
        GameDriver d = finishClassic(120);
        assertEquals(84, d.game.currentScreen.state);
        assertEquals(List.of("1 me 120 0"), rows());
    }

    // Job 2: submit on the result screen asks for a name, stores it with the score and shows it.
    @Test
    public void submitAsksForNameAndShowsTheMarkedScore() {
        ProfileManager.getInstance().addScore(300, 0);
        GameDriver d = finishClassic(120);
        d.game.getEngine().postEvent(68);
        d.frames(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((EditText) d.find("username_edit")).setText("   ");
        d.click("dialog_submit_btn");
        assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(d.game).getNextStartedActivity());

        ((EditText) d.find("username_edit")).setText(" Ann ");
        d.click("dialog_submit_btn");
        assertFalse(dialog.isShowing());
        assertEquals("Ann", ProfileManager.getInstance().getName());
        assertEquals(List.of("1 me 300 0", "2 Ann 120 0"), rows());
        assertEquals(List.of("1. me  300", "2. Ann  120  <"), openedHighScores(d, 0, "Classic"));
    }

    // Job 3: editing the game-over name field renames the entry just recorded.
    @Test
    public void gameOverNameFieldRenamesTheRecordedEntry() {
        GameDriver d = finishClassic(90);
        EditText edit = (EditText) d.find("username_edit");
        assertEquals("Tap to input", edit.getText().toString());
        d.click("username_edit");
        edit.setText("Bob");
        assertEquals("Bob", ProfileManager.getInstance().getName());
        assertEquals(List.of("1 Bob 90 0"), rows());
    }

    // Job 4: high scores from the menu (17) and from the result screen (65), best first.
    @Test
    public void highScoresFromMenuAndResultListTheModeBestFirst() {
        ProfileStore store = ProfileManager.getInstance();
        store.addScore(50, 0);
        store.addScore(200, 0);
        store.addScore(999, 1);
        store.addScore(30, 1);
        GameDriver d = new GameDriver();
        d.game.getEngine().postEvent(17);
        d.frames(1);
        assertEquals(List.of("1. me  200", "2. me  50"), openedHighScores(d, 0, "Classic"));

        d.game.getEngine().postEvent(131); // a Time game ends (score 0)
        d.frames(2);
        d.game.getEngine().postEvent(65);
        d.frames(1);
        assertEquals(List.of("1. me  999", "2. me  30", "3. me  0"), openedHighScores(d, 1, "Time"));
    }

    // Job 5: the achievements screen shows its header, the count and the (empty) list.
    @Test
    public void achievementsScreenShowsHeaderCountAndList() {
        AchievementListActivity screen = Robolectric.buildActivity(AchievementListActivity.class).setup().get();
        assertEquals("Fruit Cut", ((TextView) screen.findViewById(R.id.game_title)).getText().toString());
        assertEquals("0/0", ((TextView) screen.findViewById(R.id.achievement_count)).getText().toString());
        assertEquals(0, ((ListView) screen.findViewById(R.id.achievements_list)).getAdapter().getCount());
    }

    // Job 6: the provider answers insert, query, update and delete on its URIs.
    @Test
    public void providerInsertsQueriesUpdatesAndDeletes() {
        ContentValues v = new ContentValues();
        v.put("score_value", 42.0);
        v.put("mode_id", 2);
        v.put("user_name", "Cy");
        Uri row = resolver.insert(SCORES, v);
        assertEquals(Uri.withAppendedPath(SCORES, "1"), row);

        Cursor c = resolver.query(row, new String[] {"user_name", "score_value"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Cy", c.getString(0));
        assertEquals(42.0, c.getDouble(1), 0);
        c.close();

        ContentValues rename = new ContentValues();
        rename.put("user_name", "Di");
        assertEquals(1, resolver.update(row, rename, null, null));
        assertEquals(List.of("1 Di 42 2"), rows());
        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(List.of(), rows());
    }

    // Rule: an id URI restricts query, update and delete to that row, even with an OR clause;
    // only the collection URI inserts; an unknown path is refused.
    @Test
    public void idUriRestrictsEveryCallToItsRow() {
        ProfileStore store = ProfileManager.getInstance();
        store.addScore(10, 0);
        store.addScore(20, 1);
        Uri first = ContentUris.withAppendedId(SCORES, 1);
        String either = "mode_id=0 OR mode_id=1";

        Cursor c = resolver.query(first, null, either, null, null);
        assertEquals(1, c.getCount());
        c.close();
        ContentValues rename = new ContentValues();
        rename.put("user_name", "Ed");
        assertEquals(1, resolver.update(first, rename, either, null));
        assertEquals(0, resolver.update(first, rename, "mode_id=1", null));
        assertEquals(1, resolver.delete(first, either, null));
        assertEquals(List.of("2 me 20 1"), rows());

        assertNull(resolver.insert(ContentUris.withAppendedId(SCORES, 2), new ContentValues()));
        try {
            resolver.query(Uri.withAppendedPath(SCORES, "x"), null, null, null, null);
            fail("unknown path answered");
        } catch (IllegalArgumentException expected) {
        }
    }

    // Rule: the placeholder name "me" counts as not submitted; a named player's submit skips the
    // dialog and opens the scores with the entry marked.
    @Test
    public void namedPlayerSubmitSkipsTheDialog() {
        ProfileStore store = ProfileManager.getInstance();
        assertEquals("me", store.getName());
        assertTrue(store.isSubmitted());
        store.setName("Ann");
        assertFalse(store.isSubmitted());

        GameDriver d = finishClassic(70);
        d.game.getEngine().postEvent(68);
        d.frames(1);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("1. Ann  70  <"), openedHighScores(d, 0, "Classic"));
    }

    // Rule: a blank name in the game-over field is refused on Enter with a toast; the name and
    // the entry keep their values.
    @Test
    public void blankGameOverNameIsRefused() {
        ProfileManager.getInstance().setName("Ann");
        GameDriver d = finishClassic(60);
        EditText edit = (EditText) d.find("username_edit");
        assertTrue(edit.requestFocus());
        edit.setText("  ");
        assertNull(ShadowToast.getTextOfLatestToast());
        edit.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", ProfileManager.getInstance().getName());
        assertEquals(List.of("1 Ann 60 0"), rows());
    }

    // Rule: when the score cannot be stored (addScore gives -1) a later rename only changes the
    // player's name and does not write to a score URI.
    @Test
    public void renameAfterFailedRecordLeavesScoresAlone() {
        ProfileManager.getInstance().addScore(5, 0);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("scoreclient.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("CREATE TRIGGER refuse BEFORE INSERT ON score BEGIN SELECT RAISE(FAIL, 'full'); END");
        db.close();

        GameDriver d = finishClassic(80);
        assertEquals(-1, ProfileManager.getInstance().addScore(80, 0));
        ((EditText) d.find("username_edit")).setText("Gus");
        assertEquals("Gus", ProfileManager.getInstance().getName());
        assertEquals(List.of("1 me 5 0"), rows());
    }
}
