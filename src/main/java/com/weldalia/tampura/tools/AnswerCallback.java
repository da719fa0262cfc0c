package com.weldalia.tampura.tools;

/**
 * Receives the text typed in a QuestionDialog.
 */
public interface AnswerCallback {
	/**
	 * Called after the dialog is disposed, with the text as it then stands.
	 */
	void answer(String answer);
}
