// Stand-in for Max's MaxBox (Max's Java API is served by no registry): an mxj box, or a box that
// holds a subpatcher.
package com.cycling74.max;

public class MaxBox {
	private final String name;
	private final String maxClass;
	private final MaxPatcher subPatcher;
	MaxObject object;

	MaxBox(String name, String maxClass, MaxPatcher subPatcher) {
		this.name = name;
		this.maxClass = maxClass;
		this.subPatcher = subPatcher;
	}

	public String getName() {
		return name;
	}

	public String getMaxClass() {
		return maxClass;
	}

	public boolean isPatcher() {
		return subPatcher != null;
	}

	public MaxPatcher getSubPatcher() {
		return subPatcher;
	}

	public void send(String message, Atom[] args) {
		PatchRunner.send(this, 0, message, args);
	}
}
