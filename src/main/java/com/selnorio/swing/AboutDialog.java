package com.selnorio.swing;

import com.selnorio.utils.AtCommonResource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * The About window: the description, version and licensee.
 */
public class AboutDialog extends JDialog {

	/**
	 * @param owner the owner window, or null
	 * @param parent the component the window is centred over
	 * @param version the version
	 * @param licensee the licensee
	 * @param description what the program is
	 */
	public AboutDialog(Frame owner, Component parent, String version, String licensee, String description) {
		super(owner, AtCommonResource.MESSAGE_RESOURCE.getText("ABOUT_TITLE"), true);
		init(parent, version, licensee, description);
	}

	/**
	 * @param owner the owner window
	 * @param parent the component the window is centred over
	 * @param version the version
	 * @param licensee the licensee
	 * @param description what the program is
	 */
	public AboutDialog(Dialog owner, Component parent, String version, String licensee, String description) {
		super(owner, AtCommonResource.MESSAGE_RESOURCE.getText("ABOUT_TITLE"), true);
		init(parent, version, licensee, description);
	}

	private void init(Component parent, String version, String licensee, String description) {
		JLabel text = new JLabel("<html><h2>" + AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT_PDF_VIEWER")
				+ "</h2><p>" + description + "</p><p>" + AtCommonResource.MESSAGE_RESOURCE.getText("ABOUT_VERSION") + " "
				+ version + "</p><p>" + AtCommonResource.MESSAGE_RESOURCE.getText("ABOUT_LICENSEE") + " " + licensee
				+ "</p></html>");
		text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		ActionListener close = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(AtDialogButtons.create(this, close, close), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}
}
