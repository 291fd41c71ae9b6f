package basics.step6;

/** A point with integer coordinates. */
public class Point {

	int x;
	int y;

	Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	Point(Point p) {
		this(p.x, p.y);
	}

	void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}
}
