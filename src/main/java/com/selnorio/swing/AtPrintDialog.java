package com.selnorio.swing;

import com.selnorio.utils.AtCommonResource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The print dialog: printer, copies and collation, page range, fit to page, orientation, margins
 * (in inches) and the job name.
 */
public class AtPrintDialog extends JDialog {

	/** Range type: the current page. */
	private static final int CURRENT_PAGE = 2;
	/** Range type: the pages typed, such as 1-3,5. */
	private static final int RANGE_OF_PAGES = 3;

	protected JComboBox printerCombo;
	protected JSpinner copiesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
	protected JCheckBox collateCheck = check("PRINT_COLLATE");
	protected JCheckBox fitToPageCheck = check("PRINT_FIT_TO_PAGE");
	protected JRadioButton allPagesRadio = radio("PRINT_ALL_PAGES");
	protected JRadioButton currentPageRadio = radio("PRINT_CURRENT_PAGE");
	protected JRadioButton rangeRadio = radio("PRINT_PAGES");
	protected JTextField rangeField = new JTextField(10);
	protected JRadioButton portraitRadio = radio("PRINT_PORTRAIT");
	protected JRadioButton landscapeRadio = radio("PRINT_LANDSCAPE");
	protected JLabel leftMargin = label("PRINT_LEFT");
	protected JLabel rightMargin = label("PRINT_RIGHT");
	protected JLabel topMargin = label("PRINT_TOP");
	protected JLabel bottomMargin = label("PRINT_BOTTOM");
	protected JTextField leftMarginEntry = new JTextField(4);
	protected JTextField rightMarginEntry = new JTextField(4);
	protected JTextField topMarginEntry = new JTextField(4);
	protected JTextField bottomMarginEntry = new JTextField(4);
	protected JTextField jobNameField = new JTextField(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT"), 20);

	private boolean okPressed = false;

	/**
	 * @param owner the owner window, or null
	 * @param title the window title
	 * @param modal whether the dialog blocks its owner
	 */
	public AtPrintDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	/**
	 * @param owner the owner window
	 * @param title the window title
	 * @param modal whether the dialog blocks its owner
	 */
	public AtPrintDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	private static String text(String key) {
		return AtCommonResource.MESSAGE_RESOURCE.getText(key);
	}

	private static JCheckBox check(String key) {
		return AtDialogButtons.labelled(new JCheckBox(), key);
	}

	private static JRadioButton radio(String key) {
		return AtDialogButtons.labelled(new JRadioButton(), key);
	}

	private static JLabel label(String key) {
		return new JLabel(text(key));
	}

	private static JPanel section(String key, JComponent[] components) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.setBorder(BorderFactory.createTitledBorder(text(key)));
		for (int i = 0; i < components.length; i++)
			panel.add(components[i]);
		return panel;
	}

