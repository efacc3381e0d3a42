package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.objects.PdfObjectReader;

/**
 * A Type 0 font whose descendant is a CIDFontType2 (TrueType) font.
 */
public class CIDFontType2Font extends PdfFont {

	/**
	 * @param objectReader reads indirect objects, or null
	 */
	public CIDFontType2Font(PdfObjectReader objectReader) {
		super(objectReader);
	}
}
