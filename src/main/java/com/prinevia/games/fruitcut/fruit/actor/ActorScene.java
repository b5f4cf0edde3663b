/*
 * Base for scenes that hold one child actor and a ChangeListener. The child is stored with
 * setTarget and read with getTarget. Every lifecycle, drawing and refresh method is empty, so
 * subclasses override only what they use, and isInteractive always returns true. LoadingScene, for
 * example, hands its child to listener.onChildChanged.
 */
package com.prinevia.games.fruitcut.fruit.actor;

import com.prinevia.games.fruitcut.engine.Actor;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.GameActivity;
import com.prinevia.games.fruitcut.fruit.GameContext;

/**
 * An actor that manages a child actor
 * 
 */
public class ActorScene extends Actor {
    public static interface ChangeListener
    {
    	void onChildChanged(Actor source, Actor newChild);
    }
    
    protected Actor child;
    protected GameActivity activity;
    protected ChangeListener listener;
    
    public ActorScene(GameActivity activity, int id, ChangeListener listener)
    {
    	super(activity.getEngine(), id);
    	this.activity = activity;
    	this.listener = listener;
    }
    
    public Actor getTarget() {
		return child;
	}
    public void setTarget(Actor child) {
		this.child = child;
	}
    @Override
    public void onResume() {
    }
    @Override
    public void onPause() {
    }
    @Override
    public void draw(DrawContext context) {   
    }
    @Override
    public void update(GameContext gc) {
    }
    @Override
    public void reset() {
    }

	@Override
	public void requestRefresh() {
		
	}
	
	@Override
	public boolean isInteractive() {
		return true;
	}
}
