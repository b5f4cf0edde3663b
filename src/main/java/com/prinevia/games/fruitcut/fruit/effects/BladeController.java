package com.prinevia.games.fruitcut.fruit.effects;

import com.prinevia.games.fruitcut.engine.collection.RingBuffer;
import com.prinevia.games.fruitcut.core.pool.ObjectPool;
import com.prinevia.games.fruitcut.engine.matrix.MatrixStack;
import com.prinevia.games.fruitcut.render.mesh.TrailMesh;
import com.prinevia.games.fruitcut.engine.scene.BaseSpawner;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;
import com.prinevia.games.fruitcut.fruit.GameConstants;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;

import app.math.Matrix4;
import app.math.SphereSweep;
import app.math.Vector3;

import java.util.Iterator;
import java.util.Random;

/**
 * Controls the player's blade interaction: tracking touch points, running
 * slice checks against fruits and rendering the trail.
 */
public class BladeController extends BaseSpawner {

    /**
     * Receives hooks when the controller detects slices, or needs to block
     * fruit from being cut.
     */
    public static interface SliceListener {

        /** Called once per update tick after slicing evaluation. */
        void onUpdate(GameContext context);

        /** Fired when a fruit has been successfully sliced. */
        void onSliced(Fruit fruit, SlicePoint p);

        /** Returns {@code true} when a fruit should be ignored by the blade. */
        boolean isBlocked(Fruit fruit);

    }

    /** Texture ids of the trail mesh; one is picked at random when the stroke is empty. */
    private static int[] trailTextureIds = { 101, 102, 103, 104, 105, 106 };

    /** Size of the slice point pool. */
    private final int capacity = 32;

    /** Scratch vector used when updating fruit shapes. */
    private Vector3 tmpVecA = new Vector3();

    /** Secondary scratch vector used when updating fruit shapes. */
    private Vector3 tmpVecB = new Vector3();

    /** Free-list for SlicePoint instances to avoid allocations. */
    private core.util.data.pool.base.ObjectPool<SlicePoint> slicePool = new core.util.data.pool.base.ObjectPool<SlicePoint>(
            capacity) {

        protected SlicePoint createItem() {
            return new SlicePoint();
        }

        @Override
        protected Object allocate() {
            return createItem();
        }

    };

    /** Scratch circle used for quick inclusion tests. */
    private c.c.a.b.a_2 sliceCircle = null;

    /** Scratch region used by the circle test. */
    private c.c.a.b.f sliceRegion = null;

    /** Contour test helper that decides whether shapes intersect. */
    private c.c.a.b.b_2 sliceTest = null;

    /** When true the controller ignores newly added points. */
    public boolean paused = false;

    /** When true no slices are checked. */
    public boolean stopped = false;

    /** Buffer reused to hand sampled stroke points to the trail renderer. */
    private SlicePoint[] activeSlices = null;

    /** Scratch list of sliceable fruits scanned each frame. */
    private Fruit[] sliceTargets = null;

    /** Layer that supplies the fruits to test. */
    private FruitLayer fruitLayer = null;

    /** Trail mesh that visualizes the stroke. */
    private TrailMesh bladeTrail = null;

    /** Hook used to notify listeners when hits occur. */
    private SliceListener listener = SliceTracker.NONE;

    /** Length of the blade trail in world units. */
    private float trailLength = 12F;

    /** Region scratch used while gathering fruit shape data. */
    private c.c.a.b.f fruitRegion = null;

    /** RNG used for trail texture picks and launch speed. */
    private Random random = new Random();

    /** SlicePoint shapes built for the newest stroke points. */
    private c.c.a.b.d[] sliceShapes = null;

    /** Scratch region reused when assembling the slice contour. */
    private c.c.a.b.f tmpRegion = null;

    /** Ordered queue of pending slice points waiting to be processed. */
    private RingBuffer<SlicePoint> activeQueue = null;

    /** Scratch matrix builder used during shape transformations. */
    private MatrixStack tmpMatrix = null;

    /** Helper set up with three vectors at construction. */
    private c.c.a.b.c_2 contour = null;

    /** Buffer of recent points used for slice checks. */
    private SlicePoint[] recentSlices = null;

