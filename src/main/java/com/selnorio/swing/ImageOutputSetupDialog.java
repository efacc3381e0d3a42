package com.selnorio.swing;

import com.selnorio.utils.AtCommonResource;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks where page images go and which pages: the displayed page (100), the pages typed in the
 * viewer's page-range field (101) or all pages (102).
 */
public class ImageOutputSetupDialog extends JDialog {

	private final JTextField fileField = new JTextField(28);
	private final JRadioButton displayedRadio = AtDialogButtons.labelled(new JRadioButton(), "OUTPUT_DISPLAYED_PAGE");
	private final JRadioButton rangeRadio = AtDialogButtons.labelled(new JRadioButton(), "OUTPUT_RANGE_PAGES");
	private final JRadioButton allRadio = AtDialogButtons.labelled(new JRadioButton(), "OUTPUT_ALL_PAGES");
	private AtFileChooser chooser;
	private boolean okPressed = false;

	/**
	 * @param owner the owner window, or null
	 * @param title the window title
	 * @param fileExtension the extension of the image files, without a dot
	 * @param fileDescription the name of the file type
	 * @param modal whether the dialog blocks its owner
	 */
	public ImageOutputSetupDialog(Frame owner, String title, String fileExtension, String fileDescription, boolean modal) {
		super(owner, title, modal);
		init(fileExtension, fileDescription);
	}

	/**
	 * @param owner the owner window
	 * @param title the window title
	 * @param fileExtension the extension of the image files, without a dot
	 * @param fileDescription the name of the file type
	 * @param modal whether the dialog blocks its owner
	 */
	public ImageOutputSetupDialog(Dialog owner, String title, String fileExtension, String fileDescription, boolean modal) {
		super(owner, title, modal);
		init(fileExtension, fileDescription);
	}

	private void init(final String fileExtension, final String fileDescription) {
		JPanel fileRow = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JLabel fileLabel = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("OUTPUT_FILE_NAME"));
		fileLabel.setLabelFor(fileField);
		fileRow.add(fileLabel);
		fileRow.add(fileField);
		fileRow.add(AtDialogButtons.button("OUTPUT_BROWSE", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (chooser == null)
					chooser = new AtFileChooser(new File(fileField.getText()).getAbsoluteFile().getParentFile(),
							fileDescription, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
							AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"), getTitle(),
							new String[] {fileExtension}, fileDescription, false);
				File file = chooser.showDialog(JFileChooser.SAVE_DIALOG, ImageOutputSetupDialog.this);
				if (file != null)
					fileField.setText(file.getAbsolutePath());
			}
		}));

		ButtonGroup group = new ButtonGroup();
		JPanel pages = new JPanel(new GridLayout(3, 1));
		pages.setBorder(BorderFactory.createTitledBorder(AtCommonResource.MESSAGE_RESOURCE.getText("OUTPUT_PAGES")));
		JRadioButton[] radios = {displayedRadio, rangeRadio, allRadio};
		for (int i = 0; i < radios.length; i++) {
			group.add(radios[i]);
			pages.add(radios[i]);
		}
		displayedRadio.setSelected(true);
		fileField.setText(new File("page." + fileExtension).getAbsolutePath());

		JPanel content = new JPanel(new BorderLayout(4, 4));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		content.add(fileRow, BorderLayout.NORTH);
		content.add(pages, BorderLayout.CENTER);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(AtDialogButtons.create(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okPressed = fileField.getText().trim().length() > 0;
				setVisible(!okPressed);
			}
		}, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}), BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Each showing starts with OK not yet pressed.
	 */
	public void setVisible(boolean visible) {
		if (visible && !isVisible())
			okPressed = false;
		super.setVisible(visible);
	}

	/**
	 * @return true when the dialog was closed with OK
	 */
	public boolean isOkPressed() {
		return okPressed;
	}

	/**
	 * @return the file name typed or chosen
	 */
	public String getFileName() {
		return fileField.getText().trim();
	}

	/**
	 * @return 100 for the displayed page, 101 for the pages in the range field, 102 for all pages
	 */
	public int getOuputMode() {
		if (rangeRadio.isSelected())
			return 101;
		return allRadio.isSelected() ? 102 : 100;
	}
}
