/*
 * Runs a timed round: while state is 0, update() drives every layer each frame, turns the game
 * clock's remaining milliseconds into whole seconds for the timer label, and feeds spawnBonus()
 * with the frame delta. When the seconds reach zero the mode moves to state 4. In state 4 the
 * layers keep animating, the spawner stops and updateMeter runs. draw() adds the progress meter in
 * states 4 and 5, and reset() re-arms the clock with the same 100-second limit the constructor
 * sets on the label.
 */
package com.prinevia.games.fruitcut.fruit;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.sprite.TimerSprite;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;

/**
 * Timed game mode: the round ends when the countdown reaches zero.
 */
public class CountdownScene extends AbstractGameMode
{
	/**
	 * Delta units that must build up in bonusTimer before one extra spawn fires.
	 */
	final static float BONUS_FREQ = 40.0f;
	
	private TimerSprite timerLabel = null;
	private int timeLimit = 0;
	protected float bonusTimer = 0.0f;
	
	public CountdownScene(GameContext context) 
	{
		super(context, 82);
		
		timerLabel = new TimerSprite(game.getAsset(138), -1.5f, 8);
		timerLabel.setSymbol(10);
		timerLabel.setPosition((GameConstants.SCREEN_WIDTH/2) - 5, (GameConstants.SCREEN_HEIGHT/2) - 10);
		timerLabel.setAnchor(-1.0f, -1.0f);
	
		timeLimit = 100;
		timerLabel.setTime(timeLimit);
	}
	
	@Override
	public void draw(DrawContext context)
	{
		super.draw(context);
		timerLabel.draw(context);
		if ((state == 4) || (state == 5))
		{
			progressMeter.draw(context);
		}
	}
	
	protected void spawnBonus(GameContext context)
	{
		bonusTimer += context.getDelta();
		if (bonusTimer > BONUS_FREQ)
		{
			// Subtracting rather than zeroing keeps the overshoot, so a total of 41.5 fires once
			// and leaves 1.5 toward the next spawn.
			bonusTimer -= BONUS_FREQ;
			// Sizes drawn here: a varied wave of 4 to 6, a plain wave of 1 to 4, or a scatter of 1
			// to 2.
			int rand_fruit = random.nextInt(3)+4;
			
			switch(random.nextInt(3))
			{
			case 0:
				spawner.spawnVariedWave(rand_fruit);
				break;
			case 1:
				spawner.spawnWave(random.nextInt(4)+1);
				break;
			case 2:
				spawner.spawnScatter(random.nextInt(2)+1);
				break;
			}
		}
	}
	
	@Override
	public void update(GameContext context)
	{	
		updateSpeed(context);
		// Only the HUD's best value is raised; this class never writes the bestScore field.
		if (score > bestScore)
		{
			scoreHud.setBestScore(score);
		}
		
		switch(this.state)
		{
		case 0:
			{
				scoreHud.setScore(score);
				touchInput.update(context);
				sprites.update(context);
				objectLayer.update(context);
				spawner.update(context);
				fruitLayer.update(context);
				effects.update(context);
				scoreHud.update(context);
				
				// Rounding up means any leftover fraction still shows a full second: 1500 ms
				// displays 2 and 1 ms displays 1. Only zero or a negative remainder gives 0, which
				// ends the round.
				final long timeLeft_millis = gameClock.getRemainingMillis();
				int timeLeft_seconds = 0;
				if (timeLeft_millis > 0)
				{
					final float timeLeftFraction = (timeLeft_millis / 1000.0f);
					timeLeft_seconds = (int)Math.ceil(timeLeftFraction);
				}
				timerLabel.setTime(timeLeft_seconds);
				spawnBonus(context);
				if (timeLeft_seconds <= 0)
				{
					// This block runs only once per round, because state leaves 0 right after it
					// resets the meter, stops touch input and plays the sound.
					progressMeter.resetFrame();
					this.state = 4;
					this.touchInput.stopped = true;
					game.soundPlayer.play(16);
				}
			}
			break;
		// Same updates as state 0 but without the spawner, the timer label and spawnBonus, so no
		// new fruit appears.
		case 4:
			{
				scoreHud.setScore(score);
				touchInput.update(context);
				sprites.update(context);
				objectLayer.update(context);
				fruitLayer.update(context);
				effects.update(context);
				scoreHud.update(context);
				updateMeter(context, 131);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Empty and does not call the base version, so a missed fruit has no effect in this mode.
	 */
	@Override
	public void onFruitMissed(Fruit fruit)
	{

	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		this.objectLayer.onPause();
		this.effects.onPause();
	}
	
	@Override
	public void reset()
	{
		super.reset();	
		timeLimit = 100;
		progressMeter.resetFrame();
		timerLabel.setTime(timeLimit);
		// The clock must be re-armed here, because update() reads its remaining time to decide
		// when the round ends.
		gameClock.setCountdown(timeLimit);
		spawner.spawnWave(1);
		
	}
}
