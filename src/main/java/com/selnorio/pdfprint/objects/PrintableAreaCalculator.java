package com.selnorio.pdfprint.objects;

import com.selnorio.pdfprint.AtPdfMediaBox;

import java.awt.geom.Rectangle2D;

/**
 * Works out the printable area of a page from its boxes.
 */
public class PrintableAreaCalculator {

	/**
	 * @param mediaBox the page's boxes
	 * @return a copy of the crop box when set, else of the media box
	 */
	public Rectangle2D.Float calculate(AtPdfMediaBox mediaBox) {
		Rectangle2D.Float cropBox = mediaBox.getCropBox();
		return (cropBox != null) ? cropBox : mediaBox.getMediaBox();
	}
}
