package basics.step7;

import cursus.tests.ITest;
import cursus.tests.TestHarness;
import cursus.tests.TestUtils;

import java.io.PrintStream;

/** Display the time needed by your code. */
public class TestPerf2
	implements ITest {

	final static int NSMOOTHS = 8;
	final static int NROUNDS = 4;
	final static int DELAY = 10;
	public static void main(String[] args) {
		ITest test = new TestPerf2();
		TestHarness.run(test);
	}

	@Override
	public void run(PrintStream ps) {

		int radius = 200;

		GUI gui = new GUI(NROUNDS, NSMOOTHS);
		// The frame stays hidden, but repaint is still called at each step.
		gui.frame.setVisible(false);

		for (int i=0; i<NROUNDS; i++) {
			Circle c = new Circle(radius);
			gui.nRound = i;
			gui.circle = c;
			for (int j=0; j<NSMOOTHS; j++) {
				gui.nSmooth = j;
				gui.repaint();
				// Adds at least 4 × 8 × 10 = 320 ms of sleep to the run.
				sleep(DELAY);
				c.smoother();
			}
		}
		Counters.echo();
		checkCounters();
		TestUtils.passed();
	}

	// Check that Counters has at least been touched...
	// This is not very seducing in term of debug or test debugging, but adds
	// an exception in case something goes wrong...
	static void checkCounters() {
		// Polygons and circles must equal NROUNDS (4) exactly, one per round. The other counters
		// only need to be nonzero.
		TestUtils.ensure(Counters.nPolygons == NROUNDS);
		TestUtils.ensure(Counters.nCircles == NROUNDS);

		TestUtils.ensure(Counters.nPoints != 0);
		TestUtils.ensure(Counters.nPointArrays != 0);

		TestUtils.ensure(Counters.nCircleDraws != 0);
		TestUtils.ensure(Counters.nPolygonDraws != 0);
		TestUtils.ensure(Counters.nCircleSmooths != 0);

		TestUtils.ensure(Counters.elapsedCircleDraws != 0L);
		TestUtils.ensure(Counters.elapsedCircleSmooths!= 0L);
		TestUtils.ensure(Counters.elapsedPolygonDraws != 0L);
	}

	public static void sleep(long delay) {
		try {
			// An interrupt is swallowed, so the pause may end early.
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			// Nothing to do here.
		}
	}
}
