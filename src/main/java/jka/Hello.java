/*
 * Max object that shows Swing message dialogs and reports platform checks on outlet 0. Messages
 * such as ok or yes_no set the button type, and warning, error and info set the icon before
 * calling showDialog. A one-shot custom choice list set by options is used by the next dialog
 * only. The index of the pressed button is sent to outlet 0.
 */
package jka;

import localization.LocalizedStrings;

import galronor.tools.PlatformSpecific;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jka.mxj.MaxObject;

public class Hello extends MaxObject {

	private int messageType = JOptionPane.INFORMATION_MESSAGE;
	private int optionType = JOptionPane.DEFAULT_OPTION;
	private String[] options = null;

	public Hello() {
	}

	/**
	 * Replaces any pending list with a single choice; the next dialog consumes it.
	 */
	public void options(String option) {
	        options = new String[] {option};
	}
	
	public void yes_no_cancel() {
		optionType = JOptionPane.YES_NO_CANCEL_OPTION;
	}

	public void yes_no() {
		optionType = JOptionPane.YES_NO_OPTION;
	}

	public void ok_cancel() {
		optionType = JOptionPane.OK_CANCEL_OPTION;
	}

	public void ok() {
		optionType = JOptionPane.DEFAULT_OPTION;
	}

	public void bang() {
		outletBang(0);
	}
	
	/**
	 * Sets the same button type as ok_cancel.
	 */
	public void cancel() {
		optionType = JOptionPane.OK_CANCEL_OPTION;
	}

	public void warning(String title, String message){
		messageType = JOptionPane.WARNING_MESSAGE;
		showDialog(title, message);
	}

	public void error(String title, String message){
		messageType = JOptionPane.ERROR_MESSAGE;
		showDialog(title, message);
	}

	public void info(String title, String message){
		messageType = JOptionPane.INFORMATION_MESSAGE;
		showDialog(title, message);
	}

	/**
	 * Copies the settings into finals and clears options before queueing, so messages arriving
	 * before the runnable runs do not change this dialog. The localized text is split on "<BR>",
	 * and JOptionPane shows each array element on its own row.
	 */
	private void showDialog(final String title, final String message){
		// Swing is not thread safe: show the dialog on the event dispatch thread, with the
		// settings of this message
		final int buttons = optionType, icon = messageType;
		final String[] choices = options;
		options = null;
		SwingUtilities.invokeLater(
		  new Runnable() {
			  public void run() {
				  int option;
				  // With custom choices, the button type is ignored, the first choice is the
				  // default, and the chosen index is returned (-1 if the dialog is closed).
				  if(choices == null){
					  option = JOptionPane.showConfirmDialog(null, LocalizedStrings.getString(message).split("<BR>"), LocalizedStrings.getString(title), buttons, icon);
				  }else{
					  option = JOptionPane.showOptionDialog(null, LocalizedStrings.getString(message).split("<BR>"), LocalizedStrings.getString(title),
					          JOptionPane.DEFAULT_OPTION, icon, null, choices, choices[0]);
				  }
					  
				  outlet(0, option);
			  }
		  });
	}

	
	public void isPlateformPC() {
		outlet(0, PlatformSpecific.IsWin(false));
	}

	public void isPlateformMAC() {
		outlet(0, PlatformSpecific.IsMac(false));
	}

        /**
         * Outputs a bang only when the check holds and nothing otherwise, as do the two methods
         * below.
         */
        public void isOSX103() {
          if (PlatformSpecific.isOSX103()) outletBang(0);
        }
        
        public void isOSX104() {
          if (PlatformSpecific.isOSX104()) outletBang(0);
        }

        public void isNotOSX103() {
          if (!PlatformSpecific.isOSX103()) outletBang(0);
        }
        
	/**
	 * Uses /tmp as the fallback home. An empty dir outputs the preferences folder itself;
	 * otherwise dir is appended as a subfolder.
	 */
	public void getPreferencesFolder(String dir){
		final File defaultFolder=new File("/tmp");
		File preferencesFolder = PlatformSpecific.GetUserApplicationConfigurationDirectory(defaultFolder, null);
		outlet(0, conformFileName(dir.length() > 0 ? new File(preferencesFolder, dir) : preferencesFolder));
	}
}
