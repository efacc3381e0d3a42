package com.selnorio.pdfprint.objects;

import java.util.Map;

/**
 * Reads indirect objects of a PDF document into plain maps.
 */
public interface PdfObjectReader {

	/**
	 * Reads an indirect object.
	 * @param reference the reference, such as "5 0 R"
	 * @param stream whether the object's stream is read too
	 * @param context where the object is read for, or null
	 * @return the object's dictionary
	 */
	Map readObject(String reference, boolean stream, Object context);

	/**
	 * Reads a shading dictionary into another map.
	 * @param shading the shading dictionary
	 * @param result where the read shading goes
	 * @param colorSpace the colour space, or null
	 * @param matrix the pattern matrix, or null
	 * @param context where the shading is read for, or null
	 */
	void readShading(Map shading, Map result, Object colorSpace, Object matrix, Object context);
}
