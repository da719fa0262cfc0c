// Stand-in for Max's MaxSystem (Max's Java API is served by no registry): deferred work runs on
// the host's one main thread, the PatchRunner's, after the current step or while it sleeps.
package com.cycling74.max;

import java.util.concurrent.LinkedBlockingQueue;

public class MaxSystem {
	static final LinkedBlockingQueue<Executable> queue = new LinkedBlockingQueue<Executable>();

	/**
	 * Here defer and deferLow add to the end of one queue alike; in Max deferLow always queues at
	 * the back while defer can run sooner.
	 */
	public static void defer(Executable e) {
		queue.add(e);
	}

	public static void deferLow(Executable e) {
		queue.add(e);
	}

	/** "Volume:/a/b" gives "/a/b"; a path without a volume stays as it is. */
	public static String maxPathToNativePath(String path) {
		int i = path.indexOf(":/");
		return i > 1 ? path.substring(i + 1) : path;
	}
}
