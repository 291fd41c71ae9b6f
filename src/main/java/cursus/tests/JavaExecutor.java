/*
 * Runs one Java test class in a separate JVM and turns its result into the report text that
 * execute returns. _label writes a header listing the classpath and working directory. _execute
 * starts the JVM with assertions on, collects merged stdout and stderr, and grades the run. A kill
 * after the timeout, a nonzero exit code or any throwable counts as a failure in m_nfailures,
 * while a zero exit sets m_passed.
 */
package cursus.tests;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/** Build a java executor thanks to a configuration. */
public class JavaExecutor
	extends Executor {

	URL []		m_classpath;
	String		m_classname;
	String		m_cwd;
	String		m_jre;

	JavaExecutor(String cwd, String jre, URL[] classpath, String classname) {
		m_classpath = classpath;
		m_classname = classname;
		m_cwd = cwd;
		m_jre = jre;
	}

	@Override
	public void _label() {
		m_output.append("---------------------------------------\n");
		m_output.append("Java Test: ");
		m_output.append(m_classname);
		m_output.append("\n");
		m_output.append("  Classpath:\n");
		for (int i=0; i<m_classpath.length; i++) {
			String cp = m_classpath[i].toString();
			// For example, "file:/a/workshops/b/" is shown as "workshops/b/", while a URL without
			// that word is kept whole.
			int idx = cp.indexOf("workshops");
			if (idx != -1) cp = cp.substring(idx);
			m_output.append("    ");
			m_output.append(cp);
			m_output.append("\n");
		}
		m_output.append("  Directory:\n");
		String dir = m_cwd;
		int idx = dir.indexOf("workshops");
		if (idx != -1) dir = dir.substring(idx);
		m_output.append("    ");
		m_output.append(dir);
		m_output.append("\n");
		m_output.append("----------------------------------------\n");
	}

	@Override
	public String _execute() {
		useProcessBuilder();
		return m_output.toString();
	}

	private String cpToString() throws URISyntaxException {
		String cp = "";
		for (int i=0; i<m_classpath.length; i++) {
			// Entries are written as URIs joined by the platform path separator, with none after
			// the last one; an empty m_classpath gives an empty string.
			cp += m_classpath[i].toURI();
			if (i < m_classpath.length-1) {
				cp += File.pathSeparator;
			}
		}
		return cp;
	}

	private
		void useProcessBuilder() {
		try {
			String [] cmd = new String[5];
			// Note that '-ea' forces assertions.
			cmd[0] = m_jre; cmd[1] = "-ea"; cmd[2] = "-cp";
			String cp = cpToString();
			cmd[3] = cp;
			cmd[4] = m_classname;
			ProcessBuilder pb = new ProcessBuilder(cmd);
			pb.directory(new File(m_cwd));
			// Collect stderr output into stdout.
			pb.redirectErrorStream(true);
			// Make the output readable from this process.
			pb.redirectOutput(ProcessBuilder.Redirect.PIPE);
			Process process;
			process = pb.start();
			// Output is read for up to DELAY ms and stops early once the process ends. waitFor
			// then allows only 1 ms more, so a process still running after the read window is
			// killed and reported as a timeout.
			StringBuffer lines = readOutput(process, DELAY);
			boolean killed = waitFor(process, 1);
			m_output.append("---------------------------------------\n");
			m_output.append(lines);
			m_output.append("---------------------------------------\n");
			if (killed) {
				// We killed the process because it
				// was there for too long (e.g., GUIs).
				m_output.append("TIMEOUT (the test did not terminate)\n");
				m_passed = false;
				m_nfailures ++;
			}
			else {
				if (m_exitValue == 0) {
					m_output.append("PASSED\n");
					m_passed = true;
				}
				else {
					m_output.append("Exited with " + m_exitValue + "\n");
					m_output.append("FAILED\n");
					m_passed = false;
					m_nfailures ++;
				}
			}
		} // We need to catch whatever can occur so that the page is not blocked.
		catch (Throwable ex) {
			ex.printStackTrace(System.err);
			m_passed = false;
			m_exitValue = -1;
			m_output.append("INTERNAL FAILURE\n");
			m_output.append(ex.getMessage());
			m_passed = false;
			m_nfailures ++;
			m_output.append("  ASK FOR HELP!\n");
			StringBuilder b = new StringBuilder();
			b.append("JavaExecutor FAILED");
			b.append("\n  -- using a process builder ");
			b.append("\n  -- java: " + m_jre);
			b.append("\n  -- cwd: " + m_cwd);
			b.append("\n  -- class: " + m_classname);
			b.append("\n  -- Classpath: ");
			for (int i=0; i<m_classpath.length; i++) {
				b.append(m_classpath[i].toString());
				b.append(';');
			}
			m_output.append(b.toString());
		}
	}
}
