package com.selnorio.pdfprint.objects;

import com.selnorio.pdfprint.AtPdfMediaBox;

import java.awt.geom.Rectangle2D;
import java.awt.print.Book;

/**
 * Helpers for reading and printing PDF pages.
 */
public class AtPdfReadUtil {

	/**
	 * @param mediaBox the page's boxes
	 * @return the printable area of the page
	 */
	public static Rectangle2D.Float getPrintableArea(AtPdfMediaBox mediaBox) {
		return mediaBox.getPrintableArea();
	}

	/**
	 * Removes the brackets around an array: "[ 5 0 R ]" gives "5 0 R".
	 * @param value the array text
	 * @return the text inside the brackets, trimmed
	 */
	public static String removeArrayDeleminators(String value) {
		String result = value.trim();
		if (result.startsWith("["))
			result = result.substring(1);
		if (result.endsWith("]"))
			result = result.substring(0, result.length() - 1);
		return result.trim();
	}

	/**
	 * Makes a book holding every page of the given one the given number of times.
	 * @param book the pages, once each
	 * @param collate true to repeat the whole run, false to repeat each page in a row
	 * @param copies how many copies
	 * @return the new book
	 */
	public static Book createCollatedCopiesForPrint(Book book, boolean collate, int copies) {
		Book result = new Book();
		int pages = book.getNumberOfPages();
		int outer = collate ? copies : pages;
		int inner = collate ? pages : copies;
		for (int i = 0; i < outer; i++) {
			for (int j = 0; j < inner; j++) {
				int page = collate ? j : i;
				result.append(book.getPrintable(page), book.getPageFormat(page));
			}
		}
		return result;
	}
}
