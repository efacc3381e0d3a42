package com.selnorio.swing;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A toolbar button showing an icon.
 */
public class AtImageCellWidget extends JButton {

	/**
	 * @param icon the icon shown
	 */
	public AtImageCellWidget(ImageIcon icon) {
		super(icon);
		setMargin(new Insets(2, 2, 2, 2));
	}

	/**
	 * @param enabled whether the button can take the keyboard focus
	 */
	public void setFocusEnabled(boolean enabled) {
		setFocusable(enabled);
	}
}
