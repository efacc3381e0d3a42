package com.selnorio.pdfprint.objects;

/**
 * Marks a component that listens to PDF events.
 */
public interface PdfPanelListener {
}
