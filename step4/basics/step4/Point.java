/*
 * Holds integer coordinates, zero by default, set from two values or copied from a point.
 */
package basics.step4;

/**
 * A point with integer coordinates.
 */
public class Point {

    public int x, y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point p) {
        this(p.x, p.y);
    }
}
