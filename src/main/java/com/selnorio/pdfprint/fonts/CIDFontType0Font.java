package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.objects.PdfObjectReader;

/**
 * A Type 0 font whose descendant is a CIDFontType0 (compact font) font.
 */
public class CIDFontType0Font extends PdfFont {

	/**
	 * @param objectReader reads indirect objects, or null
	 */
	public CIDFontType0Font(PdfObjectReader objectReader) {
		super(objectReader);
	}
}
