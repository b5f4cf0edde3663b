/*
 * Defers one refresh request: schedule() raises a flag, and the next draw() clears it and calls
 * activity.requestRefresh() once before drawing the child, if there is one. update() is empty, so
 * the child is drawn here but never updated.
 */
package com.prinevia.games.fruitcut.fruit.actor;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.GameActivity;
import com.prinevia.games.fruitcut.fruit.GameContext;

/**
 * Draws its child and asks the activity to refresh once after schedule() was called.
 */
public class PendingActionScene extends ActorScene
{
	private boolean pending;
	public PendingActionScene(GameActivity activity) 
	{
		super(activity, 77, activity);
	}
	
    public void schedule()
    {
    	pending = true;
    }
    
	@Override
	public void draw(DrawContext context) 
	{
		if (pending)
		{
			pending = false;
			activity.requestRefresh();
		}
		if (child != null)
		{
			child.draw(context);
		}
	}
	
	@Override
	public void update(GameContext gc) 
	{
	}


}
