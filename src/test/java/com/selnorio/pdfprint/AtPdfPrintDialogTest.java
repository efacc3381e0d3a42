/*
 * Checks that the print dialog's typed page range keeps pages in the order typed, drops pages past
 * the last one and gives null for text it cannot read.
 */
package com.selnorio.pdfprint;

import static com.selnorio.pdfprint.SwingDriver.button;
import static com.selnorio.pdfprint.SwingDriver.call;
import static com.selnorio.pdfprint.SwingDriver.find;
import static com.selnorio.pdfprint.SwingDriver.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Frame;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class AtPdfPrintDialogTest {

	@Test
	void aTypedRangeDropsPagesPastTheEndAndAnUnreadableOneGivesNull() throws Exception {
		AtPdfPrintDialog dialog = call(() -> new AtPdfPrintDialog((Frame) null, "Print", true));
		JTextField range = find(dialog, JTextField.class, f -> f.getColumns() == 10);
		onEdt(() -> {
			button(dialog, "Pages:").doClick();
			range.setText("4-9, 1");
		});
		// With five pages, 4-9 stops at 5, so it gives 4 and 5, and the lone 1 follows in typed
		// order.
		assertArrayEquals(new int[] {4, 5, 1}, dialog.getRange(5, 1));
		onEdt(() -> range.setText("two"));
		assertNull(dialog.getRange(5, 1));
		onEdt(dialog::dispose);
	}
}
