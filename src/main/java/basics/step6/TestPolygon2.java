/*
 * Checks that translating one polygon from createPolygons leaves the others untouched: poly2 is
 * moved by (1,1), after which poly1 must differ from poly2 yet still match poly3. Each phase
 * prints its own hint before rethrowing whatever it caught, so the harness still records the
 * failure.
 */
package basics.step6;

import cursus.tests.ITest;
import cursus.tests.TestHarness;
import cursus.tests.TestUtils;

import java.io.PrintStream;

/** Warning: the method translate does not come with this class! */
public class TestPolygon2
	implements ITest {

	public static void main(String[] args) {
		ITest test = new TestPolygon2();
		TestHarness.run(test);
	}

	@Override
	public	void run(PrintStream ps) {
		try {
			JavaBasicsStep6.createPolygons();
			// Any throwable here, even one from createPolygons itself, is blamed by the handler
			// below on a changed Polygon API.
			JavaBasicsStep6.poly2.translate(1 ,1);
		}
		catch (Throwable th) {
			ps.println("You changed the behavior of the Polygon class!");
			ps.println("   --> you must respect the original methods and their signature.");
			throw th;
		}

		try {
			if (JavaBasicsStep6.poly1.same(JavaBasicsStep6.poly2)) {
				TestUtils.failed("p1 and p2 are still representing the same polygon!");
			}
			if (!JavaBasicsStep6.poly1.same(JavaBasicsStep6.poly3)) {
				TestUtils.failed("p1 and p3 are not representing the same polygon!");
			}
		} // When cloning the Polygon, a NullPointerException might be raised.
		catch (Throwable th) {
			ps.println("You have not fixed the aliasing of the arrays of points in Polygon.");
			throw th;
		}
		TestUtils.passed();
	}
}
