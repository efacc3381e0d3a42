package com.selnorio.pdfprint.c;

/**
 * The style information of a PdfPanel.
 */
public class PdfStyle {
}
