// Stand-in for Max's Executable (Max's Java API is served by no registry).
package com.cycling74.max;

public interface Executable {
	void execute();
}
