package com.selnorio.common;

import java.awt.event.ActionEvent;

/**
 * Told of each viewer action before it runs; it may stop the action.
 */
public interface AtViewerActionListener {

	/**
	 * Called before the viewer runs an action.
	 * @param e the action
	 * @throws AtUserActionVetoException to stop the action
	 */
	void viewerActionPerformed(ActionEvent e) throws AtUserActionVetoException;
}
