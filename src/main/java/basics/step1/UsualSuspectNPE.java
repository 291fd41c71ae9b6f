package basics.step1;

import cursus.tests.ITest;
import cursus.tests.TestHarness;
import cursus.tests.TestUtils;

import java.io.PrintStream;

/**
 * Unit tests for the class Point
 * 
 */
public class UsualSuspectNPE implements ITest {

    public static void main(String[] args) {

        ITest test = new UsualSuspectNPE();
        TestHarness.run(test);
    }

    /**
     * Run all tests for Point
     * 
     * @param ps
     *            output stream for informational output
     */
    @Override
    public void
    run(PrintStream ps) throws Exception {

        // A null Vector is passed on purpose; passed() is reached only if Point.translate returns
        // normally for a null argument.
        Vector v = null;

        checkPoint(ps, v);
        TestUtils.passed();
    }


    static void
    checkPoint(PrintStream ps, Vector v) throws Exception {
        Point p = new Point();
        p.translate(v);
    }
}
