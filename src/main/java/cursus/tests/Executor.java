package cursus.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/** A super class for executing the tests. */
public abstract class Executor implements Serializable {

	private static final long serialVersionUID = 2L;
	private final static TimeUnit UNIT = TimeUnit.MILLISECONDS;
	protected final static long DELAY = 5000;

	public boolean m_passed;
	public int 	   m_nfailures;
	public StringBuilder	m_output;
	public int			m_exitValue;

	protected Executor() {}

	public String output() {
		return m_output.toString();
	}

	public boolean passed() {
		return m_passed;
	}

	/**
	 * Synchronized so that concurrent calls cannot interleave on m_output. Once m_passed is set,
	 * _execute is skipped until reset is called.
	 */
	public final synchronized String execute() {
		m_exitValue = 0;
		m_output = new StringBuilder();
		// The label is always written before any test output.
		_label();
		if (m_passed) {
			// Just in case...
			m_output.append("PASSED -- ALREADY CHECKED --\n");
			m_output.append("To force rechecks, please reset the page,\n");
			m_output.append("using the reset button at the bottom of the page.\n");
		}
		else {
			 _execute();
		}
		return m_output.toString();
	}

	protected abstract
		String _execute();

	protected abstract
		void _label();

	/** Reset the passed flag.
	 * After that, the next request for a check will trigger a new test. */
	public void reset() {
		m_passed = false;
	}

	protected boolean waitFor(Process process) {
		return waitFor(process, DELAY);
	}

	/**
	 * Wait for the given process at most the given amount of time.
	 * @param process the process to wait for.
	 * @param delay the maximum time to wait for.
	 * @return false when the process exited before the delay.
	 */
	protected boolean waitFor(Process process, long delay) {

		// Returns true only when this method killed the process.
		boolean killed = false;

		// 0 means that we want to wait forever.
		if (0L == delay) {
			// Interrupts are ignored and the wait restarts, so this only returns once the process
			// exits.
			while (true) {
				try {
					m_exitValue = process.waitFor();
					return killed;
				} catch (InterruptedException e) {
					continue;
				}
			}
		}

		long now = System.currentTimeMillis();
		long end = now+delay;
		while (now<end) {
			try {
				// Only the remaining time is waited after an interrupt, keeping the total within
				// the original delay. For example, with a delay of 5000 and an interrupt at 2000,
				// it waits 3000 more.
				delay = end-now;
				if (process.waitFor(delay, UNIT)) {
					m_exitValue = process.exitValue();
				}
				else {
					process.destroyForcibly(); // A bit brutal but fits!
					killed = true;
				}
				break;
			}
			catch (InterruptedException e) {
				now = System.currentTimeMillis();
			}
		}

		// Try to better understand what could happen.
		if (process.isAlive()) {
			// Also covers a loop that ended because an interrupt arrived past the deadline.
			process.destroyForcibly(); // A bit brutal but fits!
			killed = true;
		}
		return killed;
	}


	protected StringBuffer readOutput(Process process) {
		return readOutput(process, DELAY);
	}

	/**
	 * Gather into a StringBuffer what a given Process has sent to stdout.
	 * Do not wait beyond the specified delay.
	 * @param process the process to gather stdout from.
	 * @param delay the maximum delay (in millisec) to wait for.
	 * @return a {@link StringBuffer}, possibly empty.
	 */
	protected StringBuffer readOutput(Process process, long delay) {
		InputStream is = process.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);

		StringBuffer lines = new StringBuffer();
		// Reads until end of stream, echoes each line to System.out and ends every line with '\n'.
		if (0L == delay) {
			try {
				String line;
				while(null != (line = br.readLine())) {
					lines.append(line).append('\n');
					System.out.println(line);
				}
			} catch (IOException e) {
				// Omitted;
			}
		}
		else {
			long now = System.currentTimeMillis();
			long end = now + delay;
			while (now < end) {
				try {
					// Reads only what is ready, without blocking, so a silent process cannot hold
					// this past the deadline. Characters are kept as sent.
					while (br.ready()) {
						int code = br.read();
						if (code != -1) {
							char c = (char) code;
							lines.append(c);
						}
					}

					// If the buffered reader is not ready and the process
					// is no longer alive, then we have all output from this
					// process.
					if (!br.ready() && !process.isAlive()) break;
					// NOTE that the previous condition is the same as:
					//    if (!(br.ready() || process.isAlive())) break;
				} catch (IOException ex) {
					// A read error ends collection with what has been gathered so far.
					break;
				}
				now = System.currentTimeMillis();
			}
		}
		return lines;
	}

	private static void newURL(LinkedList<URL> list, String cwd, String spec) {
		try {
			File f;
			// cwd is joined by plain concatenation, so it must end with a separator. Entries that
			// do not exist are dropped.
			spec = cwd+spec;
			f = new File(spec);
			if (!f.exists()) return;
			spec = f.getAbsolutePath();
			if (spec.endsWith(".jar")) {
				if (spec.startsWith("/")) spec = spec.substring(1);
			}
			else {
				if (!spec.endsWith("/")) spec += "/";
			}

			spec = "file:///" + spec;
			URL url = new URL(spec);
			list.add(url);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		}
	}

	public static URL [] parse(String cwd, String classpath) {
		LinkedList<URL> list = new LinkedList<URL>();
		// Splits on ':' only, so "lib/a.jar:bin" yields cwd+"lib/a.jar" and cwd+"bin". The last
		// segment is handled after the loop.
		int index = classpath.indexOf(':');
		while (index != -1) {
			String spec = classpath.substring(0, index);
			classpath = classpath.substring(index+1);
			newURL(list, cwd, spec);
			index = classpath.indexOf(':');
		}
		newURL(list, cwd, classpath);
		URL [] urls = new URL[list.size()];
		list.toArray(urls);
		return urls;
	}
}
