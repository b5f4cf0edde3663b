/*
 * Untitled dialog holding the name-input layout, whose submit image button gets its click handler
 * from outside. Releasing the back key first notifies the optional cancel callback, then hands the
 * event to Dialog's own handling.
 */
package com.prinevia.games.fruitcut.api.scoreclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.prinevia.games.fruitcut.R;

public class NameInputDialog extends Dialog {
	private DialogCancelListener cancelCallback;

	public NameInputDialog(Context context) {
		super(context, R.style.Theme_Dialog_NoTitle);
		setupLayout();
	}

	private void setupLayout() {
		setContentView(R.layout.dialog_input_name);
	}

	/**
	 * The layout must already be set, which the constructor does.
	 */
	public void setSubmitListener(View.OnClickListener listener) {
		ImageButton submitButton = (ImageButton) findViewById(R.id.dialog_submit_btn);
		submitButton.setOnClickListener(listener);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The callback may be null when the one-argument constructor was used.
			if (cancelCallback != null) cancelCallback.onCancel();
			break;
			
		default:
				break;
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Chains to the one-argument constructor so the layout is set before the callback is stored.
	 */
	public NameInputDialog(Context context, DialogCancelListener cancelCallback) {
		this(context);
		this.cancelCallback = cancelCallback;
	}
}
