/*
 * Helpers that tests call to signal their result and to check the shape of the code under test.
 * Results are signalled by throwing PassedException or FailedException (or its silent subclass),
 * whose constructors print to the static stream ps at construction time, so output goes to
 * whatever stream the harness has installed there. The reflection checks verify the type and
 * modifiers of a field, method or constructor and report a mismatch as NoSuchFieldException or
 * NoSuchMethodException. Path helpers resolve relative paths against the user.dir property, which
 * changeCurrentDirectory rewrites, and match scans a file line by line with a regular expression.
 */
package cursus.tests;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.regex.Pattern;

//
// TestUtils provides helpers for writing tests. 
//
public class TestUtils {
  /**
   * Reassigned by TestHarness before tests run; messages printed here and by the exception
   * constructors go to whatever value it holds at that moment.
   */
  public static PrintStream ps = System.out;
  private static String cwd = null;

  private static final String USER_DIR="user.dir";

  public static String currentDirectory() {
    return System.getProperty(USER_DIR);
  }

  /**
   * Updates only the user.dir property, which the path helpers here read. A relative path is
   * joined to the current value with exactly one slash. Throws FailedException if the result does
   * not exist; it need not be a directory.
   */
  public static void changeCurrentDirectory(String path) {
    if (!path.startsWith("/")) {
      String cwd = System.getProperty(USER_DIR);
      if (cwd.endsWith("/")) {
        path = cwd + path;
      } else {
        path = cwd + "/" + path;
      }
    }
    File dir = new File(path);
    if (!dir.exists()) {
      throw new FailedException("Inexistant directory " + path);
    }
    System.setProperty(USER_DIR, path);
  }

  /**
   * Picks a unit from the size: 2500000 prints 2.50ms, 1500 prints 1.50us and 800 prints 800ns.
   * The thresholds are strict, so exactly 1000000 prints 1000.00us.
   */
  public static void echoElapsed(long elapsed) {
    if (elapsed > 1000000) {
      double f = elapsed / 1000000.0;
      System.out.printf("  elapsed: %.2fms\n", f);
    } else if (elapsed > 1000) {
      double f = elapsed / 1000.00;
      System.out.printf("  elapsed: %.2fus\n", f);
    } else {
      System.out.println("  elapsed: " + elapsed + "ns");
    }
  }

  //
  // FailedException has a sub-class <code>SilentFailedException</code>,
  // which only prints its message, without a stack trace.
  //
  public static class FailedException extends RuntimeException {
    /**
     * Prints nothing; SilentFailedException relies on this.
     */
    FailedException() { } 
    /**
     * Prints the message, if any, and then this exception's own stack trace to ps.
     */
    FailedException(String msg) {
      super(msg);
      if (msg != null) {
        ps.println(msg);
      }
      printStackTrace(ps);
    }

    /**
     * Prints the cause's stack trace rather than this exception's; a null msg prints no message
     * line.
     */
    FailedException(Throwable cause, String msg) {
      super(msg, cause);
      if (msg != null) {
        ps.println(msg);
      }
      if (cause != null) {
        cause.printStackTrace(ps);  
      }
    }

    FailedException(Throwable cause) {
      super(cause);
      if (cause != null) {
        cause.printStackTrace(ps);  
      }
    }
  }
  public static class SilentFailedException extends FailedException {
    /**
     * The message is printed but not passed to the superclass, so getMessage() returns null.
     */
    SilentFailedException(String msg) {
      if (msg != null) {
        ps.println(msg);
      }
    }
  }
  public static class PassedException extends RuntimeException {
    PassedException(String msg) {
      super(msg);
      if (msg != null) {
        ps.println(msg);
      }
    } 

    PassedException() {
    }
  }

  //
  // A test is passed, if no exception is thrown. This can be used to 
  // short-circuit a test.
  //
  public static void passed() {
    // Throws, so no code after a call runs; the harness counts the test as passed.
    throw new PassedException();
  }
  public static void passed(String msg) {
    throw new PassedException(msg);
  }

