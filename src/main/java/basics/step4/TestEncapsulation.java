/*
 * Uses reflection to check how Point and Line in this package are encapsulated. Point needs three
 * public constructors and public int fields x and y. Line must keep its default constructor, have
 * public two-Point and copy constructors, private Point fields start and end, and public
 * non-static getters that return the stored objects. Each group of checks catches its reflection
 * exception, prints which group failed (and, for fields and methods, which name), then rethrows it
 * to the harness.
 */
package basics.step4;

import cursus.tests.ITest;
import cursus.tests.TestHarness;
import cursus.tests.TestUtils;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Unit tests for the classes Point and Line
 * 
 */
public class TestEncapsulation implements ITest {

    /**
     * Lets the test run on its own through TestHarness.
     */
    public static void main(String[] args) {

        ITest test = new TestEncapsulation();
        TestHarness.run(test);
    }

    /**
     * Ensure that class Point has the correct constructors and fields.
     * @param ps 
     * 
     */

    static void
    checkPoint(PrintStream ps) throws NoSuchMethodException, NoSuchFieldException {

        // mods is set to PUBLIC before each Point check, while nmods stays 0 throughout, so no
        // modifier is forbidden on Point's members.
        int mods = 0; // no compulsory modifier
        int nmods = 0; // no forbidden modifier
        Class cls;
        Class params[];
        Class type;

        cls = Point.class;
        // Declared outside the try so the catch can name the member that failed; it stays null
        // until the first field check.
        String name = null;

        try {

            // public Point ();
            params = new Class[0];
            mods = Modifier.PUBLIC;
            TestUtils.checkConstructor(cls, params, mods, nmods);

            // public Point (int,int);
            params = new Class[2];
            params[0] = int.class;
            params[1] = int.class;
            mods = Modifier.PUBLIC;
            TestUtils.checkConstructor(cls, params, mods, nmods);

            // public Point (Point);
            params = new Class[1];
            params[0] = Point.class;
            mods = Modifier.PUBLIC;
            TestUtils.checkConstructor(cls, params, mods, nmods);

        } catch (NoSuchMethodException ex) {

            ps.println("You have a problem with your Point class");
            throw ex;
        }

        // The field checks run only when all three constructors were found, because the catch
        // above rethrows.
        try {

            // public int x;

            name = "x";
            type = Integer.TYPE;
            mods = Modifier.PUBLIC;
            TestUtils.checkField(cls, name, type, mods, nmods);

            // public int y;

            name = "y";
            type = Integer.TYPE;
            mods = Modifier.PUBLIC;
            TestUtils.checkField(cls, name, type, mods, nmods);

        } catch (NoSuchFieldException ex) {

            ps.println("You have a problem with your class Point");
            // If x passes and y is missing, name is "y" when this prints, so the message names the
            // field that failed.
            ps.println("  Field " + name + " is missing or not qualified properly.");
            throw ex;
        }

        ps.println("The Point class looks fine.");
    }

    /**
     * Ensure that class Line has the correct constructors, fields and accessors.
     * @param ps 
     * 
     */

    static void
    checkLine(PrintStream ps) throws NoSuchMethodException, NoSuchFieldException {

        int mods = 0; // no compulsory modifier
        int nmods = 0; // no forbidden modifier
        Class cls;
        Class params[];
        Class type;

        cls = Line.class;
        String name = null;

        // Unlike in checkPoint, the default constructor is checked while mods is still 0, so any
        // visibility is accepted for it; only the two later constructors must be PUBLIC.
        try {

            // enforce the presence of the default constructor

            try {
                params = new Class[0];
                TestUtils.checkConstructor(cls, params, mods, nmods);
            } catch (NoSuchMethodException ex) {
                // A missing default constructor is reported through TestUtils.failed with its own
                // message, not through the outer catch.
                TestUtils.failed("Please leave the default constructor on the class Line");
            }

            // public Line (Point,Point);
            params = new Class[2];
            params[0] = Point.class;
            params[1] = Point.class;
            mods = Modifier.PUBLIC;
            TestUtils.checkConstructor(cls, params, mods, nmods);

            // public Line (Line);
            params = new Class[1];
            params[0] = Line.class;
            mods = Modifier.PUBLIC;
            TestUtils.checkConstructor(cls, params, mods, nmods);

        } catch (NoSuchMethodException ex) {

            ps.println("You have a problem with your class Line");
            throw ex;
        }

        try {

            // private Point start;

            name = "start";
            type = Point.class;
            mods = Modifier.PRIVATE;
            Field f = TestUtils.checkField(cls, name, type, mods, nmods);
            // Lifts Java access checks on this Field object, which reflective reads of a private
            // field need.
            f.setAccessible(true);

            // private Point end;

            name = "end";
            type = Point.class;
            mods = Modifier.PRIVATE;
            f = TestUtils.checkField(cls, name, type, mods, nmods);
            f.setAccessible(true);

        } catch (NoSuchFieldException ex) {

            ps.println("You have a problem with your class Line");
            ps.println("  Field " + name + " is missing or not qualified properly.");
            throw ex;
        }

        try {

            // public Point getStartPoint();

            name = "getStartPoint";
            type = Point.class;
            mods = Modifier.PUBLIC;
            // nmods becomes STATIC here, so both getters must be instance methods; the earlier
            // constructor and field checks forbade nothing.
            nmods = Modifier.STATIC;
            params = new Class[0];
            TestUtils.checkMethod(cls, name, params, type, mods, nmods);

            // public Point getEndPoint();

            name = "getEndPoint";
            type = Point.class;
            mods = Modifier.PUBLIC;
            nmods = Modifier.STATIC;
            params = new Class[0];
            TestUtils.checkMethod(cls, name, params, type, mods, nmods);

        } catch (NoSuchMethodException ex) {

            ps.println("You have a problem with your class Line");
            ps.println("  Method " + name + " is missing or not qualified properly.");
            throw ex;
        }

        // enforce the getStartPoint/getEndPoint implementation
        Point s = new Point();
        Point e = new Point();
        // The getters are compared with != (identity), so they must return the very Point objects
        // given to the constructor. A copy fails even if its coordinates are equal.
        Line l = new Line(s, e);
        if (s != l.getStartPoint()) {
            TestUtils.failed("Line.getStart() does not return the start point, did you make a copy?");
        }

        if (e != l.getEndPoint()) {
            TestUtils.failed("Line.getEnd() does not return the end point, did you make a copy?");
        }

        ps.println("The class Line looks fine.");
    }

    @Override
    public void
    run(PrintStream ps) throws NoSuchMethodException, NoSuchFieldException {

        // Point is checked first, so a Point failure stops the run before Line is examined.
        checkPoint(ps);
        checkLine(ps);

        TestUtils.passed();
    }
}
