package basics.step4;

import cursus.tests.ITest;
import cursus.tests.TestHarness;
import cursus.tests.TestUtils;

import java.io.PrintStream;

/**
 * Unit tests for the class Point and Line
 * 
 */
public class TestConstructors implements ITest {

    public static void main(String[] args) {

        ITest test = new TestConstructors();
        TestHarness.run(test);
    }

    /**
     * Ensure that class Point has the correct constructors.
     * 
     * @param ps
     *            stream for informational output
     */

    static void
    checkPoint(PrintStream ps) throws NoSuchMethodException {
        

        // With both masks zero, only the parameter types are checked and any visibility passes.
        int mods = 0; // no compulsory modifier
        int nmods = 0; // no forbidden modifier
        Class cls;
        Class[] params;
        
        try {

            // Point and Line here are the basics.step4 classes, not those of step1.
            cls = Point.class;

            // public Point ();
            params = new Class[0];
            // An empty parameter array selects the no-argument constructor.
            TestUtils.checkConstructor(cls, params, mods, nmods);

            // public Point (int,int);
            params = new Class[2];
            params[0] = Integer.TYPE;
            params[1] = Integer.TYPE;
            TestUtils.checkConstructor(cls, params, mods, nmods);

            // public Point (Point);
            params = new Class[1];
            params[0] = Point.class;
            TestUtils.checkConstructor(cls, params, mods, nmods);

        } catch (NoSuchMethodException ex) {
            ps.println("You have a problem with your Point class");
            // The exception is rethrown after the hint, so the run fails and checkLine is never
            // reached.
            throw ex;
        }

        ps.println("The Point class looks fine.");
    }

    /**
     * Ensure that class Line has the correct constructors.
     * @param ps 
     * 
     */

    static void
    checkLine(PrintStream ps) throws NoSuchMethodException {

        int mods = 0; // no compulsory modifier
        int nmods = 0;
        Class cls;
        Class[] params;

        try {

            cls = Line.class;

            // public Line ();
            params = new Class[0];
            TestUtils.checkConstructor(cls, params, mods, nmods);

            // public Line (Point,Point);
            params = new Class[2];
            params[0] = Point.class;
            params[1] = Point.class;
            TestUtils.checkConstructor(cls, params, mods, nmods);

            // public Line (Line);
            params = new Class[1];
            params[0] = Line.class;
            TestUtils.checkConstructor(cls, params, mods, nmods);

        } catch (NoSuchMethodException ex) {
            ps.println("You have a problem with your class Line");
            throw ex;
        }

        ps.println("The class Line looks fine.");
    }

    @Override
    public void
    run(PrintStream ps) throws Exception {

        // If checkPoint throws, the run stops before Line is examined; passed() is reached only
        // when both checks succeed.
        checkPoint(ps);
        checkLine(ps);

        TestUtils.passed();
    }

}
