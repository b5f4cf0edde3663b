/*
 * Callback that fills an activity's given LinearLayout container with content.
 */
package com.prinevia.games.fruitcut.api.scoreclient;

import android.app.Activity;
import android.widget.LinearLayout;

public interface ViewHost {

	void show(Activity activity, LinearLayout adcontainer);
	
}
