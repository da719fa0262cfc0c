/*
 * Modal dialog for entering a license. It shows the manager's challenge read-only and the stored
 * license, and its buttons ask the LicenseManager to request a license, set the typed one, or
 * clear both after a confirmation. Each manager call is wrapped so that a failure prints its stack
 * trace and shows the exception message in an error box, and the dialog stays open. Labels come
 * from LicenseLabels by key.
 */
package com.weldalia.tampura.lic;

import gui.WindowCentering;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LicenseDialog extends JDialog {

	private final LicenseManager manager;
	private final JTextField challengeField = new JTextField(30);
	private final JTextField licenseField = new JTextField(30);

	public LicenseDialog(Frame owner, String title, LicenseManager manager) {
		super(owner, title, true);
		this.manager = manager;
		// The challenge is only shown: this field's text is never read back or passed to the
		// manager.
		challengeField.setEditable(false);
		// If either getter throws, the dialog is still built, keeping whatever field was filled
		// before the exception.
		try {
			// setText(null) leaves the field empty
			challengeField.setText(manager.getChallenge());
			licenseField.setText(manager.getLicense());
		} catch (Exception e) {
			showError(e);
		}

		// A GridLayout with 0 rows stacks every added component in a single column, one per row.
		JPanel fields = new JPanel(new GridLayout(0, 1));
		fields.add(new JLabel(LicenseLabels.getString("COL")));
		fields.add(challengeField);
		fields.add(button("SBYE", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				requestLicense();
			}
		}));
		fields.add(new JLabel(LicenseLabels.getString("VLIC")));
		fields.add(licenseField);

		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(button("APPLY", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		}));
		JButton clear = button("CLEAR", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clear();
			}
		});
		clear.setToolTipText(LicenseLabels.getString("ECCL"));
		buttons.add(clear);
		buttons.add(button("QUIT", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack must come before centering, since center places the window by its current size.
		pack();
		WindowCentering.center(this);
	}

	private JButton button(String key, ActionListener l) {
		JButton b = new JButton(LicenseLabels.getString(key));
		b.addActionListener(l);
		return b;
	}

	private void requestLicense() {
		try {
			manager.requestLicense();
		} catch (Exception e) {
			showError(e);
		}
	}

	private void apply() {
		String code = licenseField.getText();
		// A code shorter than 20 characters is refused before the manager sees it; for example, a
		// 19-character paste shows the ILCTS message and nothing is stored.
		if (code.length() < 20) {
			JOptionPane.showMessageDialog(this, LicenseLabels.getString("ILCTS"), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			manager.setLicense(code);
		} catch (Exception e) {
			showError(e);
		}
	}

	private void clear() {
		if (JOptionPane.showConfirmDialog(this, LicenseLabels.getString("YGER"), getTitle(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		try {
			// The fields are emptied only when clearLicense returns without throwing.
			manager.clearLicense();
			challengeField.setText("");
			licenseField.setText("");
		} catch (Exception e) {
			showError(e);
		}
	}

	private void showError(Exception e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
	}
}
