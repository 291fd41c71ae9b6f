/*
 * Static tallies that the step's constructors and draw or smooth methods increment, with summed
 * nanosecond times; echo prints each count, then the three timings through TestUtils.
 */
package basics.step7;

import cursus.tests.TestUtils;

/** What the step's code allocates and draws, and the time it takes (ns). */
public class Counters {

	static int nPoints;
	static int nPointArrays;
	static int nLines;
	static int nLineDraws;
	static int nPolygons;
	static int nPolygonDraws;
	static int nCircles;
	static int nCircleDraws;
	static int nCircleSmooths;

	/**
	 * Sums of System.nanoTime differences, so each is a total over all calls, not an average.
	 */
	static long elapsedPolygonDraws;
	/**
	 * Includes the nested Polygon.draw time, which also adds to elapsedPolygonDraws.
	 */
	static long elapsedCircleDraws;
	static long elapsedCircleSmooths;

	static void echo() {
		System.out.println("nPoints: " + nPoints);
		System.out.println("nPointArrays: " + nPointArrays);
		System.out.println("nLines: " + nLines);
		System.out.println("nLineDraws: " + nLineDraws);
		System.out.println("nPolygons: " + nPolygons);
		System.out.println("nPolygonDraws: " + nPolygonDraws);
		System.out.println("nCircles: " + nCircles);
		System.out.println("nCircleDraws: " + nCircleDraws);
		System.out.println("nCircleSmooths: " + nCircleSmooths);
		System.out.println("Polygon draws:");
		TestUtils.echoElapsed(elapsedPolygonDraws);
		System.out.println("Circle draws:");
		TestUtils.echoElapsed(elapsedCircleDraws);
		System.out.println("Circle smooths:");
		TestUtils.echoElapsed(elapsedCircleSmooths);
	}
}
