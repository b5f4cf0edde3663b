/*
 * Stand-in for a small outside 2-D collision library (no registry serves it): a circle.
 */
package c.c.a.b;

public class a_2 {
    public float radius;
    public final g center = new g();

    public a_2() {
    }

    public a_2(float radius) {
        this.radius = radius;
    }

    public void a(float radius) {
        this.radius = radius;
    }

    public void a(float x, float y) {
        center.x = x;
        center.y = y;
    }
}
