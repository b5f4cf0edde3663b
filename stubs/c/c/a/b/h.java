/*
 * Stand-in for a small outside 2-D collision library (no registry serves it): vector factory.
 */
package c.c.a.b;

public class h {
    public static g b() {
        return new g();
    }
}
