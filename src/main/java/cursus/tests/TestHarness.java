/*
 * Runs test classes and reports pass/fail counts, either inside this JVM or in one child JVM per
 * test. In-process, each class is loaded by name, instantiated as an ITest and run through a
 * private runner that maps PassedException, FailedException, reflection errors and any other
 * Throwable onto a boolean. The static counters nfailed and npassed are shared state, reset at the
 * start of each batch and read by its summary line. The child-JVM path builds a JavaExecutor per
 * class and ends with a summary line that carries a grade out of 20. An optional watchdog thread,
 * enabled by the system property watchdog=yes, ends the JVM when a test runs too long, and exec
 * runs an arbitrary command and collects its merged output lines.
 */
package cursus.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

//
// TestHarness runs test cases, either in this JVM or in a child JVM.
//
public class TestHarness {

  /**
   * TIMEOUT with TIMEUNIT bounds both the wait for a child process in exec and the watchdog delay;
   * watchdog(PrintStream) accepts only SECONDS.
   */
  public final static int TIMEOUT = 8;
  public final static TimeUnit TIMEUNIT = TimeUnit.SECONDS;
  /**
   * Number of InterruptedExceptions exec tolerates while waiting for a child: with 2, the first
   * interrupt is retried and the second gives up.
   */
  public final static int INTERRUPT_LIMIT = 2;

  // stats: number of passed and failed tests.
  public static int nfailed = 0;
  /**
   * Both counters are reset at the start of each batch run and printed in its summary line.
   */
  public static int npassed = 0;

  // We execute the child program in a JVM. 
  // This executor stores its state to report it, if it failed.
  static Executor executor = null;

  /**
   * Defaults: messages go to TestUtils.ps and the child gets no input.
   */
  public static List<String> exec(List<String> cmdline, String directory) { return exec(cmdline, directory, TestUtils.ps); }
  public static List<String> exec(List<String> cmdline, String directory, PrintStream ps) { return exec(cmdline, directory, ps, null); }
  /**
   * Runs the command with stderr merged into stdout and returns its output lines, or null when the
   * directory is missing, the exit status is nonzero, or the wait is interrupted too often. A null
   * directory lets the child start in this process's working directory.
   */
  public static List<String> exec(List<String> cmdline, String directory, PrintStream ps, InputStream input)  {
    final String METHOD = "TestUtils.exec";
    try {
      File dir = null;
      if (directory != null) {
        dir = new File(directory);
        if (!dir.isDirectory()) {
          ps.printf("exec is given a missing directory: %s \n", directory);
          // failed throws FailedException, which the outer catch rethrows unchanged.
          TestUtils.failed("PANIC: ask for help.");
          return null;
        }
      } 

      ProcessBuilder builder = new ProcessBuilder(cmdline);
      // With stderr merged, one reader drains both streams, so the child cannot stall on an unread
      // stderr pipe while stdout is being read.
      builder.redirectErrorStream(true);
      builder.directory(dir);
      Process process = builder.start();

      //
      // Feed the given input to the child process from a separate thread.
      // 
      if (input != null) {
        OutputStream os = process.getOutputStream();
        // Stdin is fed on its own thread so that writing input and draining output happen at the
        // same time; doing both here could block if the child fills its output pipe before it
        // consumes its input.
        Thread worker = new Thread(new Runnable() {
          public void run() {
            try {
              // Bytes are copied while available() reports more, then stdin is closed so the child
              // sees end of input; IOExceptions are ignored.
              while (input.available() != 0) {
                os.write(input.read());
              } 
              os.flush();
              os.close();
            } catch (IOException e) {
            } 
          }
        });
        worker.start();
      }

      InputStream is = process.getInputStream();

      ArrayList<String> output = new ArrayList<String>();
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      String line = null;
      //
      // The next call can be blocking. The child process expects to write to a pipe.
      // Then, BufferedReader can be blocked on readLine when the child is still alive. 
      //
      while((line = br.readLine()) != null) {
        output.add(line);
      }

      int count = 0; // interrupt count
      for(;;) {
        try {
          //
          // Wait for a given period
          //
          if (!process.waitFor(TIMEOUT, TIMEUNIT)) {
            //
            // The child process did not complete "on-time".
            //
            process.destroyForcibly();
            return output;
          }
          //
          // The child has completed and we retrieve its exit status.
          //
          int status = process.exitValue();
          // A nonzero exit status prints all captured output before failing.
          if (0 != status) {
            ps.printf("exec process failed. \n");
            echo(ps, output);
            TestUtils.failed("PANIC: ask for help.");
            return null;
          }
          return output;
        } catch (InterruptedException ex) {
          //
          // Give up once the interrupt limit is reached.
          //
          if (++count < INTERRUPT_LIMIT) {
            continue;
          }
          ps.println("Interrupt too many times!");
          ps.println("PANIC: ask for help.");
          return null;
        }
      }
    } catch (TestUtils.FailedException ex) {
      // Pass/fail signals are rethrown so the catch-all below does not turn them into a new
      // failure.
      throw ex;
    } catch (TestUtils.PassedException ex) {
      throw ex; 
    } catch (Throwable th) {
      TestUtils.failed(th, METHOD + " caught an exception");
      return null;
    }
  }
  /**
   * Prints each element on its own line through its toString.
   */
  public static void echo(PrintStream ps, List output) {
    for(int i=0;i<output.size(); i++) {
      ps.println(output.get(i));
    }
  }

