/*
 * Drives the preview window through printing. Each test opens an AtPdfPreviewFrame showing a
 * three-page PDF and prints through the print button, the print dialog or the pane's print
 * methods. It then reads back which pages came out, in order. Each job becomes one PostScript file
 * in the folder named by the selnorio.printer.dir property, here the temporary folder printed.
 * printedPages tells pages apart by the fill colour that TestPdfs gives each page's block. Swing
 * work runs on the event thread through SwingDriver, and all windows are disposed after each test.
 */
package com.selnorio.pdfprint;

import static com.selnorio.pdfprint.SwingDriver.button;
import static com.selnorio.pdfprint.SwingDriver.call;
import static com.selnorio.pdfprint.SwingDriver.find;
import static com.selnorio.pdfprint.SwingDriver.onEdt;
import static com.selnorio.pdfprint.SwingDriver.waitFor;
import static com.selnorio.pdfprint.SwingDriver.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.print.PrintServiceLookup;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Prints through the stand-in printer in stubs/, which writes a PostScript file a job. */
class PrintingTest {

	@TempDir
	File printed;

	@TempDir
	File dir;

	AtPdfPreviewFrame frame;
	AtPdfViewPane pane;

	@BeforeEach
	void showADocument() throws Exception {
		// user.home points at a temporary folder, so the frame sees an empty home folder of its
		// own; the printer folder has to be set before any job runs.
		System.setProperty("user.home", dir.getPath());
		System.setProperty("selnorio.printer.dir", printed.getPath());
		frame = call(() -> new AtPdfPreviewFrame());
		pane = AtPdfViewPaneTest.paneOf(frame);
		onEdt(() -> frame.setVisible(true));
		byte[] pdf = TestPdfs.pdf(3);
		// Loading is queued on the event thread, and waitFor then polls until all three pages are
		// in and the current page has been drawn.
		SwingUtilities.invokeLater(() -> pane.showPdf(pdf));
		waitFor(() -> pane.getPageCount() == 3 && pane.getPageAsImage() != null);
	}

	@AfterEach
	void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Waits for the one PostScript file printed and gives the test page numbers in it. */
	List<Integer> printedPages() throws Exception {
		// Only one file is expected per job; deleting it after reading makes the next call wait
		// for the next job.
		waitFor(() -> printed.listFiles().length == 1);
		File ps = printed.listFiles()[0];
		String text = Files.readString(ps.toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("%!PS"));
		ps.delete();
		return TestPdfs.postScriptPageOrder(text);
	}

	/** Answers the print dialog: the range typed (or null to keep the choice), the copies, OK or Cancel. */
	static AtPdfPrintDialog answerPrintDialog(String range, int copies, String press) throws Exception {
		AtPdfPrintDialog dialog = window(AtPdfPrintDialog.class);
		onEdt(() -> {
			if (range != null) {
				button(dialog, "Pages:").doClick();
				// The page range field is told apart from other text fields by its 10 columns.
				find(dialog, JTextField.class, f -> f.getColumns() == 10).setText(range);
			}
			// A copies value of 0 or less leaves the spinner as it is.
			if (copies > 0)
				find(dialog, JSpinner.class, s -> true).setValue(copies);
			button(dialog, press).doClick();
		});
		return dialog;
	}

	@Test
	void printButtonPrintsTheChosenRangeCopiesAndCollation() throws Exception {
		// The click shows the dialog and may not return until the dialog closes, so it is queued
		// instead of run and waited on.
		SwingUtilities.invokeLater(pane.print::doClick);
		AtPdfPrintDialog dialog = window(AtPdfPrintDialog.class);
		JComboBox printers = call(() -> find(dialog, JComboBox.class, c -> true));
		// The printer list starts on the default print service.
		assertEquals(PrintServiceLookup.lookupDefaultPrintService(), printers.getSelectedItem());
		answerPrintDialog(null, 0, "Cancel");
		waitFor(() -> !dialog.isShowing());
		// An empty task on the event thread lets any work queued after the dialog closed finish
		// before the folder is checked.
		onEdt(() -> { });
		assertEquals(0, printed.listFiles().length);

		SwingUtilities.invokeLater(pane.print::doClick);
		answerPrintDialog("2-3", 2, "OK");
		// Collated copies repeat the whole range each time: 2, 3, 2, 3.
		assertEquals(Arrays.asList(2, 3, 2, 3), printedPages());
	}

	@Test
	void aRangeWithNoPageOfTheDocumentSendsNoJob() throws Exception {
		SwingUtilities.invokeLater(pane.print::doClick);
		// Page 9 lies past the end of the three-page document, so no job is sent.
		AtPdfPrintDialog dialog = answerPrintDialog("9", 0, "OK");
		waitFor(() -> !dialog.isShowing());
		onEdt(() -> { });
		assertEquals(0, printed.listFiles().length);
	}

	@Test
	void uncollatedCopiesPrintEachPageInARow() throws Exception {
		SwingUtilities.invokeLater(pane.print::doClick);
		AtPdfPrintDialog dialog = window(AtPdfPrintDialog.class);
		onEdt(() -> button(dialog, "Collate").doClick());
		answerPrintDialog("2-3", 2, "OK");
		// With collation turned off, each page comes out twice before the next one: 2, 2, 3, 3.
		assertEquals(Arrays.asList(2, 2, 3, 3), printedPages());
	}

	@Test
	void printsTheCurrentPageWithCopies() throws Exception {
		// next moves to page 2, so printing the current page with 2 copies gives 2, 2.
		onEdt(pane.next::doClick);
		onEdt(() -> pane.printCurrentPage(2));
		assertEquals(Arrays.asList(2, 2), printedPages());
	}

	@Test
	void printsAllPages() throws Exception {
		onEdt(() -> pane.printPages(pane.getPages()));
		assertEquals(Arrays.asList(1, 2, 3), printedPages());
	}

	@Test
	void printsPagesThroughTheDialogWithTheCopiesGiven() throws Exception {
		SwingUtilities.invokeLater(() -> pane.printPages(pane.getPages(), true, 2));
		answerPrintDialog(null, 0, "OK");
		// Through the dialog, the copies given to printPages still hold: the whole document twice,
		// collated.
		assertEquals(Arrays.asList(1, 2, 3, 1, 2, 3), printedPages());
		// printPageIndex with index 0 and 2 copies gives the same output here as printing all
		// pages twice.
		onEdt(() -> pane.printPageIndex(true, 0, 2));
		assertEquals(Arrays.asList(1, 2, 3, 1, 2, 3), printedPages());
	}
}
