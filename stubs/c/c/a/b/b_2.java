/*
 * Stand-in for a small outside 2-D collision library (no registry serves it): the narrow-phase
 * overlap test between circles (a_2) and box polygons (d), each placed by a transform (f).
 */
package c.c.a.b;

public class b_2 {
    public boolean a(Object shapeA, f xfA, Object shapeB, f xfB) {
        if (shapeA instanceof a_2 && shapeB instanceof a_2) {
            g ca = center((a_2) shapeA, xfA), cb = center((a_2) shapeB, xfB);
            float r = ((a_2) shapeA).radius + ((a_2) shapeB).radius;
            float dx = ca.x - cb.x, dy = ca.y - cb.y;
            return dx * dx + dy * dy <= r * r;
        }
        if (shapeA instanceof a_2) {
            return circlePolygon(center((a_2) shapeA, xfA), ((a_2) shapeA).radius, polygon((d) shapeB, xfB));
        }
        if (shapeB instanceof a_2) {
            return circlePolygon(center((a_2) shapeB, xfB), ((a_2) shapeB).radius, polygon((d) shapeA, xfA));
        }
        g[] pa = polygon((d) shapeA, xfA), pb = polygon((d) shapeB, xfB);
        return !separated(pa, pb) && !separated(pb, pa);
    }

    private static g center(a_2 c, f xf) {
        g p = new g();
        p.x = c.center.x;
        p.y = c.center.y;
        xf.b(p);
        return p;
    }

    private static g[] polygon(d box, f xf) {
        g[] local = box.c();
        g[] world = new g[local.length];
        for (int i = 0; i < local.length; i++) {
            world[i] = new g();
            world[i].x = local[i].x;
            world[i].y = local[i].y;
            xf.b(world[i]);
        }
        return world;
    }

    /** True when an edge normal of p separates the two convex polygons. */
    private static boolean separated(g[] p, g[] q) {
        for (int i = 0; i < p.length; i++) {
            g s = p[i], t = p[(i + 1) % p.length];
            float nx = t.y - s.y, ny = s.x - t.x;
            float minP = Float.MAX_VALUE, maxP = -Float.MAX_VALUE, minQ = Float.MAX_VALUE, maxQ = -Float.MAX_VALUE;
            for (g v : p) {
                float dot = v.x * nx + v.y * ny;
                minP = Math.min(minP, dot);
                maxP = Math.max(maxP, dot);
            }
            for (g v : q) {
                float dot = v.x * nx + v.y * ny;
                minQ = Math.min(minQ, dot);
                maxQ = Math.max(maxQ, dot);
            }
            if (maxP < minQ || maxQ < minP) {
                return true;
            }
        }
        return false;
    }

    private static boolean circlePolygon(g c, float r, g[] p) {
        boolean inside = true;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < p.length; i++) {
            g s = p[i], t = p[(i + 1) % p.length];
            float ex = t.x - s.x, ey = t.y - s.y;
            if (ex * (c.y - s.y) - ey * (c.x - s.x) < 0) {
                inside = false;
            }
            float len2 = ex * ex + ey * ey;
            float k = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((c.x - s.x) * ex + (c.y - s.y) * ey) / len2));
            float dx = s.x + k * ex - c.x, dy = s.y + k * ey - c.y;
            best = Math.min(best, dx * dx + dy * dy);
        }
        return inside || best <= r * r;
    }
}
