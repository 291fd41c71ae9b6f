package cursus.tests;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** A very simple class loader reading class files from a list of
 * directories.
 */
public class TestClassLoader
	extends ClassLoader {

	String [] cp;

	/** Create a class loader for tests given a parent class loader and
	 * a classpath.
	 * @param cl the parent Class loader.
	 */
	public TestClassLoader(ClassLoader cl, String [] cp) {
		super(cl);
		this.cp = cp;
	}

	/** Find a class.
	 * Return null when the class file is not found or could not be read.
	 */
	@Override
	protected
	Class<?> findClass(String name)
	throws ClassNotFoundException
	{
		Class<?> c = null;
		for (int i=0; i<cp.length; i++) {
			String path = cp[i];
			// For example, entry "bin" with name "a.B" gives "bin/a/B.class" on Unix.
			path += File.separator+name.replace('.', File.separatorChar)+".class";
			File file = TestUtils.toFile(path);
			if (file.exists()) {
				try {
					FileInputStream fis;
					fis = new FileInputStream(file);
					int len = fis.available();
					int off = 0;
					// The array is sized from available(), and the loop reads until that many
					// bytes are in.
					byte[] bytes = new byte[len];
					for (int remaining = len; remaining != 0;) {
						int n = fis.read(bytes, off, remaining);
						off += n;
						remaining -= n;
					}
					c = defineClass(bytes, 0, len);
					// The first entry holding the class file wins. An IOException moves on to the
					// next entry.
					break;
				} catch (IOException ex) {
					/* ignored */
				}
			}
		}
		return c;
	}

}
