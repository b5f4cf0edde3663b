/*
 * Called when the name dialog is left with the back key.
 */
package com.prinevia.games.fruitcut.api.scoreclient.widget;

public interface DialogCancelListener {
	void onCancel();
}