    /**
     * Wires the controller to world buffers, trail geometry and layer data.
     *
     * @param context context that provides layer access.
     */
    public BladeController(GameContext context) {
        super(context);

        // The slice layer supplies the fruits tested each frame, through recycleFruits.
        fruitLayer = context.sliceLayer;
        trailLength = 12F;

        // The queue and both drain buffers share the size 64, so a full queue drains into either
        // buffer.
        activeQueue = new RingBuffer<SlicePoint>(capacity * 2);
        recentSlices = new SlicePoint[capacity * 2];

        activeSlices = new SlicePoint[capacity * 2];

        bladeTrail = new TrailMesh(103, 138);

        sliceTargets = new Fruit[capacity];

        tmpRegion = new c.c.a.b.f();
        fruitRegion = new c.c.a.b.f();
        sliceRegion = new c.c.a.b.f();
        contour = new c.c.a.b.c_2();
        sliceCircle = new c.c.a.b.a_2();
        sliceShapes = new c.c.a.b.d[5];

        for (int i = 0; i < 5; i++) {
            sliceShapes[i] = new c.c.a.b.d();
        }

        c.c.a.b.g[] axis = new c.c.a.b.g[3];

        for (int i = 0; i < 3; i++) {
            axis[i] = c.c.a.b.h.b();
        }

        contour.a(axis);

        sliceTest = new c.c.a.b.b_2();

        tmpMatrix = new MatrixStack();

    }

    /**
     * Drains the active queue into a reusable buffer for rendering or
     * processing.
     */
    private int drainActive(SlicePoint[] buffer) {
        int size;
        // Size and drain happen under one lock, so the count matches what was copied even while
        // addPoint runs.
        synchronized (activeQueue) {
            size = activeQueue.size();
            activeQueue.copyTo(buffer);
        }
        return size;
    }

    /**
     * Converts a stroke point into a rotated hit shape placed at the point.
     */
    private void buildShape(SlicePoint s, c.c.a.b.d out) {
        // The shape object is a shared slot from sliceShapes, so a point's shape is overwritten
        // when that slot is rebuilt on a later frame.
        s.shape = null;
        out.a(trailLength, s.weight);
        out.d();
        tmpRegion.a();
        tmpRegion.a(s.angle);
        tmpRegion.a(s.x, s.y);
        for (c.c.a.b.g vertex : out.c()) {
            tmpRegion.b(vertex);
        }
        tmpRegion.b(out.b());
        tmpRegion.a();

        out.a();
        s.shape = out;
    }

    /** Applies the hit handling to a confirmed slice point and fruit. */
    private void applySlice(Fruit fruit, SlicePoint p) {
        // The fruit is launched before the listener runs, so onSliced sees it already sliced.
        launchFruit(fruit, p);
        listener.onSliced(fruit, p);
        game.soundPlayer.play(fruit.model.group);
    }

    /** Marks each fruit's bounds as valid prior to scanning hits. */
    private void resetBounds(Fruit[] snapshot, int count) {
        Fruit fruit;
        Fruit.ShapeState bounds;
        for (int i = 0; i < count; i++) {
            fruit = snapshot[i];
            bounds = fruit.bounds;
            bounds.markValid();
        }
    }

    /**
     * Runs a quick AABB overlap test before the more expensive narrow-phase
     * collision check.
     */
    private boolean boundsOverlap(Fruit.ShapeState bounds, SlicePoint point) {
        c.c.a.b.d region = point.shape;

        // Equality counts as a miss, so boxes that only touch are rejected.
        if (region.c_4 >= bounds.right) {
            return false;
        } else if (bounds.left >= region.d) {
            return false;
        } else if (region.e <= bounds.bottom) {
            return false;
        } else if (bounds.top <= region.a) {
            return false;
        }

        return true;
    }

    /** Performs an AABB + circle intersection test for precise striking. */
    private boolean collidesWithCircle(Fruit fruit, SlicePoint p) {
        boolean b;

        c.c.a.b.d region = p.shape;

        float x = fruit.getX();
        float y = fruit.getY();
        float r = fruit.model.radius;

        // Rejects against the square of side 2r around the fruit center before the exact circle
        // test.
        if (region.c_4 >= x + r) {
            b = false;
        } else if (region.d <= x - r) {
            b = false;
        } else if (region.e <= y - r) {
            b = false;
        } else if (region.a >= y + r) {
            b = false;
        } else {
            sliceCircle.a(fruit.getX(), fruit.getY());
            sliceCircle.a(r);
            sliceRegion.a();
            b = sliceTest.a(sliceCircle, sliceRegion, region,
                    tmpRegion);
        }

        return b;
    }

