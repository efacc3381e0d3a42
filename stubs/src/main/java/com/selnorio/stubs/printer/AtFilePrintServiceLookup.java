/*
 * STAND-IN for a printer device, not part of the library. It offers one printer, also the
 * default: Java's own PostScript stream print service, writing each print job to a new file in the
 * folder named by the system property "selnorio.printer.dir" (the temporary folder when unset).
 * Registered through META-INF/services/javax.print.PrintServiceLookup.
 */
package com.selnorio.stubs.printer;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * Finds the stand-in printer.
 */
public class AtFilePrintServiceLookup extends PrintServiceLookup {

	private static final PrintService PRINTER = new AtFilePrintService();

	/**
	 * @return the stand-in printer
	 */
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		if (flavor != null && !PRINTER.isDocFlavorSupported(flavor))
			return new PrintService[0];
		return new PrintService[] {PRINTER};
	}

	/**
	 * @return the stand-in printer
	 */
	public PrintService[] getPrintServices() {
		return new PrintService[] {PRINTER};
	}

	/**
	 * @return none: the stand-in prints one document a job
	 */
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	/**
	 * @return the stand-in printer
	 */
	public PrintService getDefaultPrintService() {
		return PRINTER;
	}
}
