package com.selnorio.common;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * One thumbnail of a page: its image, where it lies and whether it is selected.
 */
public class ThumbnailData {

	/** The thumbnail image. */
	public Image icon;
	/** Where the thumbnail lies in its panel. */
	public Rectangle bbox;
	/** The 0-based index of the page. */
	public int pageIndex;
	/** Whether the thumbnail is selected. */
	public boolean selected;

	/**
	 * @param icon the thumbnail image
	 * @param bbox where it lies
	 * @param pageIndex the 0-based page index
	 */
	public ThumbnailData(Image icon, Rectangle bbox, int pageIndex) {
		this.icon = icon;
		this.bbox = bbox;
		this.pageIndex = pageIndex;
	}
}