	private void init() {
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		printerCombo = new JComboBox(services);
		printerCombo.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
				Object name = (value instanceof PrintService) ? ((PrintService) value).getName() : value;
				return super.getListCellRendererComponent(list, name, index, selected, focus);
			}
		});
		PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
		for (int i = 0; i < services.length; i++)
			if (services[i].equals(defaultService))
				printerCombo.setSelectedIndex(i);

		ButtonGroup rangeGroup = new ButtonGroup();
		rangeGroup.add(allPagesRadio);
		rangeGroup.add(currentPageRadio);
		rangeGroup.add(rangeRadio);
		allPagesRadio.setSelected(true);
		ButtonGroup orientationGroup = new ButtonGroup();
		orientationGroup.add(portraitRadio);
		orientationGroup.add(landscapeRadio);
		portraitRadio.setSelected(true);
		setLeftMargin(1);
		setRightMargin(1);
		setTopMargin(1);
		setBottomMargin(1);

		JLabel printerLabel = label("PRINT_PRINTER");
		printerLabel.setLabelFor(printerCombo);
		JLabel copiesLabel = label("PRINT_COPIES");
		copiesLabel.setLabelFor(copiesSpinner);
		JLabel jobLabel = label("PRINT_JOB_NAME");
		jobLabel.setLabelFor(jobNameField);
		JPanel margins = new JPanel(new GridLayout(2, 4, 4, 2));
		margins.setBorder(BorderFactory.createTitledBorder(text("PRINT_MARGINS")));
		JComponent[] marginParts = {leftMargin, leftMarginEntry, rightMargin, rightMarginEntry, topMargin,
				topMarginEntry, bottomMargin, bottomMarginEntry};
		for (int i = 0; i < marginParts.length; i++)
			margins.add(marginParts[i]);

		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		content.add(section("PRINT_PRINTER_SECTION", new JComponent[] {printerLabel, printerCombo}));
		content.add(section("PRINT_COPIES_SECTION", new JComponent[] {copiesLabel, copiesSpinner, collateCheck, fitToPageCheck}));
		content.add(section("PRINT_RANGE", new JComponent[] {allPagesRadio, currentPageRadio, rangeRadio, rangeField}));
		content.add(section("PRINT_ORIENTATION", new JComponent[] {portraitRadio, landscapeRadio}));
		content.add(margins);
		content.add(Box.createVerticalStrut(4));
		content.add(section("PRINT_JOB_SECTION", new JComponent[] {jobLabel, jobNameField}));
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(AtDialogButtons.create(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okPressed = true;
				setVisible(false);
			}
		}, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okPressed = false;
				setVisible(false);
			}
		}), BorderLayout.SOUTH);
		pack();
	}

	private static String inches(double value) {
		return (value == Math.floor(value)) ? String.valueOf((long) value) : String.valueOf(value);
	}

	/** @param inches the left margin in inches */
	public void setLeftMargin(double inches) {
		leftMarginEntry.setText(inches(inches));
	}

	/** @param inches the right margin in inches */
	public void setRightMargin(double inches) {
		rightMarginEntry.setText(inches(inches));
	}

	/** @param inches the top margin in inches */
	public void setTopMargin(double inches) {
		topMarginEntry.setText(inches(inches));
	}

	/** @param inches the bottom margin in inches */
	public void setBottomMargin(double inches) {
		bottomMarginEntry.setText(inches(inches));
	}

	/** @param collate true to print whole copies one after another */
	public void setCollate(boolean collate) {
		collateCheck.setSelected(collate);
	}

	/** @param copies how many copies */
	public void setCopies(int copies) {
		copiesSpinner.setValue(Integer.valueOf(copies));
	}

	/** @param enabled whether the copies can be changed */
	public void setCopiesEnabled(boolean enabled) {
		copiesSpinner.setEnabled(enabled);
	}

	/** @param fit true to scale each page to the printable area */
	public void setFitToPage(boolean fit) {
		fitToPageCheck.setSelected(fit);
	}

	/** @param type 1 all pages, 2 the current page, 3 the pages typed */
	public void setRangeSelectionType(int type) {
		(type == CURRENT_PAGE ? currentPageRadio : type == RANGE_OF_PAGES ? rangeRadio : allPagesRadio).setSelected(true);
	}

	/** @param pageCount the page count; the range field shows all of them */
	public void setRange(int pageCount) {
		rangeField.setText("1-" + pageCount);
	}

	/** @param enabled whether all pages can be chosen */
	public void setPrintAllPagesEnabled(boolean enabled) {
		allPagesRadio.setEnabled(enabled);
	}

	/** @param enabled whether the current page can be chosen */
	public void setPrintCurrentPageEnabled(boolean enabled) {
		currentPageRadio.setEnabled(enabled);
	}

	/** @param enabled whether pages can be typed */
	public void setPrintRangeOfPagesEnabled(boolean enabled) {
		rangeRadio.setEnabled(enabled);
		rangeField.setEnabled(enabled);
	}

	/** @return true when the dialog was closed with OK */
	public boolean isOkPressed() {
		return okPressed;
	}

	/**
	 * Returns the pages chosen.
	 * @param pageCount the page count
	 * @param currentPage the 1-based current page
	 * @return the 1-based page numbers, pages past the count dropped, or null when the typed range
	 * cannot be read or holds no page of the document
	 */
	public int[] getRange(int pageCount, int currentPage) {
		Vector pages = new Vector();
		if (currentPageRadio.isSelected()) {
			pages.add(Integer.valueOf(currentPage));
		} else if (rangeRadio.isSelected()) {
			try {
				StringTokenizer parts = new StringTokenizer(rangeField.getText().replace(" ", ""), ",");
				while (parts.hasMoreTokens()) {
					String part = parts.nextToken();
					int dash = part.indexOf('-');
					int from = Integer.parseInt(dash < 0 ? part : part.substring(0, dash));
					int to = (dash < 0) ? from : (dash == part.length() - 1) ? pageCount : Integer.parseInt(part.substring(dash + 1));
					for (int page = from; page <= to; page++)
						pages.add(Integer.valueOf(page));
				}
			} catch (NumberFormatException e) {
				return null;
			}
		} else {
			for (int page = 1; page <= pageCount; page++)
				pages.add(Integer.valueOf(page));
		}
		Vector kept = new Vector();
		for (int i = 0; i < pages.size(); i++) {
			int page = ((Integer) pages.get(i)).intValue();
			if (page >= 1 && page <= pageCount)
				kept.add(pages.get(i));
		}
		if (kept.isEmpty())
			return null;
		int[] range = new int[kept.size()];
		for (int i = 0; i < range.length; i++)
			range[i] = ((Integer) kept.get(i)).intValue();
		return range;
	}

	/** @return true to scale each page to the printable area */
	public boolean isFitToPage() {
		return fitToPageCheck.isSelected();
	}

	/** @return true to print whole copies one after another */
	public boolean isCollate() {
		return collateCheck.isSelected();
	}

	/** @return how many copies */
	public int getCopies() {
		return ((Number) copiesSpinner.getValue()).intValue();
	}

	private static double points(JTextField inches) {
		try {
			return Math.max(0, Double.parseDouble(inches.getText().trim()) * 72);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @return the printer's default paper with the orientation and margins chosen
	 */
	public PageFormat getSelectedPageFormat() {
		PrinterJob job = PrinterJob.getPrinterJob();
		try {
			if (getSelectedPrintService() != null)
				job.setPrintService(getSelectedPrintService());
		} catch (Exception e) {
			// keep the job's own printer
		}
		PageFormat format = job.defaultPage();
		Paper paper = format.getPaper();
		double left = points(leftMarginEntry);
		double top = points(topMarginEntry);
		paper.setImageableArea(left, top, Math.max(1, paper.getWidth() - left - points(rightMarginEntry)),
				Math.max(1, paper.getHeight() - top - points(bottomMarginEntry)));
		format.setPaper(paper);
		format.setOrientation(landscapeRadio.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
		return format;
	}

	/** @return the printer chosen, or null when there is none */
	public PrintService getSelectedPrintService() {
		return (PrintService) printerCombo.getSelectedItem();
	}

	/** @return the job name */
	public String getPrintJobName() {
		return jobNameField.getText();
	}
}
