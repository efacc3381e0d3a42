package com.selnorio.pdfprint.objects;

/**
 * The current positions, size and colours of the objects on the page a PdfPanel shows.
 */
public class PdfSettings {
}
