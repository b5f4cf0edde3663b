package com.prinevia.games.fruitcut.engine.matrix;

import app.math.Matrix4;
import app.math.Vector3;

import com.prinevia.games.fruitcut.core.pool.ObjectPool;

import java.util.ArrayList;

/**
 * A current matrix with a push/pop stack, composed the way GL composes its matrices.
 */
public class MatrixStack {
    private Matrix4 current = Matrix4.setIdentity(new Matrix4());
    private final ArrayList<Matrix4> saved = new ArrayList<Matrix4>();
    private final Matrix4 rotation = new Matrix4();

    public void reset() {
        saved.clear();
        Matrix4.setIdentity(current);
    }

    public void push() {
        Matrix4 copy = new Matrix4();
        Matrix4.copyInto(current, copy);
        saved.add(copy);
    }

    public void pop() {
        current = saved.remove(saved.size() - 1);
    }

    /**
     * Multiplies a rotation of degrees about axis onto the current matrix, as glRotatef does.
     */
    public void rotate(double degrees, Vector3 axis) {
        double length = axis.length();
        if (length == 0.0) {
            return;
        }
        double x = axis.x / length, y = axis.y / length, z = axis.z / length;
        double r = Math.toRadians(degrees), c = Math.cos(r), s = Math.sin(r), t = 1 - c;
        Matrix4 m = Matrix4.setIdentity(rotation);
        m.m00 = x * x * t + c;
        m.m01 = x * y * t - z * s;
        m.m02 = x * z * t + y * s;
        m.m10 = y * x * t + z * s;
        m.m11 = y * y * t + c;
        m.m12 = y * z * t - x * s;
        m.m20 = z * x * t - y * s;
        m.m21 = z * y * t + x * s;
        m.m22 = z * z * t + c;
        Matrix4.multiplyInto(current, m, current);
    }

    public void transform(Vector3 in, Vector3 out) {
        Matrix4.transformPoint(current, in, out);
    }

    /**
     * The result comes from ObjectPool; the caller releases it.
     */
    public Vector3 transform(Vector3 in) {
        return Matrix4.transformPoint(current, in, ObjectPool.instance.obtainVector3());
    }

    public Matrix4 getMatrix() {
        return current;
    }
}
