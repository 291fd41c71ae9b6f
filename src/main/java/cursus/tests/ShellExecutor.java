package cursus.tests;

import java.io.File;

/** Build a shell executor thanks to a configuration. */
public class ShellExecutor extends Executor {

	String 		 m_script;
	String		 m_cwd;

	public ShellExecutor(String cwd, String script) {
		m_script = script;
		m_cwd    = cwd;
	}

	@Override
	protected
	void _label() {
		m_output.append("Shell Test: ");
		m_output.append(m_cwd);
		m_output.append(m_script);
		m_output.append("\n");
	}

	@Override
	public
	String _execute() {
		useProcessBuilder();
		return m_output.toString();
	}

	private
	void useProcessBuilder() {
		try {
			String path = m_cwd;
			// Slashes in cwd are converted to the platform separator.
			path = path.replace('/', File.separatorChar);
			// Build the command
			String [] cmd = new String[1];
			// Run directly, without a shell, relative to the working directory, so the script must
			// sit in m_cwd and be executable.
			cmd[0] = "./" + m_script;
			ProcessBuilder pb = new ProcessBuilder(cmd);
			// Set the working directory
			pb.directory(new File(path));
			// Collect stderr output into stdout.
			pb.redirectErrorStream(true);
			pb.redirectOutput(ProcessBuilder.Redirect.PIPE);

			// start the process
			Process process = pb.start();

			// Both reading and waiting use the default DELAY of 5000 ms, so a hung script can take
			// about 10 s before it is killed.
			StringBuffer lines = readOutput(process);
			System.out.print(lines);
			boolean killed = waitFor(process);

			if (killed) {
				// We killed the process because it
				// was there for too long (e.g., GUIs).
				m_output.append("TIMEOUT (the test did not terminate)\n");
				m_output.append("FAILED\n");
				m_passed = false;
				m_nfailures ++;
			}
			else {
				// Success of failure of the test is deduced from
				// the return value of the program.
				if (m_exitValue == 0) {
					m_output.append("PASSED\n");
					m_passed = true;
				}
				else {
					m_output.append("FAILED\n");
					m_passed = false;
					m_nfailures ++;
				}
			}
			// Unlike JavaExecutor, the captured output is appended after the verdict.
			m_output.append("---------------------------------------\n");
			m_output.append(lines);
			m_output.append("---------------------------------------\n");
		}
		// We need to catch whatever can occur so that the page is not blocked.
		catch (Throwable ex) {
			m_passed = false;
			m_exitValue = -1;
			m_output.append("INTERNAL FAILURE\n");
			m_output.append(ex.getMessage());
			m_passed = false;
			m_nfailures ++;
			m_output.append("  ASK FOR HELP!\n");
			m_output.append("FAILED\n");
			StringBuilder b = new StringBuilder();
			b.append("ShellExecutor FAILED");
			b.append("\n  -- using a process builder ");
			b.append("\n  -- cwd: " + m_cwd);
			b.append("\n  -- script: " + m_script);
			// This diagnostic goes to System.out, not into m_output.
			System.out.println(b.toString());
		}
	}
}
