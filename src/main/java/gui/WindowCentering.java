/*
 * Places a window in the middle of the default screen using its current size, so the window must
 * be sized, for example packed, first.
 */
package gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public class WindowCentering {

	public static void center(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		// A 1920x1080 screen and a 400x300 window give the location (760, 390).
		window.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}
}
