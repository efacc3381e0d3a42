/*
 * Loads a PDF resource dictionary into the state of this reader. Color spaces and XObjects are
 * passed to the inherited readers, and fonts are built into PdfFont objects and stored in
 * fontTable under their resource names. Shadings are converted through objectReader.readShading,
 * and patterns are stored exactly as found. Font loading can swap a font for a configured
 * substitute from the static FontSubstitution tables, following alias chains until a name has no
 * alias. Per-font read errors are logged and only skip that font, but substitution errors and
 * errors in the first three resource categories propagate as AtPdfException.
 */
package com.selnorio.pdfprint.c;

import com.selnorio.pdfprint.FontSubstitution;
import com.selnorio.pdfprint.PdfReader;
import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.pdfprint.fonts.CIDFontType0Font;
import com.selnorio.pdfprint.fonts.CIDFontType2Font;
import com.selnorio.pdfprint.fonts.PdfFont;
import com.selnorio.pdfprint.fonts.TrueTypeFont;
import com.selnorio.pdfprint.fonts.Type1Font;
import com.selnorio.pdfprint.fonts.Type3Font;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.utils.AtDebug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is a helper class for reading the properties of resources
 * found in a pdf file, including shadings and patterns.
 */
public class ResourceReader extends PdfReader
{
	protected Map patterns;
	protected Map shadings;

	/**
	 * Reads the color spaces, fonts, XObjects, shadings and patterns
	 * of a resource dictionary.
	 */
	public void readResources(Map resources) throws AtPdfException
	{
		// The same variable is reused for each category, and a category is processed only when its
		// key is present.
		Map d = null;
		// Read ColorSpaces
		if ((d = (Map)resources.get("ColorSpace")) != null)
			readColorSpaces(d);

		// Read fonts
		if ((d = (Map)resources.get("Font")) != null)
			loadFonts(false, d, false);

		// Read XObjects
		if ((d = (Map)resources.get("XObject")) != null)
			readXObjects(d);

		// Only shading and pattern failures are caught here, so a bad shading or pattern is logged
		// without losing the fonts and XObjects already read.
		try
    {
      // Read Shadings
		d = (Map)resources.get("Shading");
		if (d != null)
			loadShadings(d);

		// Read Pattern
		d = (Map)resources.get("Pattern");
		if (d != null)
			loadPatterns(d);
		}
		catch (Exception e)
		{
			AtDebug.debug(e);
		}
	}

