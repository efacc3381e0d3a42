package com.selnorio.pdfprint;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings for replacing the fonts of a document. The maps are keyed by lower-case font name.
 */
public class FontSubstitution {

	/** Font name to the font type that replaces it, such as "/TrueType"; null: no substitution. */
	public static Map substituteFonts = null;

	/** Font name to another font name it stands for. */
	public static Map fontAliases = new HashMap();

	/** Font name to the path of the font file that replaces it. */
	public static Map substituteFontPaths = new HashMap();

	/** True to refuse a font that has no substitute. */
	public static boolean strictFontSubstitution = false;
}
