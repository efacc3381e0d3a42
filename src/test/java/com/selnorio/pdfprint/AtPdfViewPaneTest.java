/*
 * Drives a visible viewer window through its controls and checks what it shows, loads, saves and
 * remembers. Each test gets a new frame and pane built before it, and every open window is
 * disposed after it. While this class runs, user.home points at a temporary folder, so the
 * preferences the viewer writes on close land there. Loads finish asynchronously, so tests start
 * them with invokeLater and poll with waitFor until the page array has been replaced, the page
 * count matches and the status icon is the green ball. Modal dialogs are opened the same way and
 * answered once window finds them.
 */
package com.selnorio.pdfprint;

import static com.selnorio.pdfprint.SwingDriver.button;
import static com.selnorio.pdfprint.SwingDriver.call;
import static com.selnorio.pdfprint.SwingDriver.find;
import static com.selnorio.pdfprint.SwingDriver.onEdt;
import static com.selnorio.pdfprint.SwingDriver.waitFor;
import static com.selnorio.pdfprint.SwingDriver.window;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.ThumbnailData;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AboutDialog;
import com.selnorio.swing.AtURLEditDialog;
import com.selnorio.swing.ImageOutputSetupDialog;
import com.selnorio.utils.AtCommonResource;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtPdfViewPaneTest {

	/**
	 * Shared by every test in the class; it holds the preferences file the viewer reads at start
	 * and writes on close.
	 */
	@TempDir
	static File home;

	/**
	 * A new folder for each test, holding its sample PDFs and exported images; one test expects it
	 * to end up empty.
	 */
	@TempDir
	File dir;

	AtPdfPreviewFrame frame;
	AtPdfViewPane pane;

	@BeforeAll
	static void pointHomeAtATemporaryFolder() {
		// Set before any viewer is built, so every frame looks for its preferences under the
		// temporary home.
		System.setProperty("user.home", home.getPath());
	}

	@BeforeEach
	void showViewer() throws Exception {
		// Removes preferences that an earlier test wrote on close, so each viewer starts from
		// defaults.
		new File(home, ".smartjprint_properties").delete();
		frame = call(() -> new AtPdfPreviewFrame());
		pane = paneOf(frame);
		onEdt(() -> frame.setVisible(true));
	}

	@AfterEach
	void closeWindows() throws Exception {
		// Covers dialogs and any frame a test opened itself, such as the one main starts, not only
		// the fixture frame.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	static AtPdfViewPane paneOf(AtPdfPreviewFrame frame) {
		// Relies on the pane being the first child of the frame's content pane.
		return (AtPdfViewPane) frame.getContentPane().getComponent(0);
	}

	JLabel status() {
		// The message label is the first child because StatusBarControl adds it before the page
		// label.
		return (JLabel) pane.statusBar.statusPane.getComponent(0);
	}

	boolean loaded(AtStreamPdfPage[] before, int pages) {
		// Comparing the page array by identity tells a new document from the old one, even when
		// both have the same page count.
		return pane.getPages() != before && pane.getPageCount() == pages
				&& status().getIcon() == AtImageList.IMAGE_LIST.BALL_GREEN;
	}

	/** Runs what starts a load and waits until the new document is shown. */
	void load(Runnable start, int pages) throws Exception {
		// Captured before the load is posted, so the first poll cannot mistake the old pages for
		// the new ones.
		AtStreamPdfPage[] before = pane.getPages();
		// Posted without waiting; waitFor does the waiting until the new document is shown.
		SwingUtilities.invokeLater(start);
		waitFor(() -> loaded(before, pages));
	}

	/** Answers the pane's file chooser with a file. */
	static void choose(File file) throws Exception {
		// Expects the chooser's dialog to be the open JDialog.
		JDialog dialog = window(JDialog.class);
		onEdt(() -> {
			JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
			// Approving a selected file closes the chooser just as its approve button would.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Types text into a field and presses Enter (the field's action, then the key's release). */
	static void type(JTextField field, String text) {
		field.setText(text);
		// The action event and the Enter key release together cover a field that reacts to either
		// one.
		field.postActionEvent();
		field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
				KeyEvent.VK_ENTER, '\n'));
	}

	static void enter(JTextField field, String text) throws Exception {
		onEdt(() -> type(field, text));
	}

	JTextField addressField() {
		// The combo box is editable, and its editor component is the text field where an address
		// is typed.
		return (JTextField) pane.locationCombo.getEditor().getEditorComponent();
	}

	File openSample(int pages) throws Exception {
		// Writes a sample with the given page count into the per-test folder, then waits for it to
		// load.
		File pdf = TestPdfs.pdfFile(dir, pages);
		load(() -> pane.showPdf(pdf), pages);
		return pdf;
	}

	@Test
	void startOpensTheFileNamedByTheFirstArgument() throws Exception {
		File pdf = TestPdfs.pdfFile(dir, 2);
		// The fixture frame is disposed first, so the frame found below is the one main opened.
		onEdt(frame::dispose);
		AtPdfPreviewFrame.main(new String[] {pdf.getPath()});
		AtPdfPreviewFrame started = window(AtPdfPreviewFrame.class);
		waitFor(() -> paneOf(started).getPageCount() == 2);
		assertEquals("PDF Viewer", started.getTitle());
		assertEquals(3, started.getJMenuBar().getMenuCount());
	}

	@Test
	void opensByFileChooser() throws Exception {
		File pdf = TestPdfs.pdfFile(dir, 3);
		AtStreamPdfPage[] before = pane.getPages();
		// Posted, because the click blocks in the modal chooser until choose answers it.
		SwingUtilities.invokeLater(pane.pdfOpen::doClick);
		choose(pdf);
		waitFor(() -> loaded(before, 3));
		// After opening, the address field shows the file as a file: URL.
		assertEquals(pdf.toURI().toURL().toString(), addressField().getText());
		// The sample pages are 612 by 792 points, and at the starting zoom each point is one
		// pixel.
		assertEquals(612, pane.getPageAsImage().getWidth());
	}

	@Test
	void opensByAddressAndRefusesAMalformedOne() throws Exception {
		File pdf = TestPdfs.pdfFile(dir, 3);
		String url = pdf.toURI().toURL().toString();
		load(() -> type(addressField(), url), 3);
		// An address that loaded goes to the top of the address list, index 0.
		assertEquals(0, ((DefaultComboBoxModel) pane.locationCombo.getModel()).getIndexOf(url));

		AtStreamPdfPage[] shown = pane.getPages();
		// Posted, so the error dialog that the malformed address raises can be answered here.
		SwingUtilities.invokeLater(() -> {
			addressField().setText("no address at all");
			pane.locationButton.doClick();
		});
		JDialog error = window(JDialog.class);
		JOptionPane message = call(() -> find(error, JOptionPane.class, p -> true));
		// The message carries the text java.net.URL gives for a string with no scheme.
		assertTrue(String.valueOf(message.getMessage()).contains("no protocol"), String.valueOf(message.getMessage()));
		onEdt(() -> button(error, "OK").doClick());
		// A refused address changes neither the document shown nor the address list.
		assertSame(shown, pane.getPages());
		assertEquals(-1, ((DefaultComboBoxModel) pane.locationCombo.getModel()).getIndexOf("no address at all"));
	}

	@Test
	void opensBytesAndShowsAnErrorForAFileThatIsNoPdf() throws Exception {
		byte[] data = TestPdfs.pdf(2);
		load(() -> pane.showPdf(data), 2);
		// Bytes have no address, so the field shows (none), and the pane reports input type 3 for
		// this source.
		assertEquals("(none)", addressField().getText());
		assertEquals(3, pane.getInputType());
		// Bookmarks are polled for because they are not yet in place when the pages are; each
		// sample has one bookmark per page.
		waitFor(() -> pane.getBookmarkTree().getModel().getChildCount(pane.getBookmarkTree().getModel().getRoot()) == 2);

		File text = new File(dir, "notes.txt");
		Files.writeString(text.toPath(), "plain text");
		SwingUtilities.invokeLater(() -> pane.showPdf(text));
		JDialog error = window(JDialog.class);
		JOptionPane message = call(() -> find(error, JOptionPane.class, p -> true));
		String readable = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NOT_A_READABLE_PDF");
		// The error ends with the unreadable-PDF text from the messages resource.
		assertTrue(String.valueOf(message.getMessage()).endsWith(" " + readable), String.valueOf(message.getMessage()));
		// The failed load leaves the earlier two-page document and its two bookmarks in place.
		assertEquals(2, pane.getPageCount());
		assertEquals(2, pane.getBookmarkTree().getModel().getChildCount(pane.getBookmarkTree().getModel().getRoot()));
	}

	@Test
	void loadDocumentReturnsOnceAFailedLoadIsReported() throws Exception {
		File text = new File(dir, "notes.txt");
		Files.writeString(text.toPath(), "plain text");
		// loadDocument runs on its own daemon thread, so the test thread stays free to press OK on
		// the error dialog, and a hang cannot keep the JVM alive.
		Thread loading = new Thread(() -> pane.loadDocument(text));
		loading.setDaemon(true);
		loading.start();
		JDialog error = window(JDialog.class);
		onEdt(() -> button(error, "OK").doClick());
		loading.join(5000);
		// Within five seconds of OK, the loading thread must have ended.
		assertFalse(loading.isAlive());
		// With no earlier document, a failed load leaves zero pages.
		assertEquals(0, pane.getPageCount());
	}

	@Test
	void browsesNextPreviousAndGo() throws Exception {
		openSample(3);
		onEdt(pane.next::doClick);
		// The index is zero-based; on the first page, Previous is disabled.
		assertEquals(1, pane.getDisplayedPageIndex());
		onEdt(pane.previous::doClick);
		assertEquals(0, pane.getDisplayedPageIndex());
		assertFalse(pane.previous.isEnabled());
		// A number past the end is clamped: 9 in a three-page document shows index 2 and rewrites
		// the field to 3, and Next is disabled on that last page.
		onEdt(() -> pane.pageField.setText("9"));
		onEdt(pane.go::doClick);
		assertEquals(2, pane.getDisplayedPageIndex());
		assertEquals("3", pane.pageField.getText());
		assertFalse(pane.next.isEnabled());
		// Enter in the page field also goes to a page: 2 gives index 1.
		enter(pane.pageField, "2");
		assertEquals(1, pane.getDisplayedPageIndex());
	}

	@Test
	void thumbnailClickShowsItsPage() throws Exception {
		openSample(3);
		ThumbnailData[] thumbnails = pane.getThumbnails();
		Rectangle box = thumbnails[2].bbox;
		Component panel = pane.thumbnailsScroller.getViewport().getView();
		// Clicks five pixels inside the third thumbnail's box, in the coordinates of the panel
		// that draws the thumbnails.
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				box.x + 5, box.y + 5, 1, false, MouseEvent.BUTTON1)));
		assertEquals(2, pane.getDisplayedPageIndex());
		// Only the clicked thumbnail is marked selected.
		assertTrue(pane.getThumbnails()[2].selected);
		assertFalse(pane.getThumbnails()[0].selected);
	}

	@Test
	void bookmarkClickShowsItsPageAndTheTreeShowsTitles() throws Exception {
		openSample(3);
		waitFor(() -> pane.getBookmarkTree().getModel().getChildCount(pane.getBookmarkTree().getModel().getRoot()) == 3);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) pane.getBookmarkTree().getModel().getRoot();
		DefaultMutableTreeNode third = (DefaultMutableTreeNode) root.getChildAt(2);
		// Selecting the node, as a click would, shows its page.
		onEdt(() -> pane.getBookmarkTree().setSelectionPath(new TreePath(third.getPath())));
		assertEquals(2, pane.getDisplayedPageIndex());
		// Row 3 is the third bookmark because the root takes row 0.
		Component cell = call(() -> pane.getBookmarkTree().getCellRenderer().getTreeCellRendererComponent(
				pane.getBookmarkTree(), third, false, false, true, 3, false));
		assertEquals("Chapter 3", ((JLabel) cell).getText());

		Rectangle row = pane.getBookmarkTree().getRowBounds(3);
		// A mouse move over that row sets the tree's tooltip to the bookmark title.
		onEdt(() -> pane.getBookmarkTree().dispatchEvent(new MouseEvent(pane.getBookmarkTree(), MouseEvent.MOUSE_MOVED,
				System.currentTimeMillis(), 0, row.x + 2, row.y + 2, 0, false)));
		assertEquals("Chapter 3", pane.getBookmarkTree().getToolTipText());

		// back on the Bookmarks tab, the selection follows the page shown meanwhile
		onEdt(() -> pane.getBookmarkTree().setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(1)).getPath())));
		// The second bookmark shows index 1, and Next on the other tab moves to index 2, so on
		// return the tree must select the third bookmark rather than keep the second.
		onEdt(() -> pane.leftTab.setSelectedIndex(0));
		onEdt(pane.next::doClick);
		onEdt(() -> pane.leftTab.setSelectedIndex(1));
		TreePath selected = pane.getBookmarkTree().getSelectionPath();
		assertEquals("Chapter 3", selected.getLastPathComponent().toString());
	}

	@Test
	void zoomsInOutByPercentActualAndFit() throws Exception {
		openSample(2);
		onEdt(pane.zoomin::doClick);
		// One Zoom In step takes 612 to about 673, roughly ten percent; Zoom Out returns to 612.
		// The delta of 1 allows for rounding.
		assertEquals(673, pane.getPageAsImage().getWidth(), 1);
		onEdt(pane.zoomout::doClick);
		assertEquals(612, pane.getPageAsImage().getWidth(), 1);
		// Entry 12 of the percent list is 200 percent, twice 612.
		onEdt(() -> pane.percentCombo.setSelectedIndex(12));
		assertEquals(1224, pane.getPageAsImage().getWidth());
		assertEquals("200%", pane.percentCombo.getSelectedItem().toString());
		// Clicking fullScreen brings the page back to 612 wide, one pixel per point.
		onEdt(pane.fullScreen::doClick);
		assertEquals(612, pane.getPageAsImage().getWidth());
		onEdt(pane.fitToWidthButton::doClick);
		int viewWidth = pane.splitPane.getRightComponent().getWidth();
		// Fit to width leaves 40 pixels of the view's width unused, and fit to height does the
		// same with the height.
		assertEquals(viewWidth - 40, pane.getPageAsImage().getWidth(), 1);
		onEdt(pane.fitToHeightButton::doClick);
		int viewHeight = pane.splitPane.getRightComponent().getHeight();
		assertEquals(viewHeight - 40, pane.getPageAsImage().getHeight(), 1);

		// from a page smaller than the view, wider than tall, the whole page still fits
		onEdt(() -> pane.percentCombo.setSelectedIndex(19));
		onEdt(pane.fitToPageButton::doClick);
		// Here the height limits the fit, so it gets the view height less 40 while the width stays
		// within the view width less 40.
		assertEquals(viewHeight - 40, pane.getPageAsImage().getHeight(), 1);
		assertTrue(pane.getPageAsImage().getWidth() <= viewWidth - 40);
	}

	@Test
	void rotatesAndTogglesThumbnails() throws Exception {
		openSample(2);
		Component view = pane.pageScroller.getViewport().getView();
		// The preferred size is the 612 by 792 page plus 20 on each axis; a clockwise turn swaps
		// the sides, and the opposite turn swaps them back.
		assertEquals(new Dimension(632, 812), view.getPreferredSize());
		onEdt(pane.rotateClockwiseButton::doClick);
		assertEquals(new Dimension(812, 632), view.getPreferredSize());
		onEdt(pane.rotateAntiClockwiseButton::doClick);
		assertEquals(new Dimension(632, 812), view.getPreferredSize());

		// Entering the page view switches to a custom cursor.
		onEdt(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 5, 5, 0, false)));
		assertEquals(Cursor.CUSTOM_CURSOR, view.getCursor().getType());

		// The thumbnails button toggles the split pane's left side between nothing and the tab
		// pane.
		onEdt(pane.thumbnails::doClick);
		assertNull(pane.splitPane.getLeftComponent());
		onEdt(pane.thumbnails::doClick);
		assertSame(pane.leftTab, pane.splitPane.getLeftComponent());
	}

	@Test
	void savesAsPdf() throws Exception {
		File pdf = openSample(2);
		// The target has no extension, so the copy is written as copy.pdf; comparing the bytes
		// shows it matches the source exactly.
		File target = new File(dir, "copy");
		SwingUtilities.invokeLater(pane.pdf::doClick);
		choose(target);
		File saved = new File(dir, "copy.pdf");
		waitFor(() -> saved.length() == pdf.length());
		assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(saved.toPath()));
	}

	/** Presses an export button and answers its dialog with a file name and a choice. */
	void export(AbstractButton button, File file, String choice) throws Exception {
		// Posted, because the export dialog is modal; the only text field found is the file name,
		// and the radio is found by its label.
		SwingUtilities.invokeLater(button::doClick);
		ImageOutputSetupDialog dialog = window(ImageOutputSetupDialog.class);
		onEdt(() -> {
			find(dialog, JTextField.class, f -> true).setText(file.getPath());
			button(dialog, choice).doClick();
			button(dialog, "OK").doClick();
		});
		// Returns once OK has closed the dialog.
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	void savingAsPdfReportsASourceThatCanNoLongerBeRead() throws Exception {
		File file = openSample(2);
		File url = TestPdfs.pdfFile(dir, 3);
		for (File gone : new File[] {file, url}) {
			// The first round deletes the opened file; the second opens a new sample by address
			// and deletes it, so both kinds of source are checked.
			if (gone == url)
				load(() -> type(addressField(), url.toURI().toString()), 3);
			assertTrue(gone.delete());
			SwingUtilities.invokeLater(pane.pdf::doClick);
			JDialog error = window(JDialog.class);
			JOptionPane message = call(() -> find(error, JOptionPane.class, p -> true));
			// The error names the missing file.
			assertTrue(String.valueOf(message.getMessage()).contains(gone.getName()), String.valueOf(message.getMessage()));
			onEdt(() -> button(error, "OK").doClick());
		}
		// Both samples were deleted, so an empty folder shows that neither failed save wrote an
		// output file.
		assertEquals(0, dir.listFiles().length);
	}

	@Test
	void savesPngAndJpegForCurrentRangeAndAllPages() throws Exception {
		openSample(3);
		// Next moves to the second page; exporting the displayed page writes exactly the name
		// given, 612 pixels wide.
		onEdt(pane.next::doClick);
		File current = new File(dir, "current.png");
		export(pane.png, current, "The displayed page");
		BufferedImage image = ImageIO.read(current);
		assertEquals(612, image.getWidth());

		// Each of several pages gets its position in the export inserted before the extension:
		// range 2-3 gives range1.png and range2.png, and no third file.
		onEdt(() -> pane.printField.setText("2-3"));
		export(pane.png, new File(dir, "range.png"), "The pages in the range field");
		assertTrue(new File(dir, "range1.png").isFile());
		assertTrue(new File(dir, "range2.png").isFile());
		assertFalse(new File(dir, "range3.png").exists());

		// All three pages come out as all1.jpg to all3.jpg, each 792 pixels high.
		export(pane.jpeg, new File(dir, "all.jpg"), "All pages");
		for (int i = 1; i <= 3; i++)
			assertEquals(792, ImageIO.read(new File(dir, "all" + i + ".jpg")).getHeight());
		// A single page keeps the name as given, with no number.
		export(pane.jpeg, new File(dir, "one.jpg"), "The displayed page");
		assertTrue(new File(dir, "one.jpg").isFile());

		// a name without an extension takes the default name and extension
		export(pane.png, new File(dir, "shots"), "All pages");
		// The last of three pages carries number 3 after the default base name.
		assertTrue(new File(dir, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_smartjprint") + "3.png").isFile());
	}

	@Test
	void dialogsWorkFromAPaneInNoWindow() throws Exception {
		// The pane is built on its own and never added to a window; its export dialogs and URL
		// editor must still open and work.
		AtPdfViewPane alone = call(() -> new AtPdfViewPane(false));
		File pdf = TestPdfs.pdfFile(dir, 1);
		SwingUtilities.invokeLater(() -> alone.showPdf(pdf));
		// Only the page count is polled here, because loaded checks the fixture pane and not this
		// one.
		waitFor(() -> alone.getPageCount() == 1);
		export(alone.png, new File(dir, "alone.png"), "The displayed page");
		assertTrue(new File(dir, "alone.png").isFile());
		export(alone.jpeg, new File(dir, "alone.jpg"), "The displayed page");
		assertTrue(new File(dir, "alone.jpg").isFile());

		SwingUtilities.invokeLater(alone.editUrlListButton::doClick);
		AtURLEditDialog dialog = window(AtURLEditDialog.class);
		onEdt(() -> {
			find(dialog, JTextField.class, f -> true).setText("http://localhost/c.pdf");
			button(dialog, "Add").doClick();
			button(dialog, "OK").doClick();
		});
		// The added address reaches this pane's list after the dialog's OK.
		waitFor(() -> ((DefaultComboBoxModel) alone.locationCombo.getModel()).getIndexOf("http://localhost/c.pdf") >= 0);
	}

	@Test
	void editsTheUrlList() throws Exception {
		onEdt(() -> {
			// Seeds two addresses straight into the combo model, bypassing any load.
			DefaultComboBoxModel model = (DefaultComboBoxModel) pane.locationCombo.getModel();
			model.addElement("http://localhost/a.pdf");
			model.addElement("http://localhost/b.pdf");
		});
		SwingUtilities.invokeLater(pane.editUrlListButton::doClick);
		AtURLEditDialog dialog = window(AtURLEditDialog.class);
		onEdt(() -> {
			// Removing a and adding c leaves b then c, in that order, as the asserts below show.
			find(dialog, JList.class, l -> true).setSelectedIndex(0);
			button(dialog, "Remove").doClick();
			find(dialog, JTextField.class, f -> true).setText("http://localhost/c.pdf");
			button(dialog, "Add").doClick();
			button(dialog, "OK").doClick();
		});
		waitFor(() -> !dialog.isShowing());
		DefaultComboBoxModel model = (DefaultComboBoxModel) pane.locationCombo.getModel();
		assertEquals(2, model.getSize());
		assertEquals("http://localhost/b.pdf", model.getElementAt(0));
		assertEquals("http://localhost/c.pdf", model.getElementAt(1));
	}

	@Test
	void preferencesAreWrittenOnCloseAndReadByANewViewer() throws Exception {
		File pdf = openSample(1);
		// Hides the thumbnails and sets the bounds before the window-closing event writes the
		// preferences file under the temporary home.
		onEdt(pane.thumbnails::doClick);
		onEdt(() -> frame.setBounds(40, 30, 700, 520));
		onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertTrue(new File(home, ".smartjprint_properties").isFile());

		// A new viewer reads them back: the same bounds, the last file first in the address list
		// and the divider at 0, matching the hidden thumbnails.
		AtPdfPreviewFrame again = call(() -> new AtPdfPreviewFrame());
		AtPdfViewPane restored = paneOf(again);
		assertEquals(new Rectangle(40, 30, 700, 520), again.getBounds());
		assertEquals(0, ((DefaultComboBoxModel) restored.locationCombo.getModel()).getIndexOf(pdf.toURI().toURL().toString()));
		assertEquals(0, restored.splitPane.getDividerLocation());
	}

	@Test
	void showsHelpAndAbout() throws Exception {
		onEdt(pane.help::doClick);
		JDialog help = window(AtPdfViewPane.PreviewHelpDialog.class);
		assertTrue(help.getTitle().contains("Help"));
		// The help text is an editor pane whose content includes the Open a file part.
		assertTrue(call(() -> find(help, JEditorPane.class, p -> true).getText()).contains("Open a file"));

		// Posted, because the About dialog waits for OK; its label names the version and licensee.
		SwingUtilities.invokeLater(pane.aboutMenuItem::doClick);
		AboutDialog about = window(AboutDialog.class);
		String text = call(() -> find(about, JLabel.class, l -> true).getText());
		assertTrue(text.contains(License.VERSION) && text.contains(License.licensee), text);
		onEdt(() -> button(about, "OK").doClick());
		waitFor(() -> !about.isShowing());
	}

	@Test
	void helpLeavesNoBlinkingTimerBehind() throws Exception {
		onEdt(pane.help::doClick);
		window(AtPdfViewPane.PreviewHelpDialog.class);
		onEdt(() -> pane.statusBar.setStatusIcon(AtImageList.IMAGE_LIST.BALL_GREEN));
		// 1200 ms spans two periods of the 500 ms blink timer, so a timer still running would have
		// cleared the icon set just before.
		Thread.sleep(1200);
		assertSame(AtImageList.IMAGE_LIST.BALL_GREEN, call(status()::getIcon));
	}

	@Test
	void toolbarPlaceholdersShowADarkOutline() throws Exception {
		Icon icon = pane.next.getIcon();
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		// Paints the Next icon into an ARGB image: the corner pixel must be opaque with blue below
		// 128, and the centre fully transparent.
		icon.paintIcon(pane.next, image.getGraphics(), 0, 0);
		assertEquals(0xff, image.getRGB(0, 0) >>> 24);
		assertTrue((image.getRGB(0, 0) & 0xff) < 128);
		assertEquals(0, image.getRGB(icon.getIconWidth() / 2, icon.getIconHeight() / 2) >>> 24);
	}

	@Test
	void aVetoingListenerStopsACommand() throws Exception {
		openSample(2);
		List<String> seen = new ArrayList<>();
		// The listener records the command and then vetoes it, so Next never runs: the page stays
		// at 0 and only NEXT_CMD was seen.
		pane.addPdfActionListener(e -> {
			seen.add(e.getActionCommand());
			throw new AtUserActionVetoException();
		});
		onEdt(pane.next::doClick);
		assertEquals(0, pane.getDisplayedPageIndex());
		assertEquals(List.of(AtPdfViewPane.NEXT_CMD), seen);

		// A thumbnail click is vetoed in the same way; the page stays at 0 and the panel stays
		// visible.
		Rectangle box = pane.getThumbnails()[1].bbox;
		Component panel = pane.thumbnailsScroller.getViewport().getView();
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				box.x + 5, box.y + 5, 1, false, MouseEvent.BUTTON1)));
		assertEquals(0, pane.getDisplayedPageIndex());
		assertTrue(panel.isVisible());
	}

	@Test
	void previewButtonsAreHiddenEachByItsOwnCommand() throws Exception {
		// Hiding by FIT_TO_WIDTH_CMD hides both the toolbar button and the menu item for that
		// command, and the rotate controls stay visible.
		onEdt(() -> pane.setPreviewButtonVisible(AtPdfViewPane.FIT_TO_WIDTH_CMD, false));
		assertFalse(pane.fitToWidthButton.isVisible());
		assertFalse(pane.fitToWidthMenu.isVisible());
		assertTrue(pane.rotateClockwiseButton.isVisible());
		assertTrue(pane.rotateClockwiseMenu.isVisible());
		onEdt(() -> pane.setPreviewButtonVisible(AtPdfViewPane.FIT_TO_PAGE_CMD, false));
		assertFalse(pane.fitToPageButton.isVisible());
		// The PDF save button has its own switch, which turns it off and back on.
		onEdt(() -> pane.setPDFButtonVisible(false));
		assertFalse(pane.pdf.isVisible());
		onEdt(() -> pane.setPDFButtonVisible(true));
		assertTrue(pane.pdf.isVisible());
	}
}
