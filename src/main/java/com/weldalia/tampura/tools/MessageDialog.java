/*
 * Shows a message in a wrapped, read-only text area. Once the dialog is disposed, the listener is
 * called, whether the user pressed the button or closed the window.
 */
package com.weldalia.tampura.tools;

import gui.WindowCentering;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a message; closing it, by its button or its window, tells the listener.
 */
public class MessageDialog extends JDialog {

	/**
	 * listener must not be null, since both ways of closing call it.
	 */
	public MessageDialog(String title, String message, String close, final ActionListener listener) {
		setTitle(title);
		JTextArea text = new JTextArea(message, 10, 40);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		// A null or empty close label falls back to "OK".
		JButton button = new JButton(close == null || close.length() == 0 ? "OK" : close);
		getContentPane().add(button, BorderLayout.SOUTH);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
				listener.actionPerformed(e);
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
				// Closing the window produces no button event, so a new one is built with this
				// dialog as source and "close" as the command.
				listener.actionPerformed(new ActionEvent(MessageDialog.this, ActionEvent.ACTION_PERFORMED, "close"));
			}
		});
		pack();
		WindowCentering.center(this);
	}
}
