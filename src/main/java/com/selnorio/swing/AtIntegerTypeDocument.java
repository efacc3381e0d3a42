package com.selnorio.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes digits only.
 */
public class AtIntegerTypeDocument extends PlainDocument {

	/**
	 * Inserts the digits of the text; other characters are dropped.
	 */
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text == null)
			return;
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
			if (Character.isDigit(text.charAt(i)))
				digits.append(text.charAt(i));
		super.insertString(offset, digits.toString(), attributes);
	}
}