    /** Picks a random texture for the trail mesh. */
    private void pickTrailTexture() {
        bladeTrail.setTextureId(trailTextureIds[random.nextInt(trailTextureIds.length)]);
    }

    /** Launches a freshly sliced fruit according to the blade angle. */
    private void launchFruit(Fruit fruit, SlicePoint p) {
        // extraRotation is set here because buildRotation below reads it.
        fruit.startSlice();
        fruit.extraRotation = p.angle;

        // The axis is the blade angle turned a quarter turn. Angle 0 gives (0, 1); scaled by -1.2
        // with z set to 1 and normalized, that becomes about (0, -0.768, 0.640).
        double axisAngle = Math.PI / 2.0 + p.angle;
        float ux = (float) Math.cos(axisAngle);
        float uy = (float) Math.sin(axisAngle);

        fruit.upAxis.x = ux;
        fruit.upAxis.y = uy;
        Vector3.scaleInPlace(fruit.upAxis, -1.2F);

        fruit.upAxis.z = 1.0D;
        Vector3.normalizeInPlace(fruit.upAxis);

        float scale = fruit.getAngularVelocity() * 0.25F;

        // The two halves use the same rotation scale with mirrored offsets of -3.5 and 3.5.
        float az = SphereSweep.computeContact(fruit.rotationAxis,
                scale, fruit.upAxis, -3.5F, fruit.axisA);
        fruit.setOffsetAY(0.0F);
        fruit.setVelocityAY(az);

        float bz = SphereSweep.computeContact(fruit.rotationAxis,
                scale, fruit.upAxis, 3.5F, fruit.axisB);
        fruit.setVelocityAX(bz);
        fruit.setOffsetAX(0.0F);

        // ux and uy are the unscaled locals, so (uy, -ux) equals (cos angle, sin angle): the
        // halves drift along the blade at a speed in [3, 5). Angle 0 gives a velocity of (speed,
        // 0).
        float speed = 3.0F + random.nextFloat() * 2;
        float vx = speed * uy;
        float vy = -speed * ux;

        fruit.setVelocityBX(vx);
        fruit.setVelocityBY(vy);

        fruit.setOffsetBX(vx);
        fruit.setOffsetBY(vy);

        // The transform must be built before copyTransform. mirrored records whether the fruit
        // basis and the blade pointed apart.
        boolean mirrored = buildRotation(fruit.rotationAxis, fruit.getAngle(),
                fruit.model.axis, fruit.extraRotation, fruit.transformD);

        fruit.copyTransform();

        fruit.mirrored = mirrored;
        fruit.separating = true;
    }

    /** Removes inactive swipe points from the active queue. */
    private void removeDone(GameContext context) {
        synchronized (activeQueue) {
            Iterator<SlicePoint> it = activeQueue.iterator();
            SlicePoint s;
            while (it.hasNext()) {
                s = it.next();
                // Points are inactive here only when checkSlices has expired them; they return to
                // the pool.
                if (!s.active) {
                    it.remove();
                    s.release();
                }
            }
        }
    }

    /** Does nothing for this controller. */
    @Override
    public void advance() {

    }

    /**
     * Adds a new swipe point drawn by the player, merging it into the active
     * list for later sampling.
     */
    public void addPoint(float x, float y, float weight, float velocityX,
            float velocityY, float degrees, float angle) {
        // While paused, new points are dropped rather than queued.
        if (!paused) {
            synchronized (activeQueue) {
                SlicePoint p = slicePool.obtain();

                p.x = x;
                p.y = y;
                p.velocityX = velocityX;
                p.velocityY = velocityY;
                p.degrees = degrees;
                p.weight = weight;
                p.angle = angle;
                p.active = true;
                // Expiry compares this value against context.currentTime(), so both must come from
                // the same clock.
                p.timestamp = game.currentTime();

                activeQueue.add(p);
            }
        }
    }

