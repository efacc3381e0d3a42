package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.objects.PdfObjectReader;

/**
 * A Type 1 font (also Type1C and multiple master).
 */
public class Type1Font extends PdfFont {

	/**
	 * @param objectReader reads indirect objects, or null
	 * @param substitutePath the path of the font file that replaces this font, or null
	 */
	public Type1Font(PdfObjectReader objectReader, String substitutePath) {
		super(objectReader, substitutePath);
	}
}
