/*
 * Runs each workshop check class through the harness by its fully qualified name and asserts that
 * it passes. Two tests pin down how a failure shows: the NullPointerException that UsualSuspectNPE
 * raises, and the report when TestPoint is run from a folder that lacks Point.java.
 */
package basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import basics.step1.UsualSuspectNPE;
import cursus.tests.TestHarness;
import cursus.tests.TestUtils;

/** Each check of the workshop, run on the step's classes in a child JVM, as a student runs it. */
public class StepChecksTest {

	/**
	 * Builds the class name as basics.<step>.<check>, so step1 and TestPoint give
	 * basics.step1.TestPoint, and passes bin as the folder; the check's name is the assertion
	 * message when exec returns false.
	 */
	private static void check(String step, String check) {
		String[] checks = { "basics." + step + "." + check };
		assertTrue(check, TestHarness.exec(step, checks, System.out, "bin"));
	}

	@Test
	public void testPoint() {
		check("step1", "TestPoint");
	}

	@Test
	public void testVector() {
		check("step1", "TestVector");
	}

	@Test
	public void usualSuspectNPEThrowsInPointTranslate() {
		NullPointerException e = assertThrows(NullPointerException.class,
				() -> new UsualSuspectNPE().run(System.out));
		// Frame 0 is where the exception was thrown, so these asserts place the NPE inside
		// Point.translate rather than in a caller.
		assertEquals("basics.step1.Point", e.getStackTrace()[0].getClassName());
		assertEquals("translate", e.getStackTrace()[0].getMethodName());
	}

	@Test
	public void testPointFailsWithoutThePointSource() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String java = System.getProperty("java.home") + "/bin/java";
		// The child uses this JVM's own java executable, found from java.home, and -ea turns
		// assertions on in it.
		List<String> cmdline = Arrays.asList(java, "-ea", "-cp", new File("bin").getAbsolutePath(),
				"basics.step1.TestPoint");
		assertThrows(TestUtils.FailedException.class,
				() -> TestHarness.exec(cmdline, "src", new PrintStream(out, true)));
		assertTrue(out.toString().contains("exec process failed."));
		assertTrue(out.toString().contains("FAILED: You are missing src/basics/step1/Point.java"));
	}

	@Test
	public void testConstructors() {
		check("step4", "TestConstructors");
	}

	@Test
	public void testEncapsulation() {
		check("step4", "TestEncapsulation");
	}

	@Test
	public void testPolygon1() {
		check("step6", "TestPolygon1");
	}

	@Test
	public void testPolygon2() {
		check("step6", "TestPolygon2");
	}

	@Test
	public void testPerf1() {
		check("step7", "TestPerf1");
	}

	@Test
	public void testPerf2() {
		check("step7", "TestPerf2");
	}

	@Test
	public void testPerf3() {
		check("step7", "TestPerf3");
	}
}
