package basics.step7;

/** A point with float coordinates. */
public class Point {

	float x;
	float y;

	Point(float x, float y) {
		this.x = x;
		this.y = y;
		Counters.nPoints++;
	}
}
