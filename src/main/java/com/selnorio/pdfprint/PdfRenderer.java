package com.selnorio.pdfprint;

import javax.swing.RepaintManager;

/**
 * Renders the content of a PdfPanel.
 */
public class PdfRenderer {

	/** The repaint manager of the panel. */
	protected RepaintManager repaintManager;

	/** The panel rendered to. */
	protected PdfPanel panel;

	/**
	 * Keeps the panel and its repaint manager; calls nothing on the panel, which is still being
	 * constructed.
	 * @param repaintManager the repaint manager of the panel
	 * @param panel the panel rendered to
	 */
	public PdfRenderer(RepaintManager repaintManager, PdfPanel panel) {
		this.repaintManager = repaintManager;
		this.panel = panel;
	}
}
