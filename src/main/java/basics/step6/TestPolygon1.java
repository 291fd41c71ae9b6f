package basics.step6;

import cursus.tests.ITest;
import cursus.tests.TestHarness;
import cursus.tests.TestUtils;

import java.io.PrintStream;

/** Check that your constructor is building the array of points in the
 * appropriate order and with the correct points. */
public class TestPolygon1
	implements ITest {

	PrintStream ps;

	public static void main(String[] args) {
		ITest test = new TestPolygon1();
		TestHarness.run(test);
	}

	@Override
	public	void run(PrintStream ps) throws Exception {
		this.ps = ps;

		int x = 5;
		int y = 34;
		int w = 67;
		int h = 102;

		Polygon poly = JavaBasicsStep6.createPolygon(x, y, w, h);
		// For these values the expected rectangle is (5,34), (5,136), (72,136), (72,34). The y
		// values come from 34+102 and the x values from 5+67.
		Point[] points = createPoints(x, y, w, h);
		compare(poly, points);
		TestUtils.passed();
	}

	void print(Point p) {
		ps.print('(');
		ps.print(p.x);
		ps.print(',');
		ps.print(p.y);
		ps.print(')');
	}

	void print(String msg, Point[] points) {
		ps.print(msg);
		for (int i=0; i<points.length; i++) {
			print(points[i]);
		}
		ps.println();
	}

	boolean compare(Point p1, Point p2) {
		return p1.x == p2.x && p1.y == p2.y;
	}

	void compare(Polygon p, Point[] points) {
		Point[] pts = p.points;
		// Lengths must match before the loops run, otherwise points[i] could go out of bounds.
		TestUtils.ensure(pts.length == points.length);

		// Check first the same orientation.
		int i = 0;
		while (i<pts.length && compare(pts[i], points[i])) {
			i++;
		}

		// Accept an opposite orientation.
		if (i < pts.length) {
			i = 0;
			// pts[i] is compared with points[3-i], so a reversed polygon must start at points[3].
			// No other starting point is accepted in either direction.
			while (i<pts.length && compare(pts[i], points[points.length-1-i])) {
				i++;
			}

			// Printed whenever the first orientation fails, even when the reversed order then
			// matches.
			print("Points should be: ", points);
			print("createPolygon produced: ", p.points);
			TestUtils.ensure(i == pts.length);
		}
	}

	// Each point is a fresh copy of the previous one, then translated.
	Point[] createPoints(int x, int y, int w, int h) {
		Point[] points = new Point[4];
		Point p;
		p = new Point(x, y);
		points[0] = p;

		p = new Point(p);
		p.translate(0, h);
		points[1] = p;

		p = new Point(p);
		p.translate(w, 0);
		points[2] = p;

		p = new Point(p);
		p.translate(0, -h);
		points[3] = p;
		return points;
	}
}
