/*
 * Stand-in for a small outside 2-D collision library (no registry serves it): a rigid 2-D
 * transform, world = rotation * v + translation.
 */
package c.c.a.b;

public class f {
    public float cos = 1, sin = 0, x, y;

    public void a() {
        cos = 1;
        sin = 0;
        x = 0;
        y = 0;
    }

    public void a(float radians) {
        cos = (float) Math.cos(radians);
        sin = (float) Math.sin(radians);
    }

    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void b(g v) {
        float vx = cos * v.x - sin * v.y + x;
        v.y = sin * v.x + cos * v.y + y;
        v.x = vx;
    }
}
