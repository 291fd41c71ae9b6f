/*
 * Checks that smoother doubles the point count while keeping every point on the radius and all
 * edges equal, within 0.01.
 */
package basics.step7;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CircleTest {

	@Test
	public void smootherDoublesThePointsEvenlyOnTheCircle() {
		Circle c = new Circle(200);
		int n = c.points.length;
		c.smoother();
		assertEquals(2*n, c.points.length);
		// A regular 2n-gon's edge is 2r·sin(π/2n); for n=4, 400·sin(π/8) ≈ 153.07.
		double edge = 2 * 200 * Math.sin(Math.PI / (2*n));
		for (int i=0; i<2*n; i++) {
			Point p = c.points[i];
			Point q = c.points[(i+1) % (2*n)];
			assertEquals(200, Math.hypot(p.x, p.y), 0.01);
			assertEquals(edge, Math.hypot(q.x - p.x, q.y - p.y), 0.01);
		}
	}
}
