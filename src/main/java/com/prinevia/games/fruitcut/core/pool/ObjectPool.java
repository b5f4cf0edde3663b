package com.prinevia.games.fruitcut.core.pool;

import app.math.Matrix4;
import app.math.Vector3;

import java.util.ArrayList;

/**
 * Pool of the math objects app.math hands out. Everything runs on the GL thread, so it takes no
 * locks.
 */
public class ObjectPool {
    public static ObjectPool instance = new ObjectPool();

    private final ArrayList<Vector3> vectors = new ArrayList<Vector3>();

    public static void init() {
        instance = new ObjectPool();
    }

    public Vector3 obtainVector3() {
        return obtainVector3(0.0, 0.0, 0.0);
    }

    public Vector3 obtainVector3(double x, double y, double z) {
        int last = vectors.size() - 1;
        if (last < 0) {
            return new Vector3(x, y, z);
        }
        Vector3 v = vectors.remove(last);
        v.set(x, y, z);
        return v;
    }

    public void releaseVector3(Vector3 v) {
        vectors.add(v);
    }

    public Matrix4 obtainMatrix4() {
        return new Matrix4();
    }
}
