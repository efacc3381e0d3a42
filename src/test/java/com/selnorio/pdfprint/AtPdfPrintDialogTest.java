package com.selnorio.pdfprint;

import static com.selnorio.pdfprint.SwingDriver.button;
import static com.selnorio.pdfprint.SwingDriver.call;
import static com.selnorio.pdfprint.SwingDriver.find;
import static com.selnorio.pdfprint.SwingDriver.onEdt;
import static com.selnorio.pdfprint.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.print.PageFormat;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AtPdfPrintDialogTest {

	@Test
	void customisationHolds() throws Exception {
		AtPdfPrintDialog dialog = call(() -> new AtPdfPrintDialog((Frame) null, "Print", true));
		assertFalse(button(dialog, "Portrait").isEnabled());
		assertFalse(button(dialog, "Landscape").isEnabled());
		assertFalse(find(dialog, JTextField.class, f -> f.getText().equals("0")).isEnabled());
		PageFormat format = dialog.getSelectedPageFormat();
		assertEquals(0, format.getImageableX());
		assertEquals(format.getWidth(), format.getImageableWidth());
		assertTrue(dialog.isFitToPage());
		assertTrue(dialog.isCollate());
		assertFalse(dialog.isResizable());
		onEdt(dialog::dispose);
	}

	@Test
	void okGivesTheTypedRangeAndCopiesCancelDoesNot() throws Exception {
		AtPdfPrintDialog dialog = call(() -> new AtPdfPrintDialog((Frame) null, "Print", true));
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		waitFor(dialog::isShowing);
		onEdt(() -> {
			button(dialog, "Pages:").doClick();
			find(dialog, JTextField.class, f -> f.getColumns() == 10).setText("2-3");
			find(dialog, JSpinner.class, s -> true).setValue(2);
			button(dialog, "OK").doClick();
		});
		waitFor(() -> !dialog.isShowing());
		assertTrue(dialog.isOkPressed());
		assertArrayEquals(new int[] {2, 3}, dialog.getRange(5, 1));
		assertEquals(2, dialog.getCopies());

		onEdt(() -> find(dialog, JTextField.class, f -> f.getColumns() == 10).setText("4-9, 1"));
		assertArrayEquals(new int[] {4, 5, 1}, dialog.getRange(5, 1));
		onEdt(() -> find(dialog, JTextField.class, f -> f.getColumns() == 10).setText("two"));
		assertNull(dialog.getRange(5, 1));

		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		waitFor(dialog::isShowing);
		onEdt(() -> button(dialog, "Cancel").doClick());
		waitFor(() -> !dialog.isShowing());
		assertFalse(dialog.isOkPressed());
		onEdt(dialog::dispose);
	}
}
