package com.selnorio.swing;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel with settable insets.
 */
public class AtInsetsPanel extends JPanel {

	private Insets insets;

	/** Creates the panel with a flow layout. */
	public AtInsetsPanel() {
	}

	/**
	 * @param layout the layout of the panel
	 */
	public AtInsetsPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * @param insets the space kept inside the panel's edges
	 */
	public void setInsets(Insets insets) {
		this.insets = insets;
		revalidate();
	}

	/**
	 * @return the insets set, or the border's
	 */
	public Insets getInsets() {
		return (insets != null) ? (Insets) insets.clone() : super.getInsets();
	}
}