  /**
   * Timer thread whose run ends the JVM with status -2 unless interrupt() was called first.
   */
  private static class WatchDog extends Thread {
    //
    // Thread used for implementing a watchdog timer.
    // Stop the timer with interrupt().
    //

    WatchDog(long aDelay, PrintStream ps) {
      super("WatchDog");
      this.delay = aDelay;
      this.ps = ps;
    }

    public void interrupt() {
      // stopped is set before the interrupt so that run, on reaching the deadline, skips the exit.
      stopped = true;
      super.interrupt();
    }
  
    //
    // This method waits until the timer times out.
    // If the timer times out and was not stopped, the JVM exits.
    //

    public void run() {
      long now  = System.currentTimeMillis();
      long timeout = now + delay;
      // Interrupts are swallowed and the remaining time recomputed, so the thread always sleeps
      // until the deadline even after being stopped; stopping only suppresses the exit.
      while (now < timeout) {
        try {
          Thread.sleep(timeout - now); 
        } catch (InterruptedException e) {
          
        }
        now = System.currentTimeMillis();
      }

      if (!stopped) {
        ps.println("TIMEOUT (watchdog)");
        ps.println("  The test is too long to complete.");
        ps.println("  The problem might be an infinite loop.");
        ps.flush();
        System.exit(-2);
      }
    }

    long delay; 
    boolean stopped;
    PrintStream ps;
  }

  //
  // When timing out, we stop the application.
  //
  private static void watchdog(PrintStream ps) {
    long delay = 0;
        
    // Converts TIMEOUT to milliseconds: 8 seconds gives 8000. Any other unit exits with -2.
    switch (TIMEUNIT) {
      case SECONDS: { delay = TIMEOUT * 1000; break; }
      default: {
        System.out.println("PANIC: invalid timeout!");
        System.exit(-2);
      }
    }

    watchdog(delay, ps);
  }

  private static Thread watchdog = null;
  public static void watchdog(long delay, PrintStream ps) {
    //
    // The watchdog is disabled by default.
    //
    String wd = System.getProperty("watchdog");
    // Without watchdog=yes nothing starts. A running watchdog is stopped before being replaced, so
    // only the newest one can end the JVM.
    if (wd != null && wd.equals("yes")) {
      if (watchdog != null) {
        watchdog.interrupt();
      }

      watchdog = new WatchDog(delay, ps);
      watchdog.start();
    }
  }

