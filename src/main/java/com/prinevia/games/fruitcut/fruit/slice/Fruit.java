/*
 * Base moving object for a thrown fruit. update integrates position, angle and the two halves'
 * offsets, and draw renders either the whole mesh or, once sliced, the model's first two parts
 * pushed apart. Callers launch it to start motion, call startSlice on a hit, and reset it before
 * reuse. Subclasses replace updateShape and collides to build a hit shape, which the base never
 * matches; bounds holds the box the shape code computes.
 */
package com.prinevia.games.fruitcut.fruit.slice;

import app.math.Matrix4;
import app.math.Vector3;

import com.prinevia.games.fruitcut.engine.matrix.MatrixStack;
import com.prinevia.games.fruitcut.engine.object.SpriteObject;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.effects.SlicePoint;
import com.prinevia.games.fruitcut.fruit.model.MeshBuffers;
import com.prinevia.games.fruitcut.fruit.model.ObjectModel;

import javax.microedition.khronos.opengles.GL10;

public class Fruit extends SpriteObject {
	public boolean active = true;
	public boolean visible = true;
	public boolean drawHalfB = true;
	public boolean drawHalfA = true;
	
	public Vector3 upAxis = null;
	public Vector3 rotationAxis = null;
	public Vector3 axisB = null;
	public Vector3 axisA = null;
	
	public boolean sliced;
	public float elapsed;
	public int fruitId;
	public int sliceCount;
	public float angle = 0;
	public boolean canSlice(){
		return false;
	}
	public float scale = 1.0f;

	/**
	 * draw uses offsetAY and offsetAX as rotation angles for halves A and B, while offsetBX and
	 * offsetBY translate the halves in opposite directions; separating moves both pairs by their
	 * velocities.
	 */
	public float offsetAX = 1;
	public float offsetAY = 2;
	public float angularVelocity = 0;
	public float velocityAX = 0;
	public float velocityAY = 0;

	public float offsetBX;
	public float offsetBY;
	public float velocityBX;
	public float velocityBY;
	public float scaleFactor = 1;
	public float gravity = 0.5F;
	public float rotation = 0;
	public float extraRotation = 0;
	public ShapeState bounds = null;

	public boolean moving = false;
	public boolean separating = false;

	public int modelId = 0;
	public double[] transformD = null;
	public float[] transform = null;
	public int stage = 0;

	/**
	 * When true, half A draws part 1 and half B draws part 0 instead of the other way round.
	 */
	public boolean mirrored = false;

	public float delay = 0;

	public ObjectModel model = null;

	public Fruit() {
		upAxis = new Vector3(0.0, 1.0, 0.0);
		rotationAxis = new Vector3(0.0, 1.0, 0.0);
		axisB = new Vector3(0.0, 0.0, 1.0);
		axisA = new Vector3(0.0, 0.0, 1.0);
		transformD = new double[16];
		transform = new float[16];
		this.bounds = new ShapeState();
		this.stage = 0;
		this.scale = 1.0f;
	}

	public void update(float dt) {
		// startSlice sets delay to 5, so with dt 1 five updates only count down and the sixth
		// moves again.
		if (this.delay > 0.0F) {
			this.delay = this.delay - dt;
			return;
		}
		if (this.moving) {
			setX(getX() + (getVelocityX() * dt));
			setAngle(getAngle() + (getAngularVelocity() * dt));
			float velocityY = getVelocityY();
			velocityY += (dt * getGravity());
			// Y uses the mean of the old and new vertical velocity: vy 10, gravity -2 and dt 1
			// give a new vy of 8 and move y up by 9, while x just adds vx * dt.
			setY(getY() + ((velocityY + getVelocityY()) / 2.0F) * dt);
			setVelocityY(velocityY);
		}

		if (this.separating) {
			setOffsetAX(getOffsetAX() + (getVelocityAX() * dt));
			setOffsetAY(getOffsetAY() + (getVelocityAY() * dt));

			setOffsetBX(getOffsetBX() + (getVelocityBX() * dt));
			setOffsetBY(getOffsetBY() + (getVelocityBY() * dt));
		}
	}

	/**
	 * Copies transformD into transform element by element, narrowing each double to float.
	 */
	public void copyTransform() {
		int length = this.transformD.length;
		for (int i = 0; i < length; ++i) {
			this.transform[i] = ((float) this.transformD[i]);
		}
	}
	
	@Override
	public void reset() {
		mirrored = false;
		active = true;
		visible = true;
		drawHalfB = true;
		drawHalfA = true;
		sliced = false;
		this.delay = 0;
		this.model = null;
		this.modelId = -1;
		this.elapsed = 0;
		this.bounds.markValid();
		scale = 1.0f;
		this.stage = 0;
		moving = false;
		separating = false;
		setX(0);
		setY(0);
		setVelocityX(0);
		setVelocityY(0);
		setVelocityBX(0);
		setVelocityBY(0);
		setOffsetBX(0);
		setOffsetBY(0);
	}
	

	public boolean isFinished() {
		// Any one of inactive, sliced or hidden counts as finished, so a fruit is finished as soon
		// as it is sliced.
		return !active  || sliced || !visible;
	}

	public void launch(float x, float y, float g) {
		setVelocityX(x);
		setVelocityY(y);
		setGravity(g);
		moving = true;
	}

	/**
	 * Binds textureId through the draw context and draws the mesh; callers pass model.modelId as
	 * the texture id.
	 */
	protected void drawPart(int textureId, MeshBuffers mesh, DrawContext dc) {
		GL10 gl = dc.gl;
		dc.bindTexture(textureId);
		mesh.draw(gl);
	}

