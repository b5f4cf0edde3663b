/*
 * Fruit whose slice hit test switches between one centred shape and, for longer extents, two end
 * shapes joined by a body shape. updateShape must run before collides, because it sets nearCenter,
 * which picks the shape set that collides tests.
 */
package com.prinevia.games.fruitcut.fruit.slice;

import app.math.Vector3;

import com.prinevia.games.fruitcut.engine.matrix.MatrixStack;
import com.prinevia.games.fruitcut.util.AngleUtil;
import com.prinevia.games.fruitcut.fruit.effects.SlicePoint;

public class SplitFruit extends Fruit {
	public c.c.a.b.a_2 circleShape = new c.c.a.b.a_2(40.0F);
	public c.c.a.b.a_2 sideShape = new c.c.a.b.a_2(40.0F);
	public c.c.a.b.d bodyShape = new c.c.a.b.d(40.0F, 40.0F);
	private float closeScale = 1.25F;
	boolean nearCenter = false;

	@Override
	public void updateShape(MatrixStack matrixStack, Vector3 temp,
			Vector3 rotatedVector) {
		nearCenter = false;

		matrixStack.reset();
		matrixStack.rotate(getAngle(), this.rotationAxis);
		temp.set(this.model.speed, 0.0, 0.0);
		matrixStack.transform(temp, rotatedVector);

		// len is the xy length of (model.speed, 0, 0) after rotation by the current angle about
		// rotationAxis.
		float len = (float) Math.sqrt((float) (rotatedVector.x * rotatedVector.x
				+ rotatedVector.y * rotatedVector.y));
		// Short shapes collide as a single enlarged circle
		if (len < 7) {
			// For example, radius 20 gives r = 25 and bounds from centerX - 25 to centerX + 25 and
			// from centerY - 25 to centerY + 25.
			float r = this.model.radius * closeScale;
			circleShape.a(0.0F, 0.0F);
			circleShape.a(r);
			nearCenter = true;
			// The blade's box test reads these bounds, so they must enclose the circle.
			this.bounds.left = this.centerX - r;
			this.bounds.right = this.centerX + r;
			this.bounds.bottom = this.centerY - r;
			this.bounds.top = this.centerY + r;
		} else {
			circleShape.a(this.model.radius);
			// circleShape and sideShape get the model radius and positions +len and -len along x;
			// bodyShape gets 2 * len by 2 * radius.
			circleShape.a(len, 0.0F);

			sideShape.a(this.model.radius);
			sideShape.a(-len, 0.0F);
			float angle = AngleUtil.angleFromSine(len, 0.0F, 0.0F,
					(float) rotatedVector.x, (float) rotatedVector.y);
			bodyShape.a(len * 2, this.model.radius * 2);
			bodyShape.e();
			this.bounds.angle = angle;
			// In the short branch, bounds are not invalidated.
			this.bounds.left = (float) (-Math.abs(rotatedVector.x) - this.model.radius);
			this.bounds.right = (-this.bounds.left + this.centerX);
			this.bounds.left += this.centerX;
			this.bounds.top = (float) (Math.abs(rotatedVector.y) + this.model.radius);
			this.bounds.bottom = (-this.bounds.top + this.centerY);
			this.bounds.top += this.centerY;
			this.bounds.invalidate();
		}
	}

	@Override
	public boolean collides(c.c.a.b.b_2 collidable,
			c.c.a.b.f shapeTransform, SlicePoint hit,
			c.c.a.b.f otherTransform) {
		boolean collides = false;
		// The short case passes only the centre to shapeTransform, while the long case also passes
		// bounds.angle; the three tests stop at the first hit.
		if (this.nearCenter) {
			shapeTransform.a();
			shapeTransform.a(this.centerX, this.centerY);
			otherTransform.a();
			collides = collidable.a(this.circleShape, shapeTransform, hit.shape, otherTransform);
		} else {
			shapeTransform.a();
			shapeTransform.a(this.bounds.angle);
			shapeTransform.a(this.centerX, this.centerY);
			otherTransform.a();
			if (collidable.a(this.circleShape, shapeTransform, hit.shape, otherTransform)
					|| collidable.a(this.sideShape, shapeTransform, hit.shape, otherTransform)
					|| collidable.a(this.bodyShape, shapeTransform, hit.shape, otherTransform)) {
				collides = true;
			}
		}
		return collides;
	}
}
