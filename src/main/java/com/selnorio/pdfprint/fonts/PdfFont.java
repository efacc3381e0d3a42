package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.objects.PdfObjectReader;

import java.util.Map;

/**
 * A font of a PDF document, read from its font dictionary.
 */
public class PdfFont {

	/** Reads indirect objects; null when the dictionaries are inline. */
	protected PdfObjectReader objectReader;

	/** True when the document embeds the font's file. */
	public boolean embedded = false;

	/** True when the embedded file is a compact (Type1C) font. */
	public boolean type1C = false;

	/** The path of the font file that replaces this font, or null. */
	protected String substitutePath;

	private String defaultFont;
	private String fontName;

	/**
	 * @param objectReader reads indirect objects, or null
	 */
	public PdfFont(PdfObjectReader objectReader) {
		this.objectReader = objectReader;
	}

	/**
	 * @param objectReader reads indirect objects, or null
	 * @param substitutePath the path of the font file that replaces this font, or null
	 */
	protected PdfFont(PdfObjectReader objectReader, String substitutePath) {
		this(objectReader);
		this.substitutePath = substitutePath;
	}

	/**
	 * @param defaultFont the name used when the dictionary names no font
	 */
	public void setDefaultFont(String defaultFont) {
		this.defaultFont = defaultFont;
	}

	/**
	 * Reads the font's name and whether it is embedded.
	 * @param font the font dictionary
	 * @param name the font's resource name
	 * @param fontContext where the font is read for
	 * @param descendant the descendant font of a Type0 font, or null
	 */
	public void readFont(Map font, String name, Object fontContext, Map descendant) {
		String baseFont = (String) font.get("BaseFont");
		if (baseFont == null) {
			fontName = defaultFont;
		} else {
			fontName = baseFont.startsWith("/") ? baseFont.substring(1) : baseFont;
			if (fontName.indexOf('+') == 6)
				fontName = fontName.substring(7);
		}
		Map descriptor = resolve(font.get("FontDescriptor"));
		if (descriptor == null && descendant != null)
			descriptor = resolve(descendant.get("FontDescriptor"));
		if (descriptor != null) {
			embedded = descriptor.get("FontFile") != null || descriptor.get("FontFile2") != null
					|| descriptor.get("FontFile3") != null;
			Map fontFile3 = resolve(descriptor.get("FontFile3"));
			type1C = fontFile3 != null && "/Type1C".equals(fontFile3.get("Subtype"));
		}
	}

	/** Gives the dictionary of an inline map or of a reference read through objectReader. */
	private Map resolve(Object value) {
		if (value instanceof Map)
			return (Map) value;
		if (value instanceof String && objectReader != null)
			return objectReader.readObject((String) value, false, null);
		return null;
	}

	/**
	 * @return true when a substitute font file replaces this font
	 */
	public boolean isSubstituted() {
		return substitutePath != null;
	}

	/**
	 * @return the font name, without the subset prefix
	 */
	public String getFontName() {
		return fontName;
	}
}
