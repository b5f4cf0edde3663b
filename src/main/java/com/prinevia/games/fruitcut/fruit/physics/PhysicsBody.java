package com.prinevia.games.fruitcut.fruit.physics;

public class PhysicsBody {
	public float velocityX;
	public float velocityY;
	public float startX;
	public float startY;
	public float gravity;
	public int frame;
	public int frameCount;
	public float[] tint = null;
	
	public boolean destroyed = false;
	
	public boolean active = true;

	public float rotation = 0;
	public float timer = 0;

	public PhysicsBody() {
		velocityX = 0;
		velocityY = 0;
		startX = 0;
		startY = 0;
		gravity = 0;
		frame = 0;
		frameCount = 0;
		tint = new float[3];
	}
	
	/**
	 * Restores only the flags, timer and rotation. Position, velocity, gravity, frames and tint keep
	 * their values.
	 */
	public void reset(){
		active = true;
		destroyed = false;
		timer = 0;
		rotation = 0;
	}
}
