package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * A window showing the HTML help text that getHelpText returns.
 */
public class HelpDialog extends JDialog {

	/** The help text, HTML; subclasses set it. */
	protected String helpText = "";

	/**
	 * @param owner the owner window, or null
	 * @param title the window title
	 */
	public HelpDialog(Frame owner, String title) {
		super(owner, title, false);
		init();
	}

	/**
	 * @param owner the owner window
	 * @param title the window title
	 */
	public HelpDialog(Dialog owner, String title) {
		super(owner, title, false);
		init();
	}

	private void init() {
		JEditorPane text = new JEditorPane("text/html", getHelpText());
		text.setEditable(false);
		text.setCaretPosition(0);
		JScrollPane scroller = new JScrollPane(text);
		scroller.setPreferredSize(new Dimension(520, 420));
		ActionListener close = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
		getContentPane().add(scroller, BorderLayout.CENTER);
		getContentPane().add(AtDialogButtons.create(this, close, close), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * @return the help text, HTML
	 */
	public String getHelpText() {
		return helpText;
	}
}
