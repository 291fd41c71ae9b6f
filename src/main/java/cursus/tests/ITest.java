package cursus.tests;

import java.io.PrintStream;

/** The interface that every Internal Test must agree to.
 * Notice that the only thing to do is to override the
 * method {@link run}. No check and no comparison is done.
 * If an exception is raised then the test is considered as FAILED,
 * otherwise it is considered as PASSED.
 * When the test needs to write something we force it to get the
 * appropriate PrintStream. By default the PrintStream is an empty sink, and
 * for the tests without any special wishess, this is what we are expected to
 * see as output.
 *
 * IMPORTANT NOTE FOR STUDENTS.
 * You need to write your test to test your own code.
 * Remember that your code could end up anywhere on the classpath. So,
 * make sure that your classes can execute even though your modules are
 * independent. For instance, if your test makes use of a class defined
 * in the "core" module, this means that this test should also be defined
 * in the "core" module.
 *
 * @see {@link TestHarness}, {@link TestUtils}.
 */
public interface ITest {

	/** The single method that will be called by the harness to test you.
	 * @param	ps a prinstream to display informative messages (or doing
	 * 			nothing with it if no comparison with the reference output
	 * 			is needed. The default value (i.e., passing in the testHarness)
	 * 			in only an empty sink.
	 * @throws	Exception Any exception or error thrown during the tests are
	 * 			handled by the {@link TestHarness} as a test failure.
	 */
	void run(PrintStream ps) throws Exception;
}
