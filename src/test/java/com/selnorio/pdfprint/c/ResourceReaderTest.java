/*
 * Checks how ResourceReader turns a resource map into fonts, using plain maps in place of parsed
 * PDF dictionaries. Names keep their leading slash, and a reference is a plain string. The Reader
 * subclass exposes the fontTable, fontInfo and hasEmbeddedFonts results. Substitution is set
 * through static FontSubstitution fields that every reader shares, so resetSubstitution restores
 * them after each test. The last tests read a form's text through XFormObject.extractText.
 */
package com.selnorio.pdfprint.c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.pdfprint.FontSubstitution;
import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.pdfprint.fonts.PdfFont;
import com.selnorio.pdfprint.fonts.TrueTypeFont;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ResourceReaderTest {

	/** Exposes the font results the reader keeps for its subclasses. */
	static class Reader extends ResourceReader {
		Map fonts() {
			return fontTable;
		}

		String info() {
			return fontInfo;
		}

		boolean embedded() {
			return hasEmbeddedFonts;
		}
	}

	@AfterEach
	void resetSubstitution() {
		// These fields are static, so a substitution left over from one test would change the
		// next.
		FontSubstitution.substituteFonts = null;
		FontSubstitution.fontAliases = new HashMap();
		FontSubstitution.substituteFontPaths = new HashMap();
		FontSubstitution.strictFontSubstitution = false;
	}

	private static Map font(String subtype, String baseFont, Map descriptor) {
		Map font = new HashMap();
		font.put("Type", "/Font");
		font.put("Subtype", subtype);
		font.put("BaseFont", baseFont);
		if (descriptor != null)
			font.put("FontDescriptor", descriptor);
		return font;
	}

	private static Map resources(String name, Map font) {
		Map fonts = new HashMap();
		fonts.put(name, font);
		Map resources = new HashMap();
		resources.put("Font", fonts);
		return resources;
	}

	@Test
	void readsInlineFontsAndMarksTheEmbeddedOne() throws Exception {
		Map descriptor = new HashMap();
		// The FontFile2 entry in the descriptor is what marks F2 as embedded.
		descriptor.put("FontFile2", "7 0 R");
		Map fonts = new HashMap();
		fonts.put("F1", font("/Type1", "/Helvetica", null));
		fonts.put("F2", font("/TrueType", "/ABCDEF+Arial", descriptor));
		Map resources = new HashMap();
		resources.put("Font", fonts);

		Reader reader = new Reader();
		reader.readResources(resources);

		assertEquals(2, reader.fonts().size());
		assertTrue(reader.fonts().get("F2") instanceof TrueTypeFont);
		// The subset prefix ABCDEF+ is dropped from the font name.
		assertEquals("Arial", ((PdfFont) reader.fonts().get("F2")).getFontName());
		// Each info line holds the resource name, the font name and the subtype without its slash,
		// two spaces apart, with Embedded or Substituted added at the end.
		assertTrue(reader.info().contains("F1  Helvetica  Type1\n"), reader.info());
		assertTrue(reader.info().contains("F2  Arial  TrueType  Embedded\n"), reader.info());
		assertTrue(reader.embedded());
	}

	@Test
	void aFontThatCannotBeReadIsLeftOutAndTheOthersLoad() throws Exception {
		Map fonts = new HashMap();
		fonts.put("F1", font("/Type1", "/Helvetica", null));
		Map noSubtype = font("/Type1", "/Courier", null);
		// Without a Subtype, F2 cannot be read; the reader leaves it out and keeps F1 instead of
		// failing.
		noSubtype.remove("Subtype");
		fonts.put("F2", noSubtype);
		Map resources = new HashMap();
		resources.put("Font", fonts);
		Reader reader = new Reader();
		reader.readResources(resources);
		assertEquals(Set.of("F1"), reader.fonts().keySet());
	}

	@Test
	void substitutesThroughAnAlias() throws Exception {
		FontSubstitution.substituteFonts = new HashMap();
		// The base font /TimesNewRoman is looked up as timesnewroman, the alias leads from there
		// to times, and times names a TrueType substitute with a file path.
		FontSubstitution.substituteFonts.put("times", "/TrueType");
		FontSubstitution.fontAliases.put("timesnewroman", "times");
		FontSubstitution.substituteFontPaths.put("times", "/fonts/times.ttf");

		Reader reader = new Reader();
		reader.readResources(resources("F3", font("/Type1", "/TimesNewRoman", null)));

		PdfFont font = (PdfFont) reader.fonts().get("F3");
		assertTrue(font instanceof TrueTypeFont);
		assertTrue(font.isSubstituted());
		assertTrue(reader.info().contains("Substituted"), reader.info());
		// A substituted font does not count as embedded, so hasEmbeddedFonts stays false.
		assertFalse(reader.embedded());
	}

	@Test
	void circularAliasAndStrictMissThrow() {
		FontSubstitution.substituteFonts = new HashMap();
		// a and b name each other, so following the aliases could never end, and the reader throws
		// instead.
		FontSubstitution.fontAliases.put("a", "b");
		FontSubstitution.fontAliases.put("b", "a");
		assertThrows(AtPdfException.class, () -> new Reader().readResources(resources("F1", font("/Type1", "/A", null))));

		FontSubstitution.fontAliases.clear();
		// With strict substitution on, Courier has no entry, so the read throws, and the message
		// names the font in lower case.
		FontSubstitution.strictFontSubstitution = true;
		AtPdfException e = assertThrows(AtPdfException.class,
				() -> new Reader().readResources(resources("F1", font("/Type1", "/Courier", null))));
		assertTrue(e.getMessage().contains("courier"), e.getMessage());
	}

	private static Object extract(String content) {
		Map form = new HashMap();
		form.put("Resources", resources("F1", font("/Type1", "/Helvetica", null)));
		// DecodedStream holds the content bytes, and ISO-8859-1 gives one byte for each char.
		form.put("DecodedStream", content.getBytes(StandardCharsets.ISO_8859_1));
		return new XFormObject(null, null, new ResourceReader()).extractText(form);
	}

	@Test
	void extractsFormText() {
		// T* starts a new line between the two strings.
		assertEquals("Hello\nWorld", extract("BT /F1 12 Tf (Hello) Tj T* (World) Tj ET"));
		// Text shown before any Tf is left out. The octal escape \366 gives ö, the downward Td
		// starts a new line, and TJ joins its strings.
		assertEquals("Sh\u00f6wn\nA B", extract("BT (hidden) Tj ET BT /F1 9 Tf (Sh\\366wn) Tj 0 -14 Td [(A) -250 ( B)] TJ ET"));
		// Content with no text operators gives null rather than an empty string.
		assertNull(extract("0 0 10 10 re f"));
	}
}
