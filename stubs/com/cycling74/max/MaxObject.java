// Stand-in for Max's MaxObject (Max's Java API is served by no registry): the base of the classes
// that an mxj box loads. What goes out of an outlet, post and error are printed by the PatchRunner.
package com.cycling74.max;

public class MaxObject {
	/** The box and patcher the PatchRunner is building, taken by the constructor. */
	static MaxBox creatingBox;
	static MaxPatcher creatingPatcher;

	private final MaxBox box;
	private final MaxPatcher patcher;
	int inlet;
	int outletCount = 1;

	protected MaxObject() {
		box = creatingBox;
		patcher = creatingPatcher;
	}

	/**
	 * Only the outlet count is kept here; the ins count, inlet types and assist texts are ignored,
	 * though Max creates the declared inlets.
	 */
	protected void declareIO(int ins, int outs) {
		outletCount = outs;
	}

	protected void declareInlets(int[] types) {
	}

	protected void declareOutlets(int[] types) {
		outletCount = types.length;
	}

	protected void setInletAssist(int i, String text) {
	}

	protected void setInletAssist(String[] texts) {
	}

	protected void setOutletAssist(int i, String text) {
	}

	protected void setOutletAssist(String[] texts) {
	}

	public int getInlet() {
		return inlet;
	}

	public MaxPatcher getParentPatcher() {
		return patcher;
	}

	public void outlet(int i, int value) {
		send(i, String.valueOf(value));
	}

	public void outlet(int i, float value) {
		send(i, String.valueOf(value));
	}

	public void outlet(int i, double value) {
		send(i, String.valueOf((float) value));
	}

	public void outlet(int i, boolean value) {
		send(i, value ? "1" : "0");
	}

	public void outlet(int i, String value) {
		send(i, value);
	}

	public void outlet(int i, Atom value) {
		send(i, value.toString());
	}

	public void outlet(int i, Atom[] values) {
		send(i, Atom.toOneString(values));
	}

	public void outlet(int i, String message, int value) {
		send(i, message + " " + value);
	}

	public void outlet(int i, String message, float value) {
		send(i, message + " " + value);
	}

	public void outletBang(int i) {
		send(i, "bang");
	}

	private void send(int i, String atoms) {
		if (i < 0 || i >= outletCount) {
			error("no outlet " + i);
			return;
		}
		PatchRunner.print((box == null ? "?" : box.getName()) + " out " + i + ": " + atoms);
	}

	public static void post(String text) {
		PatchRunner.print("post: " + text);
	}

	public static void error(String text) {
		PatchRunner.print("error: " + text);
	}

	protected void bang() {
		error("doesn't understand bang");
	}

	protected void inlet(int i) {
		error("doesn't understand int");
	}

	protected void inlet(float f) {
		error("doesn't understand float");
	}

	protected void list(Atom[] atoms) {
		error("doesn't understand list");
	}

	protected void loadbang() {
	}

	protected void notifyDeleted() {
	}
}
