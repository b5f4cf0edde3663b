/*
 * Handles the step that ties a finished game's score to a player name and then opens
 * HighScoresActivity. submit stores the host, callback, mode and score in static fields that
 * NameSubmitListener reads later, so submit must run before the dialog's button is pressed. If the
 * profile reports itself submitted, submit shows the Activity-managed dialog with id 1111.
 * Otherwise it reports a null name and opens the score screen at once.
 */
package com.prinevia.games.fruitcut.api.scoreclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prinevia.games.fruitcut.R;
import com.prinevia.games.fruitcut.api.scoreclient.ViewHost;
import com.prinevia.games.fruitcut.api.scoreclient.widget.DialogCancelListener;
import com.prinevia.games.fruitcut.api.scoreclient.widget.NameInputDialog;

public class ScoreSubmitter {
	public static ViewHost client = null;
	/**
	 * These statics are shared with NameSubmitListener, and each submit call overwrites them, so
	 * only the latest submission is kept.
	 */
	private static SubmitCallback listener;
	private static int mode;
	private static double score;
	
	
	/**
	 * Builds the name dialog and wires its submit button to NameSubmitListener.
	 */
	public static NameInputDialog createDialog(Activity activity, DialogCancelListener cancelListener) {
		NameInputDialog dialog = new NameInputDialog(activity, cancelListener);
		// The field is looked up once here, and the listener reads its text only at click time.
		EditText usernameInput = (EditText) dialog.findViewById(R.id.username_edit);
		dialog.setSubmitListener(new NameSubmitListener(usernameInput, activity));
		return dialog;
	}


	static class NameSubmitListener implements View.OnClickListener {
		private final EditText nameField;
		private final Activity activity;
		
		NameSubmitListener(EditText nameField, Activity activity) {
			this.nameField = nameField;
			this.activity = activity;
		}

		public void onClick(View v) {
			// Trimming makes a name of only spaces count as empty, which shows a toast and keeps
			// the dialog open.
			String newName = nameField.getText().toString().trim();
			
			if (newName.length() == 0) {
				Toast.makeText(activity, "Name can't be empty", Toast.LENGTH_LONG).show();
			} else {
				if(listener!=null)
				{
					listener.onNameSubmitted(newName);
				}else
				{
					System.err.println("listener is null!!!!");
				}
				
				
				
		        // The extras match those sent by submit: int "mode", boolean "submit" set to true,
		        // and double "score".
		        Intent displayScoresIntent = new Intent(activity, HighScoresActivity.class);
		        displayScoresIntent.putExtra("mode", mode);
		        displayScoresIntent.putExtra("submit", true);
		        displayScoresIntent.putExtra("score", score);
				activity.startActivity(displayScoresIntent);

				try {
					// Android throws if dialog 1111 was never shown through showDialog, so the
					// failure is caught and the score screen still starts.
					activity.dismissDialog(1111);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void submit (final Activity activity, ViewHost client, int mode, double score, SubmitCallback listener) {
		ScoreSubmitter.client = client;
		ScoreSubmitter.listener = listener;
		ScoreSubmitter.mode = mode;
		ScoreSubmitter.score = score;
			// Either branch stores the fields first, so a later button click sees this call's mode
			// and score.
			if (ProfileManager.getInstance().isSubmitted()) {
				try {
					// Any failure to show the dialog is ignored, which leaves no dialog and no
					// score screen.
					activity.showDialog(1111);
				}catch(Exception e) {}
			} else {
				if(ScoreSubmitter.listener!=null)
				{
					ScoreSubmitter.listener.onNameSubmitted(null);
				}else
				{
					System.err.println("listener is null!!!!");
				}
		        Intent displayScoresIntent = new Intent(activity, HighScoresActivity.class);
		        displayScoresIntent.putExtra("mode", mode);
		        displayScoresIntent.putExtra("submit", true);
		        displayScoresIntent.putExtra("score", score);
				activity.startActivity(displayScoresIntent);
			}
	}

}
