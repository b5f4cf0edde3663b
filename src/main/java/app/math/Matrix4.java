/*
 * Holds a 4x4 double matrix as sixteen public fields named by row then column. Static helpers
 * write into matrices, vectors or arrays that the caller supplies, while two instance methods take
 * their results from the shared ObjectPool. multiplyInto and transformPoint do the arithmetic, and
 * copyInto and the array converters move values between matrices and flat column-major arrays.
 * Because every field starts at zero, a new instance is the zero matrix and needs setIdentity or
 * fromDoubleArray before it can act as a transform.
 */
package app.math;

import com.prinevia.games.fruitcut.core.pool.ObjectPool;

public class Matrix4 {
    /**
     * Fields mRC hold row R, column C. Since transformPoint adds m03, m13 and m23 with weight 1,
     * they act as the translation column.
     */
    public double m03 = 0.0;
    public double m13 = 0.0;
    public double m23 = 0.0;
    public double m33 = 0.0;
    public double m00 = 0.0;
    public double m01 = 0.0;
    public double m02 = 0.0;
    public double m10 = 0.0;
    public double m11 = 0.0;
    public double m12 = 0.0;
    public double m20 = 0.0;
    public double m21 = 0.0;
    public double m22 = 0.0;
    public double m30 = 0.0;
    public double m31 = 0.0;
    public double m32 = 0.0;


    /**
     * Overwrites all sixteen entries, so earlier contents are discarded, and returns the same
     * instance so calls can be chained.
     */
    public static final Matrix4 setIdentity(Matrix4 output) {
        output.m00 = 1.0;
        output.m01 = 0.0;
        output.m02 = 0.0;
        output.m03 = 0.0;

        output.m10 = 0.0;
        output.m11 = 1.0;
        output.m12 = 0.0;
        output.m13 = 0.0;

        output.m20 = 0.0;
        output.m21 = 0.0;
        output.m22 = 1.0;
        output.m23 = 0.0;

        output.m30 = 0.0;
        output.m31 = 0.0;
        output.m32 = 0.0;
        output.m33 = 1.0;

        return output;
    }

    /**
     * Computes lhs times rhs, each entry being a row of lhs dotted with a column of rhs. Order
     * matters: when the result transforms column vectors, rhs is applied first.
     */
    public static final Matrix4 multiplyInto(Matrix4 lhs, Matrix4 rhs, Matrix4 output) {


        // All sixteen sums go into locals before any field of output is written, so output may be
        // the same object as lhs or rhs without corrupting the later terms.
        double m00 = lhs.m00 * rhs.m00 + lhs.m01 * rhs.m10 + lhs.m02 * rhs.m20 + lhs.m03 * rhs.m30;
        double m01 = lhs.m00 * rhs.m01 + lhs.m01 * rhs.m11 + lhs.m02 * rhs.m21 + lhs.m03 * rhs.m31;
        double m02 = lhs.m00 * rhs.m02 + lhs.m01 * rhs.m12 + lhs.m02 * rhs.m22 + lhs.m03 * rhs.m32;
        double m03 = lhs.m00 * rhs.m03 + lhs.m01 * rhs.m13 + lhs.m02 * rhs.m23 + lhs.m03 * rhs.m33;
        double m10 = lhs.m10 * rhs.m00 + lhs.m11 * rhs.m10 + lhs.m12 * rhs.m20 + lhs.m13 * rhs.m30;
        double m11 = lhs.m10 * rhs.m01 + lhs.m11 * rhs.m11 + lhs.m12 * rhs.m21 + lhs.m13 * rhs.m31;
        double m12 = lhs.m10 * rhs.m02 + lhs.m11 * rhs.m12 + lhs.m12 * rhs.m22 + lhs.m13 * rhs.m32;
        double m13 = lhs.m10 * rhs.m03 + lhs.m11 * rhs.m13 + lhs.m12 * rhs.m23 + lhs.m13 * rhs.m33;
        double m20 = lhs.m20 * rhs.m00 + lhs.m21 * rhs.m10 + lhs.m22 * rhs.m20 + lhs.m23 * rhs.m30;
        double m21 = lhs.m20 * rhs.m01 + lhs.m21 * rhs.m11 + lhs.m22 * rhs.m21 + lhs.m23 * rhs.m31;
        double m22 = lhs.m20 * rhs.m02 + lhs.m21 * rhs.m12 + lhs.m22 * rhs.m22 + lhs.m23 * rhs.m32;
        double m23 = lhs.m20 * rhs.m03 + lhs.m21 * rhs.m13 + lhs.m22 * rhs.m23 + lhs.m23 * rhs.m33;
        double m30 = lhs.m30 * rhs.m00 + lhs.m31 * rhs.m10 + lhs.m32 * rhs.m20 + lhs.m33 * rhs.m30;
        double m31 = lhs.m30 * rhs.m01 + lhs.m31 * rhs.m11 + lhs.m32 * rhs.m21 + lhs.m33 * rhs.m31;
        double m32 = lhs.m30 * rhs.m02 + lhs.m31 * rhs.m12 + lhs.m32 * rhs.m22 + lhs.m33 * rhs.m32;
        double m33 = lhs.m30 * rhs.m03 + lhs.m31 * rhs.m13 + lhs.m32 * rhs.m23 + lhs.m33 * rhs.m33;

        output.m00 = m00;
        output.m01 = m01;
        output.m02 = m02;
        output.m03 = m03;
        output.m10 = m10;
        output.m11 = m11;
        output.m12 = m12;
        output.m13 = m13;
        output.m20 = m20;
        output.m21 = m21;
        output.m22 = m22;
        output.m23 = m23;
        output.m30 = m30;
        output.m31 = m31;
        output.m32 = m32;
        output.m33 = m33;
        return output;
    }

