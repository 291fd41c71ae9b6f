package basics.step7;

/** A line from a start point to an end point. */
public class Line {

	Point start;
	Point end;

	Line(Point start, Point end) {
		this.start = start;
		this.end = end;
		Counters.nLines++;
	}
}