    /** Draws the blade trail based on the most recent sampled points. */
    @Override
    public void render(DrawContext c) {

        int len = drainActive(activeSlices);

        if (len != 0) {
            SlicePoint s;
            // The divisor starts at 10 plus all weights. Weights 2 and 3 give 15, so
            // widthScale = 12 / 15 * 0.5 = 0.4, and each segment adds weight * 0.4 to the running
            // coordinate.
            float weightSum = 10F;
            float width = 0.0F;
            float texV = 0.0F;

            for (int i = 0; i < len; i++) {
                s = activeSlices[i];
                weightSum += s.weight;
            }

            float texScale = 1.0F / FruitSpriteSheet.frameSize;

            // Computed from the full sum before weightSum is reused below for the first segment's
            // weight.
            float tipV = weightSum * texScale;

            float widthScale = (trailLength / weightSum) * 0.5F;

            if (len == 1) {
                bladeTrail.reset();
                s = activeSlices[0];
                width = s.weight * widthScale;
                texV = s.weight * texScale;
                weightSum = s.weight;
                bladeTrail.addSegment(s.x, s.y, s.angle, width, weightSum, texV);
            } else {

                // Both branches reset the trail and add the first point the same way; only this
                // branch appends the rest with running sums.
                bladeTrail.reset();

                s = activeSlices[0];

                width = s.weight * widthScale;
                texV = s.weight * texScale;
                weightSum = s.weight;

                bladeTrail.addSegment(s.x, s.y, s.angle, width, weightSum, texV);

                for (int i = 1; i < len; i++) {
                    s = activeSlices[i];
                    width += s.weight * widthScale;
                    texV += s.weight * texScale;

                    bladeTrail.appendSegment(s.x, s.y, s.angle, width, texV);
                }

            }

            // The tip sits trailLength beyond the newest point along (-sin, cos); angle 0 puts it
            // at (x, y + 12).
            s = activeSlices[len - 1];

            float angle = s.angle;

            float x = s.x
                    + (trailLength * -(float) Math
                    .sin(angle));

            float y = s.y
                    + (trailLength * (float) Math
                    .cos(angle));

            bladeTrail.appendPoint(x, y, tipV);
            bladeTrail.upload();
            bladeTrail.draw(c);
        }

    }

    /** Configures which listener receives callbacks. */
    public void setListener(SliceListener listener) {
        // Null falls back to NONE, so the callbacks never need a null check.
        if (listener == null) {
            this.listener = SliceTracker.NONE;
        } else {
            this.listener = listener;
        }
    }

    /** Standard update step that processes slices and notifies listeners. */
    @Override
    public void update(GameContext context) {
        // Order matters: checkSlices marks expired points inactive, removeDone releases them, and
        // the listener runs last.
        checkSlices(context);
        removeDone(context);
        listener.onUpdate(context);
    }

    /**
     * Builds a rotation aligning the fruit's basis with the blade direction
     * and returns whether the two were pointing apart.
     */
    public boolean buildRotation(Vector3 axisVector, float angleValue,
            Vector3 basisVector, float targetAngle, double[] output) {

        tmpMatrix.reset();
        tmpMatrix.rotate(angleValue, axisVector);

        Vector3 rotatedBasis = tmpMatrix.transform(basisVector);
        // Both branches release every vector obtained or returned by these calls; keep the
        // releases matched when changing this.
        Vector3 bladeDir = ObjectPool.instance.obtainVector3(Math.cos(targetAngle),
                Math.sin(targetAngle), 0.0D);

        Vector3 cross = rotatedBasis.cross(bladeDir);

        double dot = rotatedBasis.dot(bladeDir);

        // dot < 0 means the two directions are more than a quarter turn apart; in that case the
        // cross product is flipped.
        boolean alignedOpposite = (dot < 0.0D);

        double length = cross.length();

        // When the directions are nearly parallel or opposite, the cross product gives no usable
        // axis, so only the base rotation is written.
        if (length < 0.001D) {
            Matrix4.toDoubleArray(tmpMatrix.getMatrix(), output);
            ObjectPool.instance.releaseVector3(rotatedBasis);
            ObjectPool.instance.releaseVector3(cross);
            ObjectPool.instance.releaseVector3(bladeDir);
        } else {
            if (alignedOpposite) {
                Vector3.scaleInPlace(cross, -1.0D);
            }

            Vector3 vec = cross.normalized();
            // The asin of the cross length gives the extra turn, which is at most a quarter turn.
            tmpMatrix.rotate(Math.toDegrees(Math.asin(length)), vec);
            Matrix4.toDoubleArray(tmpMatrix.getMatrix(), output);

            ObjectPool.instance.releaseVector3(bladeDir);
            ObjectPool.instance.releaseVector3(vec);
            ObjectPool.instance.releaseVector3(rotatedBasis);
            ObjectPool.instance.releaseVector3(cross);
        }

        return alignedOpposite;
    }

