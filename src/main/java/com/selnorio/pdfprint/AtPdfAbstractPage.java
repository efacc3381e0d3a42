package com.selnorio.pdfprint;

import java.awt.Graphics;

/**
 * A page of a PDF document that can be drawn.
 */
public abstract class AtPdfAbstractPage {

	/**
	 * @return the boxes, rotation and zoom of the page
	 */
	public abstract AtPdfMediaBox getMediaBoxInfo();

	/**
	 * Draws the page at its zoom onto the graphics' origin.
	 * @param g the graphics to draw on
	 */
	public abstract void draw(Graphics g);
}
