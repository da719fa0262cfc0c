/*
 * Loads the application's native code through NativeLoader when the JVM first initializes this
 * class.
 */
package com.weldalia.tampura.tools;

import com.weldalia.tampura.NativeLoader;

public class Loader extends com.cycling74.max.MaxObject{
	
	static{
		NativeLoader.load();
	}
	
}
