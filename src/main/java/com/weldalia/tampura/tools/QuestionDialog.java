/*
 * Shows a question, an editable area prefilled with content, and an OK button. OK disposes the
 * dialog and then passes the area's current text to the callback.
 */
package com.weldalia.tampura.tools;

import gui.WindowCentering;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks a question; the text typed, the content at first, goes to the callback on OK.
 */
public class QuestionDialog extends JDialog {

	/**
	 * Set after construction through setCallback. While it is null, OK only closes the dialog, and
	 * closing the window never reaches the callback at all.
	 */
	private AnswerCallback callback;

	public QuestionDialog(String title, String question, String content) {
		setTitle(title);
		getContentPane().add(new JLabel(question), BorderLayout.NORTH);
		final JTextArea text = new JTextArea(content, 5, 40);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		JButton ok = new JButton("OK");
		getContentPane().add(ok, BorderLayout.SOUTH);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
				if (callback != null) callback.answer(text.getText());
			}
		});
		pack();
		WindowCentering.center(this);
	}

	public void setCallback(AnswerCallback callback) {
		this.callback = callback;
	}
}