  /**
   * Runs one test in this JVM and always ends with System.exit: 0 when the test returns or signals
   * passed, -1 otherwise. Assertions are enabled by default only for classes this loader loads
   * from now on.
   */
  public static void run(ITest test) {
    ClassLoader loader = test.getClass().getClassLoader();
    loader.setDefaultAssertionStatus(true);
    
    // The previous TestUtils.ps is kept for status lines, while TestUtils.ps is pointed at
    // System.out for the test itself.
    PrintStream ps = TestUtils.ps;
    int code = -1;
    // This watchdog is not stopped here, because System.exit below ends the JVM in every case.
    watchdog(ps);

    try {
      TestUtils.ps = System.out;
      ps.println("Test: " + test.getClass().getCanonicalName());
      test.run(System.out);
      code = 0;
    } catch (TestUtils.PassedException ex) {
      ps.println("      PASSED.");
      code = 0;
    } catch (TestUtils.FailedException ex) {
      ps.println("      FAILED: " + ex.getMessage());
      code = -1;
    } catch (ClassNotFoundException ex) {
      ps.println("You are missing a class: " + ex.getMessage());
      ex.printStackTrace(ps);
      code = -1;
    } catch (NoSuchMethodException ex) {
      ps.println("You are missing a method.");
      ex.printStackTrace(ps);
      code = -1;
    } catch (NoSuchFieldException ex) {
      ps.println("You are missing a field.");
      ex.printStackTrace(ps);
      code = -1;
    } catch (Throwable th) {
      ps.println("Our tests got an unexpected exception:");
      ps.println("This probably means that we didn't anticipate the error,");
      ps.println("which means that the output might not contain an easy-to-understand message.");
      ps.println("We apologize for this, but at least, here is the stack trace:");
      th.printStackTrace(ps);
      ps.println("Please, ask for help if you need to.");
      code = -1;
    }  

    System.exit(code);
  }

  /**
   * Returns true when the test returns normally or throws PassedException. The finally block stops
   * and clears the watchdog so it cannot end the JVM during a later test.
   */
  private static boolean run(ITest test, PrintStream ps) {
    try {
      TestUtils.ps = ps;
      watchdog(ps);
      ps.println("Test: " + test.getClass().getCanonicalName());
      test.run(ps);
      return true;
    } catch (TestUtils.PassedException e) {
      return true;
    } catch (TestUtils.FailedException ex) {
      return false;
    } catch (ClassNotFoundException ex) {
      ps.println("You are missing a class.");
      ex.printStackTrace(ps);
      return false;
    } catch (NoSuchMethodException ex) {
      ps.println("You are missing a method.");
      ex.printStackTrace(ps);
      return false;
    } catch (NoSuchFieldException ex) {
      ps.println("You are missing a field.");
      ex.printStackTrace(ps);
      return false;
    } catch (Throwable th) {
      ps.println("Our tests got an unexpected exception:");
      ps.println("This probably means that we didn't anticipate the error,");
      ps.println("which means that the output might not contain an easy-to-understand message.");
      ps.println("We apologize for this, but at least, here is the stack trace:");
      th.printStackTrace(ps);
      ps.println("Please, ask for help if you need to.");
      return false;
    } finally {
      if (watchdog != null) {
        watchdog.interrupt();
        watchdog = null;
      }
    }  
  }

  /**
   * Runs each named class in this JVM with test output sent to /dev/null, or to ps if that cannot
   * be opened, and prints only the class names and a PASSED or FAILED summary to ps. A class that
   * fails to load, instantiate or cast to ITest counts as failed. Returns true when nothing
   * failed, which includes an empty list.
   */
  public static boolean run(String testname, String[] tests, PrintStream ps) { 
    ClassLoader cl = TestUtils.class.getClassLoader();
    PrintStream devnull = null;
    try {
      File file = new File("/dev/null");
      devnull = new PrintStream(file);
    } catch (FileNotFoundException ex) {
      devnull = ps;
    }
    nfailed = 0;
    npassed = 0; 

    for(int i=0; i<tests.length; i++) {
      String classname = tests[i];
      try {
        Class cls = cl.loadClass(classname);
        ITest test = (ITest) cls.newInstance();
        ps.println("Test: " + (test.getClass()).getCanonicalName());
        if (run(test, devnull)) {
          ++npassed;
        } else {
          ++nfailed;
        }
      } catch (Throwable th) {
        ++nfailed;
      }
    }
    if (nfailed != 0) {
      ps.printf("\tFAILED:%s:\tpassed=%d\tfailed=%d\n", testname, npassed, nfailed);
    } else {
      ps.printf("\tPASSED:%s:\tpassed=%d\tfailed=%d\n", testname, npassed, nfailed);
    }
    return nfailed == 0;
  }

