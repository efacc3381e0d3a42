package com.selnorio.pdfprint;

import com.selnorio.pdfprint.objects.PdfObjectReader;
import com.selnorio.utils.AtDebug;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;

/**
 * Base of the readers of page resources and content: holds the fonts, colour spaces and XObjects
 * read, and the text pieces found in a content stream.
 */
public class PdfReader {

	/** Reads indirect objects; null when the dictionaries are inline. */
	protected PdfObjectReader objectReader;

	/** One line a font read: its resource name, font name and type. */
	protected String fontInfo = "";

	/** The fonts read, by resource name. */
	protected Map fontTable = new HashMap();

	/** Handed to each font as it is read. */
	protected Object fontContext;

	/** True once an embedded font has been read. */
	protected boolean hasEmbeddedFonts = false;

	/** The colour spaces read, by name. */
	protected Map colorSpaces = new HashMap();

	/** The XObjects read, by name. */
	protected Map xObjects = new HashMap();

	private Vector components = new Vector();
	private Vector fontNames = new Vector();
	private String currentFont;
	private boolean lineOpen;

	/**
	 * Keeps the named colour spaces for later lookup.
	 * @param colorSpaces the ColorSpace dictionary
	 */
	protected void readColorSpaces(Map colorSpaces) {
		this.colorSpaces.putAll(colorSpaces);
	}

	/**
	 * Keeps the named XObjects for later lookup.
	 * @param xObjects the XObject dictionary
	 */
	protected void readXObjects(Map xObjects) {
		this.xObjects.putAll(xObjects);
	}

	/**
	 * Forgets the text state: no font is set and no line is open.
	 */
	public void resetState() {
		currentFont = null;
		lineOpen = false;
	}

	/**
	 * Forgets the components found.
	 */
	public void clearComponents() {
		components.clear();
		fontNames.clear();
	}

	/**
	 * Reads a content stream: each piece of text shown becomes a StringBuffer component, with the
	 * resource name of its font at the same index of the font names.
	 * @param content the decoded content stream
	 */
	public void parseContent(byte[] content) {
		List tokens;
		try {
			tokens = new PDFStreamParser(content).parse();
		} catch (Throwable t) {
			AtDebug.debug(t);
			return;
		}
		List operands = new Vector();
		for (Object token : tokens) {
			if (!(token instanceof Operator)) {
				operands.add(token);
				continue;
			}
			String op = ((Operator) token).getName();
			if (op.equals("Tf") && !operands.isEmpty() && operands.get(0) instanceof COSName) {
				currentFont = ((COSName) operands.get(0)).getName();
			} else if (op.equals("Tj") || op.equals("TJ")) {
				showText(operands);
			} else if (op.equals("'") || op.equals("\"")) {
				endLine();
				showText(operands);
			} else if (op.equals("T*") || op.equals("ET")) {
				endLine();
			} else if ((op.equals("Td") || op.equals("TD")) && operands.size() == 2
					&& operands.get(1) instanceof COSNumber && ((COSNumber) operands.get(1)).floatValue() != 0) {
				endLine();
			}
			operands.clear();
		}
	}

	/** Adds the text of the last string or array operand as a component. */
	private void showText(List operands) {
		if (operands.isEmpty())
			return;
		COSBase last = (COSBase) operands.get(operands.size() - 1);
		StringBuffer text = new StringBuffer();
		if (last instanceof COSString) {
			text.append(decode((COSString) last));
		} else if (last instanceof COSArray) {
			for (COSBase item : (COSArray) last)
				if (item instanceof COSString)
					text.append(decode((COSString) item));
		}
		components.add(text);
		fontNames.add(currentFont);
		lineOpen = true;
	}

	private static String decode(COSString string) {
		return new String(string.getBytes(), StandardCharsets.ISO_8859_1);
	}

	/** Ends the open line's text with a newline. */
	private void endLine() {
		if (lineOpen && !components.isEmpty())
			((StringBuffer) components.lastElement()).append("\n");
		lineOpen = false;
	}

	/**
	 * @return the components found, StringBuffers for text
	 */
	public Vector getComponents() {
		return components;
	}

	/**
	 * @return the font resource name of each component, null where no font was set
	 */
	public Vector getFontNames() {
		return fontNames;
	}
}
