// Stand-in for Max's MaxPatcher (Max's Java API is served by no registry): a named patcher and
// its boxes, built by the PatchRunner.
package com.cycling74.max;

import java.util.ArrayList;
import java.util.List;

public class MaxPatcher {
	private final String name;
	MaxBox parentBox;
	final List<MaxBox> boxes = new ArrayList<MaxBox>();

	MaxPatcher(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public MaxBox[] getAllBoxes() {
		return boxes.toArray(new MaxBox[0]);
	}

	public String getParentMaxClass() {
		return parentBox == null ? null : parentBox.getMaxClass();
	}
}
