/*
 * Stand-in for a small outside 2-D collision library (no registry serves it): a box polygon
 * with its centre and axis-aligned bounds (c_4 = min x, d = max x, a = min y, e = max y).
 */
package c.c.a.b;

public class d {
    public float c_4, d, a, e;
    private float width, height;
    private final g[] vertices = {new g(), new g(), new g(), new g()};
    private final g center = new g();

    public d() {
    }

    public d(float width, float height) {
        a(width, height);
        e();
    }

    /** Sets the full width and height; e() or d() rebuilds the vertices. */
    public void a(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Rebuilds the vertices around the origin from the size. */
    public void e() {
        float hw = width / 2, hh = height / 2;
        vertices[0].x = -hw;
        vertices[0].y = -hh;
        vertices[1].x = hw;
        vertices[1].y = -hh;
        vertices[2].x = hw;
        vertices[2].y = hh;
        vertices[3].x = -hw;
        vertices[3].y = hh;
        center.x = 0;
        center.y = 0;
        a();
    }

    public void d() {
        e();
    }

    public g[] c() {
        return vertices;
    }

    public g b() {
        return center;
    }

    /** Recomputes the bounds from the vertices as they now stand. */
    public void a() {
        c_4 = d = vertices[0].x;
        a = e = vertices[0].y;
        for (g v : vertices) {
            c_4 = Math.min(c_4, v.x);
            d = Math.max(d, v.x);
            a = Math.min(a, v.y);
            e = Math.max(e, v.y);
        }
    }
}
