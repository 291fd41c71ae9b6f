/*
 * Exercises the grading harness through its real classes. It covers running checks in this JVM or
 * in child JVMs and reading their summary lines, feeding input to a process and collecting its
 * output, and stopping endless checks. It also covers grading shell scripts by exit code, loading
 * classes from a folder, reflection checks, and matching lines of a file. Harness output goes to
 * the in-memory stream out, which the asserts read. Files and scripts go into a TemporaryFolder,
 * which JUnit creates fresh for each test and then deletes.
 */
package cursus.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The harness's own jobs, through its real classes. */
public class HarnessTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so out starts empty every time.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream ps = new PrintStream(out, true);

	/** A check that never ends: only the watchdog stops it. */
	public static class Endless implements ITest {
		/**
		 * Entry point of the child JVM started by watchdogStopsACheckThatNeverEnds; it hands the
		 * check to TestHarness.run.
		 */
		public static void main(String[] args) {
			TestHarness.run(new Endless());
		}

		@Override
		public void run(PrintStream ps) throws Exception {
			// A sleep of Long.MAX_VALUE milliseconds, so the process never ends by itself.
			Thread.sleep(Long.MAX_VALUE);
		}
	}

	@Test
	public void runCountsPassedAndFailedChecksInThisJvm() {
		// TestPoint passes and UsualSuspectNPE throws, so step1 yields passed=1 failed=1 and
		// false; the lone step4 check passes, giving one FAILED and one PASSED tab-separated line.
		String[] checks = { "basics.step1.TestPoint", "basics.step1.UsualSuspectNPE" };
		assertFalse(TestHarness.run("step1", checks, ps));
		assertTrue(TestHarness.run("step4", new String[] { "basics.step4.TestConstructors" }, ps));
		assertTrue(out.toString().contains("\tFAILED:step1:\tpassed=1\tfailed=1\n"));
		assertTrue(out.toString().contains("\tPASSED:step4:\tpassed=1\tfailed=0\n"));
	}

	@Test
	public void execGradesChecksRunInChildJvms() {
		String[] checks = { "basics.step1.TestPoint", "basics.step1.UsualSuspectNPE" };
		assertFalse(TestHarness.exec("step1", checks, ps, "bin"));
		// The whole captured text must equal this one KO line for step1, with nothing else written
		// to out.
		assertEquals("\nKO:step1:10:1:1\n", out.toString());
	}

	@Test(timeout = 20000)
	public void execFeedsTheInputAndReturnsTheOutputLines() {
		// sort reads b and a from the given stream, and exec returns the process's output split
		// into lines, here in sorted order.
		List<String> lines = TestHarness.exec(Arrays.asList("sort"), null, ps,
				new ByteArrayInputStream("b\na\n".getBytes()));
		assertEquals(Arrays.asList("a", "b"), lines);
	}

	@Test
	public void execFailsOnAMissingFolder() {
		assertThrows(TestUtils.FailedException.class,
				() -> TestHarness.exec(Arrays.asList("true"), "no/such/folder", ps));
		assertTrue(out.toString().contains("exec is given a missing directory: no/such/folder"));
	}

	@Test
	public void watchdogStopsACheckThatNeverEnds() {
		String java = System.getProperty("java.home") + "/bin/java";
		// The child gets this JVM's class path so it can load Endless, and it runs with
		// watchdog=yes; the run must fail with a TIMEOUT (watchdog) report.
		List<String> cmdline = Arrays.asList(java, "-Dwatchdog=yes", "-cp",
				System.getProperty("java.class.path"), Endless.class.getName());
		assertThrows(TestUtils.FailedException.class, () -> TestHarness.exec(cmdline, null, ps));
		assertTrue(out.toString().contains("exec process failed."));
		assertTrue(out.toString().contains("TIMEOUT (watchdog)"));
	}

	/**
	 * Writes an executable /bin/sh script whose body is one line of shell commands, such as "echo
	 * oops; exit 1".
	 */
	private void script(String name, String body) throws IOException {
		File file = folder.newFile(name);
		Files.write(file.toPath(), ("#!/bin/sh\n" + body + "\n").getBytes());
		file.setExecutable(true);
	}

	@Test
	public void shellExecutorGradesAScriptByItsExitCode() throws IOException {
		script("pass", "echo hello");
		script("fail", "echo oops; exit 1");
		// ShellExecutor takes the folder path with a trailing slash and the script name
		// separately.
		String cwd = folder.getRoot().getPath() + "/";

		ShellExecutor pass = new ShellExecutor(cwd, "pass");
		String output = pass.execute();
		assertTrue(pass.passed());
		assertTrue(output.contains("PASSED\n"));
		assertTrue(output.contains("hello\n"));
		// A second execute without reset reports ALREADY CHECKED; after reset the script is graded
		// again.
		assertTrue(pass.execute().contains("ALREADY CHECKED"));
		pass.reset();
		assertFalse(pass.execute().contains("ALREADY CHECKED"));

		ShellExecutor fail = new ShellExecutor(cwd, "fail");
		assertTrue(fail.execute().contains("FAILED\n"));
		assertFalse(fail.passed());
	}

	@Test(timeout = 20000)
	public void shellExecutorStopsAScriptThatNeverEnds() throws IOException {
		// exec lets sleep take over the shell's own process, so stopping that process stops the
		// sleep too.
		script("endless", "exec sleep 600");
		ShellExecutor endless = new ShellExecutor(folder.getRoot().getPath() + "/", "endless");
		assertTrue(endless.execute().contains("TIMEOUT (the test did not terminate)\nFAILED\n"));
		assertFalse(endless.passed());
	}

	@Test
	public void testClassLoaderLoadsClassFilesFromItsFolders() throws Exception {
		// No parent loader and the single folder bin: the class must come from this loader, and an
		// unknown name yields null rather than an exception.
		TestClassLoader loader = new TestClassLoader(null, new String[] { "bin" });
		Class<?> cls = loader.loadClass("basics.step4.Point");
		assertEquals("basics.step4.Point", cls.getName());
		assertSame(loader, cls.getClassLoader());
		assertNull(loader.loadClass("basics.step4.Missing"));
	}

	@Test
	public void reflectionChecksRejectAnotherTypeOrAMissingModifier() {
		// x is asked for with type float, and getStartPoint with the static modifier, which the
		// shown step4 Line does not have, so each lookup must throw.
		assertThrows(NoSuchFieldException.class,
				() -> TestUtils.checkField(basics.step4.Point.class, "x", float.class, 0, 0));
		assertThrows(NoSuchMethodException.class, () -> TestUtils.checkMethod(basics.step4.Line.class,
				"getStartPoint", new Class[0], basics.step4.Point.class, Modifier.STATIC, 0));
	}

	@Test
	public void matchFindsALineOfAFile() throws IOException {
		File file = folder.newFile("lines.txt");
		Files.write(file.toPath(), "x = 1\ny = 2\n".getBytes());
		assertTrue(TestUtils.match(file.getPath(), "y = \\d", false));
		assertFalse(TestUtils.match(file.getPath(), "z = \\d", false));
		// The last argument, when true, ignores case: Y matches y = 2 only then.
		assertTrue(TestUtils.match(file.getPath(), "Y = \\d", true));
		assertFalse(TestUtils.match(file.getPath(), "Y = \\d", false));
	}

	@Test
	public void changeCurrentDirectoryFailsOnAMissingFolder() {
		assertThrows(TestUtils.FailedException.class,
				() -> TestUtils.changeCurrentDirectory("no/such/folder"));
	}
}
