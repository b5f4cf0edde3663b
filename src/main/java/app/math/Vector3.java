/*
 * Stores a mutable three-component double vector with two styles of operation: static helpers that
 * change a vector in place, and instance methods that return a new vector drawn from ObjectPool.
 * Callers of normalized, scaled, add and cross receive pooled objects, and code such as
 * SphereSweep releases each one back once it is done with it. The shared constants are built once
 * in the static initializer.
 */
package app.math;

import com.prinevia.games.fruitcut.core.pool.ObjectPool;

public final class Vector3 {
    public static final Vector3 EPSILON;
    public static final Vector3 UNIT_X;
    public static final Vector3 UNIT_Y;
    public static final Vector3 UNIT_Z;
    public static final Vector3 ZERO;
    private static final double[] EPSILON_ARRAY = {9.999999717180685E-10, 9.999999717180685E-10, 9.999999717180685E-10};
    public double x;
    public double y;
    public double z;

    static {
        double[] unitX = new double[3];
        unitX[0] = 1.0;
        unitX[1] = 0.0;
        unitX[2] = 0.0;
        UNIT_X = new Vector3(unitX);
        double[] unitY = new double[3];
        unitY[0] = 0.0;
        unitY[1] = 1.0;
        unitY[2] = 0.0;
        UNIT_Y = new Vector3(unitY);
        double[] unitZ = new double[3];
        unitZ[0] = 0.0;
        unitZ[1] = 0.0;
        unitZ[2] = 1.0;
        UNIT_Z = new Vector3(unitZ);
        double[] zero = new double[3];
        zero[0] = 0.0;
        zero[1] = 0.0;
        zero[2] = 0.0;
        ZERO = new Vector3(zero);
        EPSILON = new Vector3(EPSILON_ARRAY);
    }

    public Vector3() {
        this.x = 0.0;
        this.y = 0.0;
        this.z = 0.0;
    }

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Reads only the first three elements, so the array needs at least three entries.
     */
    public Vector3(double[] array) {
        this.x = array[0];
        this.y = array[1];
        this.z = array[2];
    }

    public static final void scaleInPlace(Vector3 vector, double scale) {
        vector.x *= scale;
        vector.y *= scale;
        vector.z *= scale;
    }

    /**
     * A zero-length vector becomes (1,0,0) instead of being divided by zero, matching normalized,
     * so a zero input still yields a unit vector.
     */
    public static final void normalizeInPlace(Vector3 vector) {
        double length = vector.length();
        if (length == 0.0) {
            vector.x = 1.0;
            vector.y = 0.0;
            vector.z = 0.0;
            return;
        }
        vector.x /= length;
        vector.y /= length;
        vector.z /= length;
    }

    /**
     * Leaves this vector untouched and computes the length inline rather than calling length.
     */
    public final Vector3 normalized() {
        Vector3 vector3;
        double length = Math.sqrt((this.x * this.x) + (this.y * this.y) + (this.z * this.z));
        if (length == 0.0) {
            vector3 = ObjectPool.instance.obtainVector3(1.0, 0.0, 0.0);
        } else {
            vector3 = ObjectPool.instance.obtainVector3(this.x / length, this.y / length, this.z / length);
        }
        return vector3;
    }

    public final Vector3 scaled(double scale) {
        return ObjectPool.instance.obtainVector3(this.x * scale, this.y * scale, this.z * scale);
    }

    public final Vector3 add(Vector3 v) {
        return ObjectPool.instance.obtainVector3(this.x + v.x, this.y + v.y, this.z + v.z);
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double length() {
        return Math.sqrt((this.x * this.x) + (this.y * this.y) + (this.z * this.z));
    }

    public final double dot(Vector3 v) {
        return (this.x * v.x) + (this.y * v.y) + (this.z * v.z);
    }

    /**
     * Skips the square root, which is enough when comparing against a squared threshold such as
     * the one in SphereSweep.
     */
    public double lengthSquared() {
        return (this.x * this.x) + (this.y * this.y) + (this.z * this.z);
    }

    /**
     * The cross product is right-handed: UNIT_X crossed with UNIT_Y gives (0,0,1), and swapping
     * the operands flips the sign.
     */
    public final Vector3 cross(Vector3 v) {
        return ObjectPool.instance.obtainVector3((this.y * v.z) - (this.z * v.y), (this.z * v.x) - (this.x * v.z), (this.x * v.y) - (this.y * v.x));
    }

    @Override
    public String toString() {
        return "[" + this.x + "," + this.y + "," + this.z + "]";
    }
}
