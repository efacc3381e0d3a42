package com.selnorio.swing;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file chooser filtered on file extensions.
 */
public class AtFileChooser {

	/** The chooser shown. */
	protected JFileChooser fileChooser;

	private final String approveText;

	/**
	 * @param start the folder or file the chooser starts at
	 * @param description what is chosen, for accessibility
	 * @param approveText the text of the approve button
	 * @param approveMnemonic the mnemonic of the approve button
	 * @param title the title of the chooser
	 * @param extensions the file extensions shown, without dots
	 * @param filterDescription the name of the filter
	 * @param acceptAll whether the "all files" filter is offered too
	 */
	public AtFileChooser(File start, String description, String approveText, char approveMnemonic, String title,
			String[] extensions, String filterDescription, boolean acceptAll) {
		this.approveText = approveText;
		fileChooser = new JFileChooser(start);
		fileChooser.getAccessibleContext().setAccessibleDescription(description);
		fileChooser.setDialogTitle(title);
		fileChooser.setApproveButtonMnemonic(approveMnemonic);
		fileChooser.setAcceptAllFileFilterUsed(acceptAll);
		fileChooser.setFileFilter(new FileNameExtensionFilter(filterDescription, extensions));
	}

	/**
	 * Shows the chooser.
	 * @param dialogType JFileChooser.OPEN_DIALOG or JFileChooser.SAVE_DIALOG
	 * @param parent the component the chooser is shown over
	 * @return the chosen file, or null when cancelled
	 */
	public File showDialog(int dialogType, Component parent) {
		fileChooser.setDialogType(dialogType);
		if (fileChooser.showDialog(parent, approveText) != JFileChooser.APPROVE_OPTION)
			return null;
		return fileChooser.getSelectedFile();
	}
}