	private final void loadFonts(boolean isAPstream, Map family, boolean isForAcrobat) throws AtPdfException
	{
		Map fontFamily = new HashMap();
		PdfFont font = null;
		if (isAPstream)
			fontInfo = "";

		// This removes the entry from the caller's map itself, and it does so before the key
		// iterator is created so that the loop does not hit a concurrent modification.
		family.remove("PageNumber");

		for (Iterator iterator= family.keySet().iterator(); iterator.hasNext();)
		{
			String name = (String)iterator.next();

			Object obj = family.get(name);

			// A String value is treated as an indirect reference and resolved through
			// objectReader. Without an objectReader, the whole family map is used as the font
			// dictionary.
			if (obj instanceof String)
			{

        if (objectReader != null)
        {
				    fontFamily = objectReader.readObject((String)family.get(name), false, null);
        }
        else
        {
          fontFamily = family;
        }
			}
			else if (obj instanceof Map)
			{
				fontFamily = (Map) obj;
			}

			String fontFamilyType = (String)fontFamily.get("Type");

			// skip an invalid font dictionary
			if (fontFamilyType == null)
			{
				// Only this entry is skipped; the fonts after it are still loaded.
				continue;
			}

			if (fontFamilyType.equals("/Font"))
			{
				String fontSubtype = (String)fontFamily.get("Subtype");
				String substImagePath = null;
				Map fontForType0 = null;

			  // subsititution is not enabled if embedding is done
				boolean fontIsEmbedded = false;
				// Embedding is detected through any of the three font file keys. Embedded fonts
				// are never substituted.
				if (FontSubstitution.substituteFonts!= null)
				{
					Map fontDesc = new HashMap();
					Object tempFont = fontFamily.get("FontDescriptor");

					if (tempFont instanceof Map)
						fontDesc = (Map)tempFont;
					else if (tempFont instanceof String)
						fontDesc = objectReader.readObject((String)tempFont, false, null);

					if (fontDesc != null)
						fontIsEmbedded = fontDesc.get("FontFile") != null | fontDesc.get("FontFile2") != null | fontDesc.get("FontFile3") != null;
				}

				// check if the subsititution is needed
				if (FontSubstitution.substituteFonts!= null && !fontIsEmbedded)
				{
					String baseFontName = (String) fontFamily.get("BaseFont");

					if (baseFontName == null)
				    baseFontName = (String) fontFamily.get("Name");

					if (baseFontName == null)
				    baseFontName = name;

					// Normalizes the name for lookup. For example, "/ABCDEF+Arial" becomes
					// "abcdef+arial", then "arial", because a '+' at index 6 marks a six-letter
					// subset prefix.
					String lookupName = baseFontName.toLowerCase();
					if (lookupName.startsWith("/"))
					{
		  			lookupName = lookupName.substring(1);
					}
					if (lookupName.indexOf("+") == 6) // removing sets eg. abcdef+ part in FntName
					{
						lookupName = lookupName.substring(7);
					}
					String normalizedName = lookupName;
					String substituteFontName = (String)FontSubstitution.substituteFonts.get(lookupName);

					// did not find the font in the mapping, follow the aliases
					if (substituteFontName == null)
					{
						// This follows the alias chain. For example, a name aliased to
						// "helvetica", which has no alias itself, is looked up as "helvetica". A
						// name seen a second time in the chain means a cycle, and an exception is
						// thrown.
						HashMap visitedNames = new HashMap();

						while (true)
						{
							String keyFound = (String)FontSubstitution.fontAliases.get(lookupName);
							if (keyFound == null)
							{
								if (lookupName != null)
								{
									substituteFontName = (String)FontSubstitution.substituteFonts.get(lookupName);
								}
								break;
							}
							else
							{
								lookupName = keyFound;
								if (visitedNames.containsKey(lookupName))
								{
									StringBuffer strBuf = new StringBuffer("Circular font mapping not yet supported for fonts: [");
									for (Iterator it = visitedNames.keySet().iterator(); it.hasNext(); )
									{
										strBuf.append("] [");
										strBuf.append(it.next());
									}
									throw new AtPdfException(strBuf.toString());
								}
								visitedNames.put(lookupName, "x");
							}
						}
					}
					// now check the font pattern in the mapping
					if (substituteFontName != null)
					{
						// The mapped value replaces the subtype, so the substitute entry decides
						// which font class is built below. The path is looked up under the final
						// alias name.
						fontSubtype = substituteFontName;
						substImagePath = (String) FontSubstitution.substituteFontPaths.get(lookupName);
					}
					else
					{
						// This throw sits outside the per-font try, so in strict mode one unmapped
						// font aborts loadFonts and readResources.
						if (FontSubstitution.strictFontSubstitution)
						{
                throw new AtPdfException("Warning!! -- No substituted font available for font: "+normalizedName);
						}
					}
				}

				try
				{
					if (fontSubtype.equals("/Type1") || fontSubtype.equals("/Type1C") || fontSubtype.equals("/MMType1") )
						font = new Type1Font(objectReader, substImagePath);
					else if (fontSubtype.equals("/TrueType"))
						font = new TrueTypeFont(objectReader, substImagePath);
					else if (fontSubtype.equals("/Type3"))
						font = new Type3Font(objectReader);
					else if (fontSubtype.equals("/Type0"))
					{
						// DescendantFonts is expected as a reference string, possibly wrapped in
						// brackets. If the object read has a rawValue, that value is read again to
						// reach the actual CID font dictionary.
						String fontDescendantFnt = (String)fontFamily.get("DescendantFonts");
						if (fontDescendantFnt == null)
						{
							AtDebug.debug("[PDF] No Descender font for CID font");
							// Nothing is stored, so the previous entry's font object is not read again.
							continue;
						}
						else
						{
							if (fontDescendantFnt.startsWith("["))
								fontDescendantFnt = AtPdfReadUtil.removeArrayDeleminators(fontDescendantFnt);
							fontForType0 = objectReader.readObject(fontDescendantFnt, false, null);

							fontDescendantFnt = (String)fontForType0.get("rawValue");
							if (fontDescendantFnt != null)
								fontForType0 = objectReader.readObject(AtPdfReadUtil.removeArrayDeleminators(fontDescendantFnt), false, null);
							fontSubtype = (String)fontForType0.get("Subtype");

							// Any descendant subtype other than CIDFontType0 is handled as
							// CIDFontType2.
							if (fontSubtype.equals("/CIDFontType0"))
								font = new CIDFontType0Font(objectReader);
							else
								font = new CIDFontType2Font(objectReader);
						} // FontDesc != null
					}
					else
					{
						AtDebug.debug("Font type "+fontSubtype+" not supported");
						font = new PdfFont(objectReader);
					}

          font.setDefaultFont("SansSerif");

					font.readFont(fontFamily, name,  fontContext, fontForType0);
				}
				catch(Exception globalFontExcp)
				{
					// Errors while building or reading the font are logged, and the font is not
					// stored.
					AtDebug.debug("<<Error>> -- Font reading for type: "+fontSubtype);
					AtDebug.debug(globalFontExcp);
					continue;
				}

				// Only fonts that were built and read without error reach the table. Each fontInfo
				// line is prepended, so the most recently loaded font is listed first, and
				// substring(1) drops the subtype's leading slash.
				fontTable.put(name, font);

        if (font.isSubstituted())
        {
          fontInfo = name +"  "+font.getFontName()+"  "+fontSubtype.substring(1) + "  Substituted "+ "\n"+fontInfo;
        }
				else if (font.embedded)
				{
					hasEmbeddedFonts = true;
					if (font.type1C)
	            fontInfo = name+"  "+font.getFontName()+" Type1C  Embedded\n" +fontInfo;
					else
           fontInfo = name+"  "+font.getFontName()+"  "+fontSubtype.substring(1)+"  Embedded\n" +fontInfo;
				}
				else
        {
					fontInfo = name+"  "+font.getFontName()+"  "+fontSubtype.substring(1)+"\n" +fontInfo;
        }
			}
			else
			{
				AtDebug.debug("<<Error>> -- Invalid font object: "+fontFamilyType);
			}
		} // iterator
	} // loadFonts

	private final void loadShadings(Map shadingMap)
	{
		String name;
		for (Iterator iterator = shadingMap.keySet().iterator(); iterator.hasNext();)
		{
			name = (String)iterator.next();
			Object obj = shadingMap.get(name);

			Map shadingDict;
			// Values ending in " R" are indirect references. Any other value is assumed to already
			// be a shading dictionary.
			if (obj instanceof String && obj.toString().endsWith(" R"))
			{
				shadingDict = objectReader.readObject((String)obj, false, null);
			}
			else
			{
				shadingDict = (Map) obj;
			}

			HashMap newDict = new HashMap();
			objectReader.readShading(shadingDict, newDict, null, null, null);
			shadings.put(name, newDict);
		}
	}

	private final void loadPatterns(Map patternMap)
	{
		String name;
		for (Iterator iterator = patternMap.keySet().iterator(); iterator.hasNext();)
		{
		  name = (String)iterator.next();
			// Get the Streams or referenced object
			Object patternDict = patternMap.get(name);
			// Patterns are kept unresolved, whether they are references or dictionaries.
			patterns.put(name, patternDict);
		}
	}
}
