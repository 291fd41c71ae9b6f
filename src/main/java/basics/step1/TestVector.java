package basics.step1;

import cursus.tests.ITest;
import cursus.tests.TestHarness;
import cursus.tests.TestUtils;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Random;

/**
 * Unit tests for the class Point and Vector
 * 
 * @see Point
 * @see Vector
 */
public class TestVector implements ITest {

    public static void main(String[] args) {

        ITest test = new TestVector();
        TestHarness.run(test);
    }

    /**
     * Run all tests for Vector
     * 
     * @param ps
     *            output stream for informational output
     */

    @Override
    public void
    run(PrintStream ps) throws Exception {

        // Point is required as well as Vector, because Vector's methods take and return Point.
        if (!TestUtils.isFile("step1/basics/step1/Point.java")) {
            TestUtils.failed("You are missing src/basics/step1/Point.java");
        }

        if (!TestUtils.isFile("bin/basics/step1/Point.class")) {
            TestUtils.failed("You are missing bin/basics/step1/Point.class");
        }

        if (!TestUtils.isFile("step1/basics/step1/Vector.java")) {
            TestUtils.failed("You are missing src/basics/step1/Vector.java");
        }

        if (!TestUtils.isFile("bin/basics/step1/Vector.class")) {
            TestUtils.failed("You are missing bin/basics/step1/Vector.class");
        }

        checkPointClass(ps);
        checkVectorClass(ps);
        checkVector(ps);
        TestUtils.passed();
    }

    /**
     * Ensure that class Point still has correct the correct fields and methods.
     * 
     * @param ps
     *            stream for informational output
     * 
     */

    static void
    checkPointClass(PrintStream ps) throws Exception {

        Class cls = null;
        ps.println("Checking the class Point");

        int mods;
        int nmods;
        Field f;
        Class[] parameterTypes;
        Method m;

        // ---------------------------------------------------------------------------
        // class Point
        // ---------------------------------------------------------------------------
        // public class Point

        cls = TestUtils.checkClass("basics.step1.Point");

        // A failing check prints a hint to revert Point, then rethrows the same exception so the
        // run still fails.
        try {

            mods = 0;
            nmods = Modifier.PRIVATE | Modifier.STATIC;

            // int x;

            f = TestUtils.checkField(cls, "x", Integer.TYPE, mods, nmods);

            // int y;

            f = TestUtils.checkField(cls, "y", Integer.TYPE, mods, nmods);

            // void translate(int,int)

            parameterTypes = new Class[2]; // translate(x,y);
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            m = TestUtils.checkMethod(cls, "translate", parameterTypes, Void.TYPE, mods, nmods);

        } catch (Exception ex) {
            ps.println("You have changed the class Point");
            ps.println("  Please revert your changes. ");
            throw ex;
        }
    }

    /**
     * Ensure that class Vector has the correct fields and methods.
     * 
     * This code uses java reflection to analyze the class at runtime.
     * 
     * @param ps
     *            stream for informational output
     * 
     */

    static void
    checkVectorClass(PrintStream ps) throws Exception {

        Class cls = null;
        ps.println("Checking the class Vector");

        int mods;
        int nmods;
        Field f;
        Class[] parameterTypes;
        Method m;

        // ---------------------------------------------------------------------------
        // class Vector
        // ---------------------------------------------------------------------------
        // public class Vector

        cls = TestUtils.checkClass("basics.step1.Vector");

        // This follows the same pattern as for Point; catching Throwable also covers errors, which
        // are rethrown unchanged.
        try {

            mods = 0; // no compulsory modifier
            nmods = Modifier.PRIVATE | Modifier.STATIC;

            // float rho;

            f = TestUtils.checkField(cls, "rho", Float.TYPE, mods, nmods);

            // float theta;

            f = TestUtils.checkField(cls, "theta", Float.TYPE, mods, nmods);

            // void translate(Point)

            parameterTypes = new Class[1]; // translate(p);
            parameterTypes[0] = Point.class;
            m = TestUtils.checkMethod(cls, "translate", parameterTypes, Void.TYPE, mods, nmods);

            // Point toPoint(Point);

            parameterTypes = new Class[1]; // p.toPoint(origin);
            parameterTypes[0] = Point.class;
            m = TestUtils.checkMethod(cls, "toPoint", parameterTypes, Point.class, mods, nmods);

        } catch (Throwable th) {
            ps.println("You have changed the class Vector");
            ps.println("  Please revert your changes. ");
            throw th;
        }
    }

    /**
     * Ensure that the class Vector behaves as expected
     * @param ps 
     */
    static void
    checkVector(PrintStream ps) throws Exception {

        // The generator is unseeded, so each run walks a different path.
        final Random r = new Random();

        // Testing translate(int,int)

        Point p = new Point();

        int dx = 12;
        int dy = 14;
        p.translate(dx, dy);

        TestUtils.ensure(dx == p.x);
        TestUtils.ensure(dy == p.y);

        // Testing toPoint(Point)

        Vector v = new Vector();
        v.rho = 10.0f;
        // This is the same vector as in TestPoint, so toPoint(org) must return (21,17): 12 + (int)
        // 9.24 and 14 + (int) 3.83.
        v.theta = (float) (Math.PI / 8.0);

        Point org = new Point();
        org.x = 12;
        org.y = 14;

        // expected position of the resulting point
        dx = org.x + (int) (v.rho * Math.cos(v.theta));
        dy = org.y + (int) (v.rho * Math.sin(v.theta));

        p = v.toPoint(org);

        // toPoint must return a Point distinct from org.
        TestUtils.ensure(org != p);
        TestUtils.ensure(dx == p.x);
        TestUtils.ensure(dy == p.y);

		// Let's start a random walk of vectors

        for (int i = 0; i < 10; i++) {

            v = new Vector();
            // The length ranges from 10 to 109.
            v.rho = 10 + r.nextInt(100);

            double d = r.nextDouble();
            // The angle lies in [PI/8, 3*PI/8), inside the first quadrant. With rho at least 10,
            // each step adds at least 3 to each coordinate, since 10*cos(3*PI/8) and 10*sin(PI/8)
            // are both about 3.83.
            v.theta = (float) (Math.PI / 8.0 + d * Math.PI / 4.0);

            // Each step's offset is truncated on its own before it is added, so the implementation
            // must truncate on every call and carry no fraction between steps.
            dx += (int) (v.rho * Math.cos(v.theta));
            dy += (int) (v.rho * Math.sin(v.theta));

            // The walk continues from the point returned by toPoint. translate must move p in
            // place, and dx, dy hold its expected position.
            v.translate(p);

            TestUtils.ensure(dx == p.x);
            TestUtils.ensure(dy == p.y);

        }
    }

}
