package com.prinevia.games.fruitcut.framework;

import android.view.View;
import android.widget.ImageView;

/**
 * Turns a view into an on/off switch that shows one of two drawables; a click flips it and tells
 * the listener, setChecked only sets it.
 */
public class ToggleButton implements View.OnClickListener {
    public interface ToggleListener {
        void onToggleChanged(View toggle, boolean checked);
    }

    private final View view;
    private final int onDrawable;
    private final int offDrawable;
    private final ToggleListener listener;
    private boolean checked;

    public ToggleButton(View view, int onDrawable, int offDrawable, ToggleListener listener) {
        this.view = view;
        this.onDrawable = onDrawable;
        this.offDrawable = offDrawable;
        this.listener = listener;
        view.setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        ((ImageView) view).setImageResource(checked ? onDrawable : offDrawable);
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        listener.onToggleChanged(view, checked);
    }
}
