package com.selnorio.pdfprint.objects;

/**
 * An event a PdfPanel reacts to.
 */
public class PdfEvent {
}
