package basics.step4;

/**
 * A line from a start point to an end point.
 */
public class Line {

    private Point start, end;

    public Line() {
        this(new Point(), new Point());
    }

    public Line(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    public Line(Line l) {
        this(new Point(l.start), new Point(l.end));
    }

    public Point getStartPoint() {
        return start;
    }

    public Point getEndPoint() {
        return end;
    }
}
