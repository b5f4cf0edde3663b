package com.prinevia.games.fruitcut.fruit.physics;

public class PhysicsBody {
	public float positionX;
	public float positionY;
	public float velocityX;
	public float velocityY;
	public float mass;
	public int frame;
	public int frameCount;
	public float[] tint = null;
	
	public boolean destroyed = false;
	
	public boolean active = true;

	public float rotation = 0;
	public float timer = 0;

	public PhysicsBody() {
		positionX = 0;
		positionY = 0;
		velocityX = 0;
		velocityY = 0;
		mass = 0;
		frame = 0;
		frameCount = 0;
		tint = new float[3];
	}
	
	/**
	 * Restores only the flags, timer and rotation. Position, velocity, mass, frames and tint keep
	 * their values.
	 */
	public void reset(){
		active = true;
		destroyed = false;
		timer = 0;
		rotation = 0;
	}
}
