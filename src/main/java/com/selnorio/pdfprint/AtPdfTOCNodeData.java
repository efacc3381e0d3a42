package com.selnorio.pdfprint;

/**
 * The data of one node of a document outline (bookmark) tree.
 */
public class AtPdfTOCNodeData {

	private final String title;
	private final String pageNo;
	/** The outline item's destination, as given. */
	private final Object destination;
	/** The outline item's action, as given. */
	private final Object action;
	/** The outline item's text colour, as given. */
	private final Object color;

	/**
	 * @param title the title shown
	 * @param pageNo the 1-based page number as text, or null
	 * @param destination the item's destination, or null
	 * @param action the item's action, or null
	 * @param color the item's text colour, or null
	 */
	public AtPdfTOCNodeData(String title, String pageNo, Object destination, Object action, Object color) {
		this.title = title;
		this.pageNo = pageNo;
		this.destination = destination;
		this.action = action;
		this.color = color;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the 1-based page number as text, or null
	 */
	public String getPageNo() {
		return pageNo;
	}

	/**
	 * @return the title
	 */
	public String toString() {
		return title;
	}
}
