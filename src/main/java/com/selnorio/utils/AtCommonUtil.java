package com.selnorio.utils;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * Common helpers.
 */
public class AtCommonUtil {

	/**
	 * Returns the default page format of Java's printer job.
	 * @return the default page format
	 */
	public static PageFormat getDefaultPrinterPageFormat() {
		return PrinterJob.getPrinterJob().defaultPage();
	}
}
