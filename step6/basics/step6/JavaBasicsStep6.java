package basics.step6;

/** Creates the polygons of step 6. */
public class JavaBasicsStep6 {

	static Polygon poly1, poly2, poly3;

	/** The rectangle (x,y), (x,y+h), (x+w,y+h), (x+w,y). */
	static Polygon createPolygon(int x, int y, int w, int h) {
		Point[] points = new Point[4];
		points[0] = new Point(x, y);
		points[1] = new Point(x, y+h);
		points[2] = new Point(x+w, y+h);
		points[3] = new Point(x+w, y);
		return new Polygon(points);
	}

	/** poly1 is a rectangle, poly2 and poly3 are copies of it. */
	static void createPolygons() {
		poly1 = createPolygon(10, 20, 100, 50);
		poly2 = new Polygon(poly1);
		poly3 = new Polygon(poly1);
	}
}
