package basics.step7;

import java.awt.Graphics;

/** A circle centred on (0,0), drawn as a polygon of points on the circle. */
public class Circle extends Polygon {

	final static int NPOINTS = 4;

	int radius;

	Circle(int radius) {
		super(new Point[NPOINTS]);
		Counters.nPointArrays++;
		Counters.nCircles++;
		this.radius = radius;
		for (int i=0; i<NPOINTS; i++) {
			double angle = 2 * Math.PI * i / NPOINTS;
			points[i] = new Point((float) (radius * Math.cos(angle)), (float) (radius * Math.sin(angle)));
		}
	}

	/** Doubles the number of points: each new point is on the circle,
	 * between its two neighbours. */
	void smoother() {
		long start = System.nanoTime();
		Counters.nCircleSmooths++;
		int n = points.length;
		Point[] smoothed = new Point[2*n];
		Counters.nPointArrays++;
		for (int i=0; i<n; i++) {
			Point p = points[i];
			Point q = points[(i+1) % n];
			float x = p.x + q.x;
			float y = p.y + q.y;
			float scale = (float) (radius / Math.hypot(x, y));
			smoothed[2*i] = p;
			smoothed[2*i+1] = new Point(x * scale, y * scale);
		}
		points = smoothed;
		Counters.elapsedCircleSmooths += System.nanoTime() - start;
	}

	@Override
	void draw(Graphics g) {
		long start = System.nanoTime();
		Counters.nCircleDraws++;
		super.draw(g);
		Counters.elapsedCircleDraws += System.nanoTime() - start;
	}
}
