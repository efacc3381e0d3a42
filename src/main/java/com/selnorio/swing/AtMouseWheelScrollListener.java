package com.selnorio.swing;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Scrolls a scroll pane by a number of pixels for each notch of the mouse wheel.
 */
public class AtMouseWheelScrollListener implements MouseWheelListener {

	private final JScrollPane pane;
	private final int pixels;

	/**
	 * Takes over the wheel scrolling of the pane.
	 * @param pane the pane to scroll
	 * @param pixels how far one notch scrolls
	 */
	public AtMouseWheelScrollListener(JScrollPane pane, int pixels) {
		this.pane = pane;
		this.pixels = pixels;
		pane.setWheelScrollingEnabled(false);
		pane.addMouseWheelListener(this);
	}

	/**
	 * Scrolls the pane's vertical bar.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		JScrollBar bar = pane.getVerticalScrollBar();
		bar.setValue(bar.getValue() + e.getWheelRotation() * pixels);
	}
}
