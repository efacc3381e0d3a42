package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A status bar: a message with an icon on the left, the page information on the right.
 */
public class StatusBarControl {

	/** The component that shows the status bar. */
	public JPanel statusPane = new JPanel(new BorderLayout(4, 0));

	private final JLabel messageLabel = new JLabel(" ");
	private final JLabel pageLabel = new JLabel(" ");
	private ImageIcon animationIcon;
	private final Timer blinkTimer = new Timer(500, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			messageLabel.setIcon(messageLabel.getIcon() == null ? animationIcon : null);
		}
	});

	/** Creates an empty status bar. */
	public StatusBarControl() {
		statusPane.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		statusPane.add(messageLabel, BorderLayout.CENTER);
		statusPane.add(pageLabel, BorderLayout.EAST);
	}

	/**
	 * @param message the message shown
	 */
	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	/**
	 * @param icon the icon shown beside the message
	 */
	public void setStatusIcon(ImageIcon icon) {
		messageLabel.setIcon(icon);
	}

	/**
	 * @param info the page information shown, such as "1 of 12"
	 */
	public void setPageInfo(String info) {
		pageLabel.setText(info);
	}

	/**
	 * Shows the icon blinking beside the message until stopAnimation; with no icon nothing blinks.
	 * @param icon the icon, or null
	 * @param message the message, or null to keep the one shown
	 */
	public void startAnimation(ImageIcon icon, String message) {
		animationIcon = icon;
		if (message != null)
			setMessage(message);
		messageLabel.setIcon(icon);
		if (icon == null)
			blinkTimer.stop();
		else
			blinkTimer.restart();
	}

	/**
	 * Stops the blinking and shows the icon and message.
	 * @param icon the icon, or null
	 * @param message the message, or null to keep the one shown
	 */
	public void stopAnimation(ImageIcon icon, String message) {
		blinkTimer.stop();
		messageLabel.setIcon(icon);
		if (message != null)
			setMessage(message);
	}
}
