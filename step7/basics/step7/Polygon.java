package basics.step7;

import java.awt.Graphics;

/** A polygon, given by the array of its points. */
public class Polygon {

	Point[] points;

	Polygon(Point[] points) {
		this.points = points;
		Counters.nPolygons++;
	}

	/** Draws the closed outline, edge by edge, without making lines. */
	void draw(Graphics g) {
		long start = System.nanoTime();
		Counters.nPolygonDraws++;
		Point from = points[points.length-1];
		for (int i=0; i<points.length; i++) {
			Point to = points[i];
			g.drawLine((int) from.x, (int) from.y, (int) to.x, (int) to.y);
			from = to;
		}
		Counters.elapsedPolygonDraws += System.nanoTime() - start;
	}
}