	public void updateShape(MatrixStack matrixStack,
			Vector3 temp, Vector3 rotatedVector) {
		this.bounds.invalidate();
	}

	public void draw(DrawContext context, MatrixStack stack) {
		GL10 gl = context.gl;
		if (this.visible) {
			ObjectModel model = this.model;
			// Bomb models are skipped entirely by this draw.
			if (model.isBomb) {
				return;
			}
			if (!this.sliced) {
				gl.glPushMatrix();
				gl.glTranslatef(getX(), getY(),
						getZ());
				gl.glRotatef(getAngle(), (float) this.rotationAxis.x,
						(float) this.rotationAxis.y, (float) this.rotationAxis.z);
				float size = model.scale * this.scale;
				gl.glScalef(size, size, size);
				drawPart(model.modelId, model.mesh, context);
				gl.glPopMatrix();
				return;
			}

			// In the sliced path both halves share the fruit's translation, and each adds its own
			// offset (scaled by this.scale) and rotation. model.parts must hold at least two
			// meshes.
			float offsetX = getOffsetBX();
			float offsetY = getOffsetBY();
			stack.reset();

			Matrix4.fromDoubleArray(stack.getMatrix(), this.transformD);
			gl.glPushMatrix();
			gl.glTranslatef(getX(), getY(), getZ());
			float size = model.scale * this.scale;
			offsetX *= this.scale;
			offsetY *= this.scale;
			if (this.drawHalfA) {
				stack.push();
				stack.rotate(getOffsetAY(), this.axisA);
				// transform is refilled from the stack matrix for each half, so the push and pop
				// around each rotation keep half A's rotation out of half B.
				Matrix4.toFloatArray(stack.getMatrix(), this.transform);
				gl.glPushMatrix();
				gl.glTranslatef(offsetX, offsetY, 0.0F);
				gl.glMultMatrixf(this.transform, 0);
				gl.glScalef(size, size, size);
				if (this.mirrored)
					drawSecondHalf(model, gl, context);
				else {
					drawFirstHalf(model, gl, context);
				}
				gl.glPopMatrix();
				stack.pop();
			}
			if (this.drawHalfB) {
				stack.push();
				stack.rotate(getOffsetAX(), this.axisB);
				Matrix4.toFloatArray(stack.getMatrix(), this.transform);
				gl.glPushMatrix();
				gl.glTranslatef(-offsetX, -offsetY, 0.0F);
				gl.glMultMatrixf(this.transform, 0);
				gl.glScalef(size, size, size);
				if (this.mirrored)
					drawFirstHalf(model, gl, context);
				else {
					drawSecondHalf(model, gl, context);
				}
				gl.glPopMatrix();
				stack.pop();
			}
			gl.glPopMatrix();
		}
	}

	public void setModel(ObjectModel model) {
		this.model = model;
	}

	public void drawFirstHalf(ObjectModel model, GL10 gl,
			DrawContext dc) {
		drawPart(model.modelId, model.parts[0], dc);
	}

	public void drawSecondHalf(ObjectModel model, GL10 gl,
			DrawContext dc) {
		drawPart(model.modelId, model.parts[1], dc);
	}

	public boolean collides(c.c.a.b.b_2 collidable, c.c.a.b.f shapeTransform,
			SlicePoint hit, c.c.a.b.f otherTransform) {
		return false;
	}

	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public float getGravity() {
		return this.gravity;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAngle() {
		return this.angle;
	}

	public void setAngularVelocity(float omega) {
		this.angularVelocity = omega;
	}

	public float getAngularVelocity() {
		return this.angularVelocity;
	}

	public void setOffsetAX(float x) {
		this.offsetAX = x;
	}

	public float getOffsetAX() {
		return this.offsetAX;
	}

	public void setOffsetAY(float y) {
		this.offsetAY = y;
	}

	public float getOffsetAY() {
		return this.offsetAY;
	}

	public void setVelocityAX(float vx) {
		this.velocityAX = vx;
	}

	public float getVelocityAX() {
		return this.velocityAX;
	}

	public void setVelocityAY(float vy) {
		this.velocityAY = vy;
	}

	public float getVelocityAY() {
		return this.velocityAY;
	}

	public void setOffsetBX(float x) {
		this.offsetBX = x;
	}

	public float getOffsetBX() {
		return this.offsetBX;
	}

	public void setOffsetBY(float y) {
		this.offsetBY = y;
	}

	public float getOffsetBY() {
		return this.offsetBY;
	}

	public void setVelocityBX(float vx) {
		this.velocityBX = vx;
	}

	public float getVelocityBX() {
		return this.velocityBX;
	}

	public void setVelocityBY(float vy) {
		this.velocityBY = vy;
	}

	public float getVelocityBY() {
		return this.velocityBY;
	}

	/**
	 * Marks the fruit sliced and starts a 5-unit delay during which update moves nothing.
	 */
	public void startSlice() {
		this.sliced = true;
		this.delay = 5.0F;
	}

	/**
	 * Axis-aligned hit box in world units with top above bottom, plus the angle the shape code
	 * passes to collision; reset sets valid and updateShape clears it.
	 */
	public class ShapeState {
		public float left = 0;
		public float right = 0;
		public float top = 0;
		public float bottom = 0;
		public float angle;
		public volatile boolean valid = true;

		public ShapeState() {
		}

		public boolean isValid() {
			return this.valid;
		}

		public void markValid() {
			this.valid = true;
		}

		public void invalidate() {
			this.valid = false;
		}

		/**
		 * The box is empty when its width or height is zero or negative.
		 */
		public boolean isEmpty() {
			return left >= right || bottom >= top;
		}
	}
}
