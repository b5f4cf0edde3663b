/*
 * Fruit whose slice hit test uses one shape sized from the model's speed and radius, posed by the
 * fruit's rotation and centre.
 */
package com.prinevia.games.fruitcut.fruit.slice;

import app.math.Vector3;

import com.prinevia.games.fruitcut.engine.matrix.MatrixStack;
import com.prinevia.games.fruitcut.util.AngleUtil;
import com.prinevia.games.fruitcut.fruit.effects.SlicePoint;

public class BoxFruit extends Fruit {
	/**
	 * Bounding shape
	 */
	public c.c.a.b.d shape = new c.c.a.b.d(40.0F, 40.0F);
	
	@Override
	public void updateShape(MatrixStack matrixStack, Vector3 temp,
			Vector3 rotatedVector) {
		matrixStack.reset();
		matrixStack.rotate(getAngle(), this.rotationAxis);
		// model.speed acts as the shape's half-length: (speed, 0, 0) is rotated by the current
		// angle and only its xy length counts. The first shape argument never drops below the
		// diameter.
		float radius = this.model.radius;
		float diameter = this.model.radius * 2;
		temp.set(this.model.speed, 0.0, 0.0);
		matrixStack.transform(temp, rotatedVector);
		float length = (float) Math.sqrt((float) (rotatedVector.x * rotatedVector.x
				+ rotatedVector.y * rotatedVector.y));
		float angle = AngleUtil.angleFromSine(length, 0.0F, 0.0F,
				(float) rotatedVector.x, (float) rotatedVector.y);
		if (length < radius) {
			this.shape.a(diameter, diameter);
		} else {
			this.shape.a(length * 2, diameter);
		}

		this.shape.e();
		this.bounds.angle = angle;
		// Bounds enclose the rotated extent plus radius. For example, rotated (30, 40) with radius
		// 10 gives x from centerX - 40 to centerX + 40 and y from centerY - 50 to centerY + 50.
		this.bounds.left = (float) (-Math.abs(rotatedVector.x) - radius);
		this.bounds.right = (-this.bounds.left + this.centerX);
		this.bounds.left += this.centerX;
		this.bounds.top = (float) (Math.abs(rotatedVector.y) + radius);
		this.bounds.bottom = (-this.bounds.top + this.centerY);
		this.bounds.top += this.centerY;
		this.bounds.invalidate();
	}

	@Override
	public boolean collides(c.c.a.b.b_2 collidable,
			c.c.a.b.f shapeTransform, SlicePoint hit,
			c.c.a.b.f otherTransform) {
		shapeTransform.a();
		shapeTransform.a(this.bounds.angle);
		shapeTransform.a(this.centerX, this.centerY);
		otherTransform.a();
		return collidable.a(this.shape, shapeTransform, hit.shape, otherTransform);
	}
}
