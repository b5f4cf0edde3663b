/*
 * An EditText that edits the profile's player name in place and writes changes back to the shared
 * profile store. It starts non-editable, with no cursor and input type none. A click opens the
 * keyboard, and losing focus or pressing Enter closes it. Text changes save the trimmed name, and
 * once recordScore has run, the same name is also stored against that score's index. With the hint
 * on, a stored name of "me" is shown as the hint text, and the hint text maps back to "me" on
 * save.
 */
package com.prinevia.games.fruitcut.api.scoreclient.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.prinevia.games.fruitcut.api.scoreclient.ui.ProfileManager;
import com.prinevia.games.fruitcut.api.scoreclient.ui.ProfileStore;

public class UsernameEdit extends EditText {

	/**
	 * Stays -1 until recordScore stores the index that addScore returned, and saves touch a score
	 * only when it is 0 or more.
	 */
	private int scoreIndex = -1;
	/**
	 * When true, "me" and the inputHint text count as the same name, both for display and on save.
	 */
	private boolean showingHint = false;
	
	/**
	 * Shared by every instance, and changing it leaves text already shown unchanged.
	 */
	private static String inputHint = "Tap here to input";
	private static String emptyNameMessage = "Name can't be empty";

	/**
	 * These are fields so that initialize can register them once each constructor has built them.
	 */
	private final OnFocusChangeListener focusListener;
	private final OnClickListener clickListener;
	private final TextWatcher textWatcher;

	
	/**
	 * Only this constructor can show the input hint from the start.
	 */
	public UsernameEdit(Context context, boolean showHint) {
		super(context);
		// Losing focus hides cursor and keyboard, then saves with the error toast on, so an
		// emptied field warns the user and keeps the stored name.
		focusListener = new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {				
					setCursorVisible(false);
					setKeyboardVisible(false);
					saveName(true);
				}
				
			}
		};
		clickListener = new OnClickListener() {
			
			public void onClick(View view) {
				beginEditing();
			}
		};
		// Every edit saves silently, so partial names such as "A" and then "Al" are each written,
		// while an empty field is skipped without a toast.
		textWatcher = new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				saveName(false);
			}
		};
		// Must run after the three listeners are assigned, because initialize registers them.
		initialize(showHint);
	}
	
	public UsernameEdit(Context context) {
		// null picks the AttributeSet overload, because a boolean can't be null. So this instance
		// gets the working listeners of inflated instances and no hint.
		this(context, null);
	}
	
	// Inflated instances get the same working listeners, without the hint.
	public UsernameEdit(Context context, AttributeSet attrs) {
			super(context, attrs);
			focusListener = new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						setCursorVisible(false);
						setKeyboardVisible(false);
						saveName(true);
					}
				}
			};
			clickListener = new OnClickListener() {
				public void onClick(View view) {
					beginEditing();
				}
			};
			textWatcher = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				public void afterTextChanged(Editable s) {
					saveName(false);
				}
			};
			initialize(false);
		}
	
	public	UsernameEdit(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			focusListener = new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
				}
			};
			clickListener = new OnClickListener() {
				public void onClick(View view) {
				}
			};
			textWatcher = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				public void afterTextChanged(Editable s) {
				}
			};
			initialize(false);
		}

	/**
	 * store.getName() must not be null here. For example, with the hint on and the stored name
	 * "me", the field shows "Tap here to input", while any other name, or the hint off, shows the
	 * name itself.
	 */
	private void initialize(boolean showHint) {
		showingHint = showHint;
		ProfileStore store = ProfileManager.getInstance();
		String name = store.getName();
		setText(showingHint && name.equals("me") ? inputHint : name);

		// The text is set before the watcher is added, so this initial text does not trigger a
		// save.
		addTextChangedListener(textWatcher);
		setOnFocusChangeListener(focusListener);
		setOnClickListener(clickListener);
		
		setCursorVisible(false);
		setKeyboardVisible(false);
	}
	
	/**
	 * Switches the input type together with the soft keyboard: TYPE_CLASS_TEXT allows typing, and
	 * TYPE_NULL blocks it while the field is closed.
	 */
	private void setKeyboardVisible(boolean visible) {
		InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (visible) {
			setInputType(android.text.InputType.TYPE_CLASS_TEXT);
			if (mgr != null) {
				mgr.showSoftInput(this, 0);
			}
			
		} else {
			if (mgr != null) {
				mgr.hideSoftInputFromWindow(getWindowToken(), 0);
			}

			setInputType(android.text.InputType.TYPE_NULL);
		}
	}
	/**
	 * Trace: with the hint on, "  Tap here to input " trims to the hint and is saved as "me". Text
	 * of only spaces trims to empty and returns early, with a toast only when showError is set. A
	 * name equal to the stored one writes nothing, so repeated watcher calls don't rewrite the
	 * profile.
	 */
	private void saveName(boolean showError) {
		ProfileStore store = ProfileManager.getInstance();
		String newName = getText().toString().trim();
		
		if (showingHint && newName.equals(inputHint)) {
			newName = "me";
		} else if (newName.length() == 0) {
			if (showError) Toast.makeText(getContext(), emptyNameMessage, Toast.LENGTH_LONG).show();
			return;
		}
		
		if (!newName.equals(store.getName())) {
			store.setName(newName);
			if (scoreIndex >= 0) store.saveScore(scoreIndex, newName);
		}
	}

	public static void setEmptyNameHint(String hint) {
		emptyNameMessage = hint;
	}
	
	public static void setInputHint(String hint) {
		inputHint = hint;
	}
	
	/**
	 * Puts the cursor at the end and opens the keyboard. A visible hint is cleared afterwards so
	 * typing starts from an empty field, and the watcher's save of that empty text is skipped.
	 */
	public void beginEditing() {
		Editable text = getText();
		setSelection(text.length());
		setCursorVisible(true);
		setKeyboardVisible(true);
		if (showingHint && text.toString().equals(inputHint)) setText("");
	}
	
	/**
	 * The mode is boxed for addScore, and the kept index makes later name saves here relabel this
	 * score too.
	 */
	public void recordScore(double score, int mode) {
		scoreIndex = ProfileManager.getInstance().addScore(score, Integer.valueOf(mode));
	}
	
	/**
	 * Acts only on a change. Turning the hint on swaps a stored "me" for the hint text, whose
	 * watcher save maps back to "me" and writes nothing, while turning it off leaves the shown
	 * text as it is.
	 */
	public void setShowingHint(boolean showHint) {
		if (showingHint != showHint) {
			showingHint = showHint;
			String name = ProfileManager.getInstance().getName();
			if (showingHint && name.equals("me")) {
				setText(inputHint);
			}
		}
	}
	
	/**
	 * newName must not be null. This saves even when the name equals the stored one, and it
	 * returns false after a toast when the trimmed name is empty.
	 */
	public boolean submitName(String newName) {
		boolean success = true;
		newName = newName.trim();
		if (newName.length()==0) {
			Toast.makeText(getContext(), emptyNameMessage, Toast.LENGTH_LONG).show();
			success = false;
		} else {
			ProfileStore store = ProfileManager.getInstance();
			store.setName(newName);
			if (scoreIndex >= 0) store.saveScore(scoreIndex, newName);
	
			// This fires the watcher, but the store already holds newName, so saveName writes
			// nothing more.
			setText(newName);
		}
		return success;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		switch(keyCode) {
		// Clearing focus runs the focus listener, which saves the name with the error toast on.
		// Returning true keeps Enter from reaching EditText's own handling.
		case KeyEvent.KEYCODE_ENTER:
			setKeyboardVisible(false);
			clearFocus();
			setCursorVisible(false);
			result = true;
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

}