    /** Clears the active slice queue and returns points to the pool. */
    public void clearSlices() {
        synchronized (activeQueue) {
            Iterator<SlicePoint> it = activeQueue.iterator();
            SlicePoint s;
            while (it.hasNext()) {
                s = it.next();
                // Unlike removeDone, this releases every point regardless of age.
                s.active = false;
                it.remove();
                s.release();
            }
        }
    }

    /** Draws the blade trail without recomputing slice logic. */
    public void renderTrail(DrawContext c) {
        render(c);
    }

    /** Runs per-frame slice detection and resolves collisions. */
    public void checkSlices(GameContext context) {
        // This local shadows the paused field; it holds the exclusive lower index of the points
        // tested.
        int paused = -1;

        int count = drainActive(recentSlices);
        long time = context.currentTime();
        int index = -1;

        SlicePoint p;

        // Points are queued oldest first, so the scan stops at the first fresh one. index ends on
        // the last expired point, or -1 if none expired.
        for (int i = 0; i < count; i++) {
            p = recentSlices[i];
            if (time - p.timestamp > GameConstants.POINT_LIFETIME) {
                p.active = false;
                index = i;
            } else {
                break;
            }
        }

        Fruit fruit;

        int fruitCount = fruitLayer.recycleFruits(sliceTargets);

        resetBounds(sliceTargets, fruitCount);

        // While stopped, expired points are still marked above, so removeDone frees them.
        if (!stopped) {

            // Shifts the fresh points to the front. With count 6 and index 1, points 2..5 move to
            // 0..3 and count becomes 4; with index -1 everything stays in place.
            System.arraycopy(recentSlices, index + 1, recentSlices, 0, count
                    - index - 1);

            count = (count - index) - 1;

            if (count == 0) {
                pickTrailTexture();
            } else {
                // Limits the test to the four newest points: count 8 gives a bound of 3, so
                // indices 7 to 4 are tested. With four points or fewer, the bound is -1 and all of
                // them are tested.
                paused = count - 5;

                if (paused < 0) {
                    paused = -1;
                }

                // build hit shapes for the newest points only
                for (int k = count - 1, m = 0; k > paused; k--, m++) {

                    // The newest point gets slot 0.
                    buildShape(recentSlices[k], sliceShapes[m]);

                }

                for (int i = 0; i < fruitCount; i++) {
                    fruit = sliceTargets[i];

                    // stopped is re-read inside both loops, so setting it during a slice callback
                    // ends the scan at once.
                    if (stopped) {
                        break;
                    } else if (listener.isBlocked(fruit)) {
                        continue;
                    } else if (fruit.sliced) {
                        continue;
                    }

                    for (int k = count - 1; k > paused; k--) {

                        if (stopped) {
                            break;
                        }

                        p = recentSlices[k];

                        // A circular fruit that misses the circle test still falls through to the
                        // box and contour test below.
                        if (fruit.model.sliceable) {
                            if (collidesWithCircle(fruit, p)) {
                                applySlice(fruit, p);
                                // At most one hit per fruit per frame; isSliced skips the fruit
                                // afterwards.
                                break;
                            }
                        }

                        // resetBounds marked every fruit valid at the start of this frame.
                        if (fruit.bounds.valid) {
                            fruit.updateShape(tmpMatrix, tmpVecA, tmpVecB);
                        }

                        // The cheap box test gates the costlier collides call.
                        if (!boundsOverlap(fruit.bounds, p)) {
                        } else if (fruit.collides(sliceTest, fruitRegion, p, tmpRegion)) {
                            applySlice(fruit, p);
                            break;
                        }

                    }

                }

            }
        }

    }

}
