package jka.mxj;

import java.io.File;

/**
 * Base of the project's mxj classes.
 */
public class MaxObject extends com.cycling74.max.MaxObject {

	/** The file's absolute path as Max writes it, with '/' separators. */
	public static String conformFileName(File f) {
		// On Windows C:\a\b.aif becomes C:/a/b.aif; elsewhere the path is unchanged.
		return f.getAbsolutePath().replace(File.separatorChar, '/');
	}
}