    // Transforms the point with w = 1 and divides by the resulting w.
    public static final Vector3 transformPoint(Matrix4 m, Vector3 point, Vector3 result) {
        // The components are taken into locals before result is written, so result may be the same
        // vector as point.
        double x = point.x * m.m00 + point.y * m.m01 + point.z * m.m02 + 1.0 * m.m03;
        double y = point.x * m.m10 + point.y * m.m11 + point.z * m.m12 + 1.0 * m.m13;
        double z = point.x * m.m20 + point.y * m.m21 + point.z * m.m22 + 1.0 * m.m23;
        double w = point.x * m.m30 + point.y * m.m31 + point.z * m.m32 + 1.0 * m.m33;

        // For an affine matrix whose last row is 0,0,0,1, w is 1 and the divide changes nothing. A
        // w of zero gives infinities or NaN under IEEE division.
        result.x = x / w;
        result.y = y / w;
        result.z = z / w;

        return result;
    }

    public static final void copyInto(Matrix4 source, Matrix4 dest) {
        dest.m00 = source.m00;
        dest.m01 = source.m01;
        dest.m02 = source.m02;
        dest.m03 = source.m03;
        dest.m10 = source.m10;
        dest.m11 = source.m11;
        dest.m12 = source.m12;
        dest.m13 = source.m13;
        dest.m20 = source.m20;
        dest.m21 = source.m21;
        dest.m22 = source.m22;
        dest.m23 = source.m23;
        dest.m30 = source.m30;
        dest.m31 = source.m31;
        dest.m32 = source.m32;
        dest.m33 = source.m33;
    }

    // Array layout is column-major.
    public static final void toDoubleArray(Matrix4 m, double[] output) {
        // The index is column times four plus row, so the translation entries m03, m13 and m23
        // land at 12, 13 and 14. The array needs at least sixteen slots.
        output[0] = m.m00;
        output[1] = m.m10;
        output[2] = m.m20;
        output[3] = m.m30;

        output[4] = m.m01;
        output[5] = m.m11;
        output[6] = m.m21;
        output[7] = m.m31;

        output[8] = m.m02;
        output[9] = m.m12;
        output[10] = m.m22;
        output[11] = m.m32;

        output[12] = m.m03;
        output[13] = m.m13;
        output[14] = m.m23;
        output[15] = m.m33;
    }

    public static final void toFloatArray(Matrix4 m, float[] output) {
        output[0] = (float) m.m00;
        output[1] = (float) m.m10;
        output[2] = (float) m.m20;
        output[3] = (float) m.m30;

        output[4] = (float) m.m01;
        output[5] = (float) m.m11;
        output[6] = (float) m.m21;
        output[7] = (float) m.m31;

        output[8] = (float) m.m02;
        output[9] = (float) m.m12;
        output[10] = (float) m.m22;
        output[11] = (float) m.m32;

        output[12] = (float) m.m03;
        output[13] = (float) m.m13;
        output[14] = (float) m.m23;
        output[15] = (float) m.m33;
    }

    public static final void fromDoubleArray(Matrix4 output, double[] input) {
        output.m00 = input[0];
        output.m10 = input[1];
        output.m20 = input[2];
        output.m30 = input[3];

        output.m01 = input[4];
        output.m11 = input[5];
        output.m21 = input[6];
        output.m31 = input[7];

        output.m02 = input[8];
        output.m12 = input[9];
        output.m22 = input[10];
        output.m32 = input[11];

        output.m03 = input[12];
        output.m13 = input[13];
        output.m23 = input[14];
        output.m33 = input[15];
    }

    /**
     * The returned vector comes from ObjectPool rather than from new. The caller holds it until
     * handing it back to the pool, as SphereSweep does with its temporaries.
     */
    public Vector3 transform(Vector3 in) {
        Vector3 out = ObjectPool.instance.obtainVector3();
        Matrix4.transformPoint(this, in, out);
        return out;
    }

    /**
     * This matrix is the left operand. The pooled result leaves both this and other unchanged.
     */
    public Matrix4 multiply(Matrix4 other) {
        Matrix4 out = ObjectPool.instance.obtainMatrix4();
        Matrix4.multiplyInto(this, other, out);
        return out;
    }
}
