/*
 * Runs the circle-smoothing animation with a hidden GUI, then judges the run through the global
 * Counters. Each of the NROUNDS rounds builds a fresh circle of radius 200 and smooths it NSMOOTHS
 * times, repainting and pausing DELAY ms before each step. Afterward it requires one polygon and
 * one circle per round, no Line allocated or drawn, at most 50 point arrays, and nonzero point,
 * draw, smooth and timing counters.
 */
package basics.step7;

import cursus.tests.ITest;
import cursus.tests.TestHarness;
import cursus.tests.TestUtils;

import java.io.PrintStream;

/** Display the time needed by your new code will; be more performant. */
public class TestPerf3
	implements ITest {

	final static int NSMOOTHS = 8;
	final static int NROUNDS = 4;
	final static int DELAY = 10;
	public static void main(String[] args) {
		ITest test = new TestPerf3();
		TestHarness.run(test);
	}

	@Override
	public void run(PrintStream ps) {

		int radius = 200;

		GUI gui = new GUI(NROUNDS, NSMOOTHS);
		gui.frame.setVisible(false);

		for (int i=0; i<NROUNDS; i++) {
			Circle c = new Circle(radius);
			gui.nRound = i;
			gui.circle = c;
			for (int j=0; j<NSMOOTHS; j++) {
				gui.nSmooth = j;
				gui.repaint();
				sleep(DELAY);
				c.smoother();
			}
		}
		Counters.echo();
		TestUtils.ensure(Counters.nPolygons == NROUNDS);
		TestUtils.ensure(Counters.nCircles == NROUNDS);
		if (Counters.nLines != 0) {
			TestUtils.failed("You are still allocating lines...");
		}
		if (Counters.nLineDraws != 0) {
			TestUtils.failed("You are still drawing lines...");
		}
		// Allocate exactly one line: the line counter must then be 1.
		Point p = new Point(0.0F, 0.0F);
		new Line(p, p);
		TestUtils.ensure(Counters.nLines == 1);
		// If each of the 4 × 8 = 32 smoothing steps allocated two arrays, the resulting 64 arrays
		// would exceed this bound.
		if (Counters.nPointArrays > 50) {
			TestUtils.failed("You are still allocating too many arrays...");
		}

		checkOtherCounters();
		TestUtils.passed();
	}

	static void checkOtherCounters() {
		TestUtils.ensure(Counters.nPoints != 0);

		TestUtils.ensure(Counters.nCircleDraws != 0);
		TestUtils.ensure(Counters.nPolygonDraws != 0);
		TestUtils.ensure(Counters.nCircleSmooths != 0);

		TestUtils.ensure(Counters.elapsedCircleDraws != 0L);
		TestUtils.ensure(Counters.elapsedCircleSmooths!= 0L);
		TestUtils.ensure(Counters.elapsedPolygonDraws != 0L);
	}

	public static void sleep(long delay) {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			// Nothing to do here.
		}
	}
}
