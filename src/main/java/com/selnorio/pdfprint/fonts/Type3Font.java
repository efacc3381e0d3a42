package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.objects.PdfObjectReader;

/**
 * A Type 3 font, its glyphs drawn by content streams.
 */
public class Type3Font extends PdfFont {

	/**
	 * @param objectReader reads indirect objects, or null
	 */
	public Type3Font(PdfObjectReader objectReader) {
		super(objectReader);
	}
}
