package com.selnorio.pdfprint;

import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;

/**
 * A page of a loaded PDF document, drawn and printed through PDFBox. Pages of one document share
 * its renderer, and their rendering is serialized on the document.
 */
public class AtStreamPdfPage extends AtPdfAbstractPage implements Printable {

	private final PDDocument document;
	private final PDFRenderer renderer;
	private final int pageIndex;
	private AtPdfMediaBox mediaBox;
	private PageFormat printerPageFormat;
	private boolean fitToPrintableArea = false;

	/**
	 * @param document the loaded document
	 * @param renderer the document's renderer
	 * @param pageIndex the 0-based index of the page
	 */
	AtStreamPdfPage(PDDocument document, PDFRenderer renderer, int pageIndex) {
		this.document = document;
		this.renderer = renderer;
		this.pageIndex = pageIndex;
		PDPage page = document.getPage(pageIndex);
		mediaBox = new AtPdfMediaBox(toBoxString(page.getMediaBox()), toBoxString(page.getCropBox()));
		mediaBox.setRotation(page.getRotation());
	}

	/** Writes a box as "[left bottom right top]", the PDF form that AtPdfMediaBox reads. */
	private static String toBoxString(PDRectangle box) {
		return "[" + box.getLowerLeftX() + " " + box.getLowerLeftY() + " " + box.getUpperRightX() + " " + box.getUpperRightY() + "]";
	}

	/**
	 * @return the boxes, rotation and zoom of this page
	 */
	public AtPdfMediaBox getMediaBoxInfo() {
		return mediaBox;
	}

	/**
	 * @return the unzoomed printable area of the page
	 */
	public Dimension getSize() {
		Rectangle2D.Float area = AtPdfReadUtil.getPrintableArea(mediaBox);
		return new Dimension((int) area.width, (int) area.height);
	}

	/**
	 * Draws the page at its zoom onto the graphics' origin.
	 * @param g the graphics to draw on
	 */
	public void draw(Graphics g) {
		render((Graphics2D) g, mediaBox.getZoom(), RenderDestination.VIEW);
	}

	private void render(Graphics2D g2, float scale, RenderDestination destination) {
		synchronized (document) {
			try {
				// PDFBox clears the page area with the background colour first.
				g2.setBackground(Color.white);
				renderer.renderPageToGraphics(pageIndex, g2, scale, scale, destination);
			} catch (Throwable t) {
				AtDebug.debug(t);
			}
		}
	}

	/**
	 * Prints this page at the imageable origin of the format, scaled to fit the imageable area when
	 * fit-to-printable-area is on, else at the page's zoom.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int index) throws PrinterException {
		PageFormat format = (printerPageFormat != null) ? printerPageFormat : pageFormat;
		Graphics2D g2 = (Graphics2D) graphics.create();
		g2.translate(format.getImageableX(), format.getImageableY());
		float scale = mediaBox.getZoom();
		if (fitToPrintableArea) {
			Dimension size = getSize();
			scale = (float) Math.min(format.getImageableWidth() / size.width, format.getImageableHeight() / size.height);
		}
		render(g2, scale, RenderDestination.PRINT);
		g2.dispose();
		return PAGE_EXISTS;
	}

	/**
	 * @return a copy of this page with its own media box, on the same document
	 */
	public AtStreamPdfPage newInstance() {
		AtStreamPdfPage copy = new AtStreamPdfPage(document, renderer, pageIndex);
		copy.mediaBox = mediaBox.newInstance();
		copy.printerPageFormat = printerPageFormat;
		copy.fitToPrintableArea = fitToPrintableArea;
		return copy;
	}

	/**
	 * @param pageFormat the format this page is printed on
	 */
	public void setPrinterPageFormat(PageFormat pageFormat) {
		this.printerPageFormat = pageFormat;
	}

	/**
	 * @param fit true to scale the page to the imageable area when printing
	 */
	public void setFitToPrintableArea(boolean fit) {
		this.fitToPrintableArea = fit;
	}
}
