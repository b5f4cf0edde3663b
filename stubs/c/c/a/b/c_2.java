/*
 * Stand-in for a small outside 2-D collision library (no registry serves it): a vertex holder.
 */
package c.c.a.b;

public class c_2 {
    public g[] vertices = new g[0];

    public void a(g[] vertices) {
        this.vertices = vertices;
    }
}
