package basics.step7;

import cursus.tests.ITest;
import cursus.tests.TestHarness;
import cursus.tests.TestUtils;

import java.io.PrintStream;

/** The circle smoother is a really naive (and slow) algorithm. Optimise it
 * as you would do in your everyday life! */
public class TestPerf1
	implements ITest {

	final static int NSMOOTHS = 8;
	final static int NROUNDS = 10;
	public static void main(String[] args) {
		ITest test = new TestPerf1();
		TestHarness.run(test);
	}

	@Override
	public void run(PrintStream ps) {

		int radius = 200;

		// Each round smooths a fresh circle of radius 200, so 10 × 8 = 80 smoother calls in all.
		for (int i=0; i<NROUNDS; i++) {
			Circle c = new Circle(radius);
			for (int j=0; j<NSMOOTHS; j++) {
				c.smoother();
			}
		}

		Counters.echo();
		TestUtils.passed();
	}
}
