package basics.step1;

/**
 * A vector in polar coordinates: a length rho and an angle theta (radians).
 */
public class Vector {

    float rho;
    float theta;

    void translate(Point p) {
        p.translate(this);
    }

    Point toPoint(Point origin) {
        Point p = new Point();
        p.translate(origin.x, origin.y);
        translate(p);
        return p;
    }
}
