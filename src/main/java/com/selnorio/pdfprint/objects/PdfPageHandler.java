package com.selnorio.pdfprint.objects;

/**
 * Holds the parsed pages of a document as PdfObjects.
 */
public class PdfPageHandler {
}
