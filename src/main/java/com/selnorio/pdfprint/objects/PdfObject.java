package com.selnorio.pdfprint.objects;

/**
 * An object of a PDF document.
 */
public class PdfObject {
}