  //
  // Mark a test failed. failed(th, msg) looks better than new FailedException(th, msg).
  //
  public static void failed(Throwable cause, String msg) {
    // Each failed variant throws, so a call never returns normally.
    throw new FailedException(cause, msg);
  }
  public static void failed(Throwable cause) {
    throw new FailedException(cause);
  }
  public static void failed(String msg) {
    throw new FailedException(msg);
  }
  public static void failed() {
    throw new FailedException("Failed test");
  }

  //
  // Mark a test failed without printing a stack trace.
  //
  public static void silentFail() {
    throw new SilentFailedException("Failed test");
  }
  public static void silentFail(String msg) {
    throw new SilentFailedException(msg);
  }

  //
  // These checks work even when assertions are disabled.
  //
  // Write code looking like:
  // <code>
  //     ensure(cond);
  // </code>
  // instead of 
  // <code>
  //     assert(cond);
  // </code>
  //
  public static void ensure(boolean cond, String msg) {
    if (!cond) {
      // Unlike assert, this check runs whether or not assertions are enabled.
      throw new FailedException(msg);
    }
  }
  public static void ensure(boolean cond) {
    if (!cond) {
      throw new FailedException("Failed assert.");
    }
  }

  //
  // Fails unless assertions are enabled.
  //
  public static void checkAssertsOn() {
    try {
      // With assertions enabled, assert false throws AssertionError, which is caught; with them
      // disabled, execution reaches the throw below.
      assert false;
      throw new FailedException("Turn on asserts!");
    } catch (AssertionError e) {
    }
  }

  // 
  // Reflexively gets a classname
  //
  public static Class checkClass(String classname) {
    Class cls = null;
    try {
      cls = Class.forName(classname);
    } catch (Throwable th) {
      ps.println("PANIC: cannot find the class " + classname);
      // failed throws, so the return below yields a class only when loading succeeded.
      TestUtils.failed(th, null);
    }
    return cls;
  }

  //
  // Returns a field from a class with given signature.
  //
  public static Field checkField(Class cls, String name, Class type, int mods, int nmods) throws NoSuchFieldException {
    Field f = null;
  
    // getDeclaredField finds only fields declared in cls itself and throws NoSuchFieldException
    // when none matches the name.
    f = cls.getDeclaredField(name);
    // Classes are compared by identity, so int.class and Integer.class differ.
    if (f.getType() != type) {
      throw new NoSuchFieldException("Field " + name + " is not typed as " + type);
    } else if (mods != (mods & f.getModifiers())) {
      throw new NoSuchFieldException("Field " + name + " is not qualifed as " + Modifier.toString(mods));
    } else if ((nmods != 0) && (0 != (nmods & f.getModifiers()))) {
      throw new NoSuchFieldException("Field " + name + " should not be qualifed as " + Modifier.toString(nmods));
    }
    return f;
  }

  /**
   * Prints prefix and name(T1, T2) with no newline; each type uses Class.toString, such as "class
   * java.lang.String" or "int". An empty array gives name(): the loop is skipped and i = 0 fails
   * the last check.
   */
  public static void echo(String prefix, String name, Class[] parameterTypes) {
    if (prefix != null) {
      ps.print(prefix);
    }
    ps.print(name + "(");
    int i=0;
    for(i=0; i<parameterTypes.length-1; i++) {
      ps.print(parameterTypes[i] + ", ");
    }
    if (i<parameterTypes.length) {
      ps.print(parameterTypes[i]);
    }
    ps.print(")");
  }

