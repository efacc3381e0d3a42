package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.objects.PdfObjectReader;

/**
 * A TrueType font.
 */
public class TrueTypeFont extends PdfFont {

	/**
	 * @param objectReader reads indirect objects, or null
	 * @param substitutePath the path of the font file that replaces this font, or null
	 */
	public TrueTypeFont(PdfObjectReader objectReader, String substitutePath) {
		super(objectReader, substitutePath);
	}
}
