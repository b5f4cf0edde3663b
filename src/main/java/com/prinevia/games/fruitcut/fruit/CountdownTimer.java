/*
 * Holds a duration as its remaining time, with elapsed time starting at zero.
 */
package com.prinevia.games.fruitcut.fruit;

public class CountdownTimer {
	
	private long elapsedTime;
	private long remainingTime;
	private long durationMillis;

	public CountdownTimer(long durationMillis) {

		this.elapsedTime=0;
		this.remainingTime=0;
		this.durationMillis=durationMillis;
		this.remainingTime=this.durationMillis;
	}

}