  //
  // Retrieves a method given its signature
  //
  public static Method checkMethod(Class cls, String name, Class[] parameterTypes, Class type, int mods, int nmods) throws NoSuchMethodException {
    Method m = cls.getDeclaredMethod(name, parameterTypes);
    // The return type is checked first and reported without echo; only modifier mismatches print
    // the signature.
    if (m.getReturnType() != type) {
      throw new NoSuchMethodException("Method " + name + " does not return a " + type);
    } else if (mods != (mods & m.getModifiers())) {
      echo("Method ", name, parameterTypes);
      throw new NoSuchMethodException("Method " + name + " is not qualifed as " + Modifier.toString(mods));
    } else if ((nmods != 0) && (0 != (nmods & m.getModifiers()))) {
      echo("Method ", name, parameterTypes);
      throw new NoSuchMethodException("Method " + name + " should not be qualifed as " + Modifier.toString(nmods));
    }
    return m;
  }

  //
  // Retrieves a constructor
  //
  public static Constructor checkConstructor(Class cls, Class[] parameterTypes, int mods, int nmods) throws NoSuchMethodException {
    Constructor ctor = cls.getDeclaredConstructor(parameterTypes);
    if (mods != (mods & ctor.getModifiers())) {
      // The name is printed as empty, so the line reads Constructor (…).
      echo("Constructor ", "", parameterTypes);
      throw new NoSuchMethodException("Constructor " + cls.getName() + " is not qualifed as " + Modifier.toString(mods));
    } else if ((nmods != 0) && (0 != (nmods & ctor.getModifiers()))) {
      echo("Constructor ", "", parameterTypes);
      throw new NoSuchMethodException("Constructor " + cls.getName() + " should not be qualifed as " + Modifier.toString(nmods));
    }
    return ctor;
  }

  //
  // Resolves a path against the current directory, unless it is absolute.
  //
  public static File toFile(String path) {
    File cwd = new File(System.getProperty(USER_DIR));
    File f;
    // Only a leading slash counts as absolute; any other path is joined to user.dir.
    if (path.startsWith("/")) {
      f = new File(path);
    } else {
      f = new File(cwd, path);
    }
    return f;
  }

  public static boolean exists(String path) {
    File f = toFile(path);
    return f.exists();
  }

  public static boolean isFile(String path) {
    File f = toFile(path);
    return f.isFile();
  }

  public static boolean isDirectory(String path) {
    File f = toFile(path);
    return f.isDirectory();
  }

  /**
   * Returns the characters before the next '\n', which is consumed but not included. Null means
   * end of stream before any character, or an IOException. A final line without '\n' is still
   * returned, and '\r' is kept.
   */
  public static String readLine(InputStreamReader reader) {
    StringBuffer b = new StringBuffer();
    try {
      int c = reader.read();
      if (c == -1) {
        return null;
      }  
      while((c != -1) && (c != '\n')) {
        b.append((char)c);
        c = reader.read();
      }
    } catch (IOException ex) {
      return null;
    }
    return b.toString();
  }

  //
  // Returns true if a line of the file matches the pattern.
  //
  public static boolean match(String path, String pattern, boolean ignoreCase) {
    File f = toFile(path);
    // A missing path or a path that is not a regular file gives false.
    if (!f.isFile()) {
      return false;
    }

    try {
      InputStream is = new FileInputStream(f);
      InputStreamReader reader = new InputStreamReader(is);
      Pattern p = Pattern.compile(pattern, ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
      String l = readLine(reader);
      while(l != null) {
        // matches() requires the whole line to match, so a pattern for part of a line needs .*
        // around it.
        if (p.matcher(l).matches()) {
          return true;
        }
        l = readLine(reader);
      }
      return false;
    } catch (IOException ex) {
      return false;
    }
  }

  //
  // Retrieves a public static main method.
  //
  public static Method checkMain(Class cls) throws NoSuchMethodException {
    String name = "main";
    // Requires public static void main(String[]) declared in cls; a nmods of 0 forbids no
    // modifier.
    Class[] parameterTypes = new Class[1]; parameterTypes[0] = String[].class;
    Class type = void.class;
    int mods = Modifier.PUBLIC | Modifier.STATIC;
    int nmods = 0;
    Method m = null;
   
    m = checkMethod(cls, name, parameterTypes, type, mods, nmods);

    return m;
  }
}
