/*
 * Checks the matrix, vector and sphere-contact helpers against cases worked out by hand. Two
 * helpers build a translation and a 90° turn about Z by writing entries of an identity matrix; the
 * tests compose them, push points through the result, round-trip it through flat arrays and
 * compare with exact values.
 */
package app.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathTest {
    private static final double E = 1e-9;

    /**
     * The offset goes in the last column, so points are column vectors and (1,0,0) moves to (1+x,
     * y, z).
     */
    private static Matrix4 translation(double x, double y, double z) {
        Matrix4 m = Matrix4.setIdentity(new Matrix4());
        m.m03 = x;
        m.m13 = y;
        m.m23 = z;
        return m;
    }

    /**
     * cos 90° = 0 and sin 90° = 1 give m01 = -1 and m10 = 1, so (1,0,0) turns to (0,1,0).
     */
    private static Matrix4 rotationZ90() {
        Matrix4 m = Matrix4.setIdentity(new Matrix4());
        m.m00 = 0;
        m.m01 = -1;
        m.m10 = 1;
        m.m11 = 0;
        return m;
    }

    @Test
    public void multiplyAppliesRightHandOperandFirst() {
        // translate * rotate: the point is rotated, then moved.
        Matrix4 m = Matrix4.multiplyInto(translation(5, 0, 0), rotationZ90(), new Matrix4());
        // (1,0,0) rotates to (0,1,0) and then moves to (5,1,0); applying the translation first
        // would give (0,6,0) instead.
        Vector3 p = Matrix4.transformPoint(m, new Vector3(1, 0, 0), new Vector3());
        assertEquals(5, p.x, E);
        assertEquals(1, p.y, E);
        // The output may alias an operand.
        Matrix4 a = rotationZ90();
        // a·a is a 180° turn taking (1,0,0) to (-1,0,0), which only comes out if writing into a
        // does not spoil entries still being read.
        Matrix4.multiplyInto(a, a, a);
        Vector3 q = Matrix4.transformPoint(a, new Vector3(1, 0, 0), new Vector3());
        assertEquals(-1, q.x, E);
        assertEquals(0, q.y, E);
    }

    @Test
    public void arraysAreColumnMajorAndRoundTrip() {
        Matrix4 m = Matrix4.multiplyInto(translation(1, 2, 3), rotationZ90(), new Matrix4());
        double[] d = new double[16];
        Matrix4.toDoubleArray(m, d);
        // Entry m_rc sits at index c·4 + r: the offset column lands at 12 to 14, m10 at 1 and m01
        // at 4.
        assertEquals(1, d[12], E);
        assertEquals(2, d[13], E);
        assertEquals(3, d[14], E);
        assertEquals(1, d[1], E); // m10
        float[] f = new float[16];
        Matrix4.toFloatArray(m, f);
        assertEquals(-1f, f[4], 1e-6f); // m01
        Matrix4 back = new Matrix4();
        Matrix4.fromDoubleArray(back, d);
        double[] again = new double[16];
        Matrix4.toDoubleArray(back, again);
        assertArrayEquals(d, again, E);
    }

    @Test
    public void vectorOperationsLeaveOperandsAndHandleZero() {
        Vector3 z = Vector3.UNIT_X.cross(Vector3.UNIT_Y);
        assertEquals(1, z.z, E);
        assertEquals(1, Vector3.UNIT_X.x, E);
        // A zero vector normalizes to unit X instead of dividing by zero, both as a copy and in
        // place.
        Vector3 n = new Vector3().normalized();
        assertEquals(1, n.x, E);
        Vector3 v = new Vector3(3, 0, 4);
        Vector3.normalizeInPlace(v);
        assertEquals(0.6, v.x, E);
        assertEquals(0.8, v.z, E);
        Vector3 zero = new Vector3();
        Vector3.normalizeInPlace(zero);
        assertEquals(1, zero.x, E);
    }

    @Test
    public void contactOfParallelAndCrossingDirections() {
        Vector3 contact = new Vector3();
        // Same direction adds the radii, opposite subtracts them.
        assertEquals(4f, SphereSweep.computeContact(new Vector3(0, 0, 2), 3, new Vector3(0, 0, 1), 1, contact), 1e-6f);
        assertEquals(1, contact.z, E);
        assertEquals(2f, SphereSweep.computeContact(new Vector3(0, 0, 1), 3, new Vector3(0, 0, -1), 1, contact), 1e-6f);
        // Perpendicular directions: radius vectors at right angles combine by Pythagoras and the
        // contact direction is a unit vector in their plane.
        float len = SphereSweep.computeContact(new Vector3(1, 0, 0), 3, new Vector3(0, 1, 0), 4, contact);
        // Radii 3 and 4 at right angles give √(9 + 16) = 5.
        assertEquals(5f, len, 1e-5f);
        assertEquals(1, contact.length(), 1e-9);
        assertEquals(0, contact.z, E);
    }
}
