package com.selnorio.pdfprint.objects;

/**
 * The layout objects on the page a PdfPanel shows.
 */
public class PdfLayout {
}
