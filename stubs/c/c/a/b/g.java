/*
 * Stand-in for a small outside 2-D collision library (no registry serves it): a 2-D vector.
 */
package c.c.a.b;

public class g {
    public float x;
    public float y;
}
