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
 * Unit tests for the class Point
 * 
 * @see Point
 */
public class TestPoint implements ITest {

    public static void main(String[] args) {

        ITest test = new TestPoint();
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

        // Both the source file and the compiled class must be present before the reflective checks
        // below load Point.
        if (!TestUtils.isFile("step1/basics/step1/Point.java")) {
            TestUtils.failed("You are missing src/basics/step1/Point.java");
        }

        if (!TestUtils.isFile("bin/basics/step1/Point.class")) {
            TestUtils.failed("You are missing bin/basics/step1/Point.class");
        }

        checkPointClass(ps);
        checkPoint(ps);
        TestUtils.passed();
    }

    /**
     * Ensure that class Point has the correct fields and methods.
     * 
     * This code uses java reflection to analyze the class at runtime. This is a somewhat advanced
     * topic but later on this stuff will be covered. The rules of the class tested hare are: It
     * has two integer fields "x" and "y". It has a method "void translate(int,int)" and a
     * method "void translate(Vector)".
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

        mods = 0; // default is "no compulsory modifier"
        // No modifier is required, but fields and methods must be neither private nor static,
        // because checkPoint reads p.x directly and calls translate on an instance.
        nmods = Modifier.PRIVATE | Modifier.STATIC;
        cls = TestUtils.checkClass("basics.step1.Point");

        // int x;

        f = TestUtils.checkField(cls, "x", Integer.TYPE, mods, nmods);

        // int y;

        f = TestUtils.checkField(cls, "y", Integer.TYPE, mods, nmods);

        // void translate(int,int)

        parameterTypes = new Class[2]; // translate(x,y);
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Integer.TYPE;
        // Void.TYPE makes the check also require that translate returns nothing.
        m = TestUtils.checkMethod(cls, "translate", parameterTypes, Void.TYPE, mods, nmods);

        // void translate(Vector)

        parameterTypes = new Class[1]; // translate(v);
        parameterTypes[0] = Vector.class;
        m = TestUtils.checkMethod(cls, "translate", parameterTypes, Void.TYPE, mods, nmods);
    }

    static void
    checkPoint(PrintStream ps) throws Exception {

        Random r = new Random();

        // Testing translate(int,int)
        
        Point p = new Point();
        
        int dx = 12;
        int dy = 14;
        
        // A new Point is expected to start at (0,0), so after translate(12,14) it sits at (12,14).
        p.translate(dx,dy);

        TestUtils.ensure(dx == p.x);
        TestUtils.ensure(dy == p.y);

        // Testing translate(Vector)

        float rho = 10.0f;
        // At theta = PI/8 both cos and sin are non-zero, so the translation moves both
        // coordinates.
        float theta = (float) (Math.PI / 8.0);
        Vector v = new Vector();
        v.rho = rho;
        v.theta = theta;

        p = new Point();
        p.x = 12;
        p.y = 14;

        // expected position after the translation
        dx = p.x + (int) (v.rho * Math.cos(v.theta));
        dy = p.y + (int) (v.rho * Math.sin(v.theta));

        // The expected values are taken before translate, which changes p. The (int) cast
        // truncates: 10*cos(PI/8) is about 9.24, giving 9, and 10*sin(PI/8) is about 3.83, giving
        // 3. So p must land on (21,17), and rounding would give y = 18 and fail.
        p.translate(v);

        // translate(Vector) must leave the vector unchanged.
        TestUtils.ensure(rho == v.rho);
        TestUtils.ensure(theta == v.theta);
        TestUtils.ensure(dx == p.x);
        TestUtils.ensure(dy == p.y);
    }
}
