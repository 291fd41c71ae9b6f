/*
 * Moves an integer point by offsets or by a polar vector.
 */
package basics.step1;

/**
 * A point with integer coordinates.
 */
public class Point {

    int x;
    int y;

    void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    void translate(Vector v) {
        // Casting truncates toward zero: 2.9 adds 2.
        x += (int) (v.rho * Math.cos(v.theta));
        y += (int) (v.rho * Math.sin(v.theta));
    }
}