  /**
   * Starts a child JVM for one test class and also stores its executor in the static field. The
   * launcher base is the first of the system properties cursus.jdk, JAVA_HOME and java.home that
   * is set, with bin/java appended; if that file is missing the JVM exits with -1.
   */
  private static Executor externalExec(String cp, String classname, PrintStream ps) {
    //
    // cwd is an absolute directory.
    //
    String cwd = System.getProperty("user.dir");
    if (!cwd.endsWith("/")) {
      cwd += "/";
    }
    //
    // Pick the java launcher: cursus.jdk, then JAVA_HOME, then java.home,
    // and finally a JDK relative to the current directory.
    //
    String jre = System.getProperty("cursus.jdk");
    if (jre == null) {
      jre = System.getProperty("JAVA_HOME");
      if (jre == null) {
        jre = System.getProperty("java.home");
        if (jre == null) {
          // Reached only when none of the three properties is set.
          jre = cwd + "../../../share/jdk/";
        }
      }
    }
    if (!jre.endsWith("/")) {
      jre = jre + "/";
    }
    jre = jre + "bin/java";
    // Slashes are swapped for the platform separator only here, so the checks above can all work
    // with '/'.
    jre = jre.replace('/', File.separatorChar);
    File file = new File(jre);
    if (!file.exists()) {
      System.err.println("Missing jre: " + jre);
      System.exit(-1);
    }

    //
    // The classpath entries are resolved against cwd.
    //
    URL[] classpath = Executor.parse(cwd, cp);

    executor = new JavaExecutor(cwd, jre, classpath, classname);
    executor.execute();
    return executor;
  }

  /**
   * Runs each class in a child JVM, printing progress to System.out and, for a failure, the
   * child's captured output between rule lines. The devnull stream is passed to externalExec as
   * its ps. The final line on ps has the form KO or OK:name:grade:passed:failed.
   */
  static boolean _exec(String testname, String[] tests, PrintStream ps, String cp) {
    PrintStream devnull = null;
    try {
      File file = new File("/dev/null");
      devnull = new PrintStream(file);
    } catch (FileNotFoundException ex) {
      devnull = ps;
    }
    nfailed = 0;
    npassed = 0; 

    for(int i=0; i<tests.length; i++) {
      String classname = tests[i];
      System.out.println("Test: " + classname);
      Executor executor = externalExec(cp, classname, devnull);
      if (executor.passed()) {
        ++npassed;
        System.out.printf("  -> PASSED npassed=%d nfailed=%d\n", npassed, nfailed);
      } else {
        ++nfailed;
        System.out.println("-----------------------------------------------------------------");
        System.out.println(executor.output());
        System.out.println("-----------------------------------------------------------------");
        System.out.printf("  -> FAILED npassed=%d nfailed=%d\n", npassed, nfailed);
      }
    }

    ps.println();
    int _ntests = npassed+nfailed;
    int _grade = 0;
    if (_ntests != 0) {
      // Integer grade out of 20, rounded down: 3 passed of 4 gives 60/4 = 15, and 2 of 3 gives
      // 40/3 = 13. An empty list keeps 0 and avoids division by zero.
      _grade = 20 * npassed / _ntests;
    }
    if (nfailed != 0) {
      ps.printf("KO:%s:%d:%d:%d\n", testname, _grade, npassed, nfailed);
    } else {
      ps.printf("OK:%s:%d:%d:%d\n", testname, _grade, npassed, nfailed);
    }
    return nfailed == 0;
  }

  public static boolean exec(String testname, String[] tests, PrintStream ps) { 
    // Default classpath string, resolved against the working directory by Executor.parse.
    return _exec(testname, tests, ps, "bin:tests.jar");
  }
  public static boolean exec(String testname, String[] tests, PrintStream ps, String cp) { 
    return _exec(testname, tests, ps, cp);
  }
}
