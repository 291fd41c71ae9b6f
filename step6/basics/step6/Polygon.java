package basics.step6;

/** A polygon, given by the array of its points. */
public class Polygon {

	Point[] points;

	Polygon(Point[] points) {
		this.points = points;
	}

	/** A copy that shares neither the array nor the points of p. */
	Polygon(Polygon p) {
		points = new Point[p.points.length];
		for (int i=0; i<points.length; i++) {
			points[i] = new Point(p.points[i]);
		}
	}

	void translate(int dx, int dy) {
		for (int i=0; i<points.length; i++) {
			points[i].translate(dx, dy);
		}
	}

	/** True when both polygons have the same points, in the same order. */
	boolean same(Polygon p) {
		if (points.length != p.points.length) {
			return false;
		}
		for (int i=0; i<points.length; i++) {
			if (points[i].x != p.points[i].x || points[i].y != p.points[i].y) {
				return false;
			}
		}
		return true;
	}
}
