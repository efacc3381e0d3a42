package com.selnorio.swing;

import com.selnorio.utils.AtCommonResource;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The OK and Cancel row of the dialogs: OK is the default button, and Escape cancels.
 */
class AtDialogButtons {

	/**
	 * Makes the button row and binds Enter and Escape on the dialog.
	 * @param dialog the dialog
	 * @param ok what OK does
	 * @param cancel what Cancel and Escape do; when it is ok, there is no Cancel button
	 * @return the row, with OK first
	 */
	static JPanel create(JDialog dialog, ActionListener ok, ActionListener cancel) {
		JButton okButton = button("OK", ok);
		JPanel row = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		row.add(okButton);
		if (cancel != null) {
			if (cancel != ok)
				row.add(button("Cancel", cancel));
			dialog.getRootPane().registerKeyboardAction(cancel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
		dialog.getRootPane().setDefaultButton(okButton);
		return row;
	}

	/**
	 * @param key the resource key of the button text and mnemonic
	 * @param listener what the button does
	 * @return the button
	 */
	static JButton button(String key, ActionListener listener) {
		JButton button = labelled(new JButton(), key);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * Gives a button, check box or radio button its text and mnemonic.
	 * @param button the button
	 * @param key the resource key of the text and mnemonic
	 * @return the button
	 */
	static <T extends AbstractButton> T labelled(T button, String key) {
		button.setText(AtCommonResource.MESSAGE_RESOURCE.getText(key));
		button.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(key));
		return button;
	}
}
