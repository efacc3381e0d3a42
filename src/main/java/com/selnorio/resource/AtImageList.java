package com.selnorio.resource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * The icons of the viewer. There is no art: each is a blank placeholder made in code, a transparent
 * square with a dark outline, 16 by 16, except the hand cursors, 32 by 32 so that their hotspot
 * (10, 10) lies inside.
 */
public class AtImageList {

	/** The shared icons. */
	public static final AtImageList IMAGE_LIST = new AtImageList();

	/** Placeholder for the ball green icon. */
	public final ImageIcon BALL_GREEN = blank(16);
	/** Placeholder for the ball red icon. */
	public final ImageIcon BALL_RED = blank(16);
	/** Placeholder for the byte loading icon. */
	public final ImageIcon BYTE_LOADING = blank(16);
	/** Placeholder for the close x icon. */
	public final ImageIcon CLOSE_X = blank(16);
	/** Placeholder for the edit icon. */
	public final ImageIcon EDIT_ICON = blank(16);
	/** Placeholder for the fit to height icon. */
	public final ImageIcon FIT_TO_HEIGHT = blank(16);
	/** Placeholder for the fit to page icon. */
	public final ImageIcon FIT_TO_PAGE = blank(16);
	/** Placeholder for the fit to width icon. */
	public final ImageIcon FIT_TO_WIDTH = blank(16);
	/** Placeholder for the full screen icon. */
	public final ImageIcon FULL_SCREEN = blank(16);
	/** Placeholder for the go icon. */
	public final ImageIcon GO = blank(16);
	/** Placeholder for the go light green icon. */
	public final ImageIcon GO_LIGHT_GREEN = blank(16);
	/** Placeholder for the hand closed icon. */
	public final ImageIcon HAND_CLOSED_ICON = blank(32);
	/** Placeholder for the hand open icon. */
	public final ImageIcon HAND_OPEN_ICON = blank(32);
	/** Placeholder for the help icon. */
	public final ImageIcon HELP = blank(16);
	/** Placeholder for the jpeg icon. */
	public final ImageIcon JPEG = blank(16);
	/** Placeholder for the next icon. */
	public final ImageIcon NEXT = blank(16);
	/** Placeholder for the open 16 icon. */
	public final ImageIcon OPEN_16 = blank(16);
	/** Placeholder for the pdf icon. */
	public final ImageIcon PDF = blank(16);
	/** Placeholder for the png icon. */
	public final ImageIcon PNG = blank(16);
	/** Placeholder for the previous icon. */
	public final ImageIcon PREVIOUS = blank(16);
	/** Placeholder for the print icon. */
	public final ImageIcon PRINT = blank(16);
	/** Placeholder for the rotate anticlockwise icon. */
	public final ImageIcon ROTATE_ANTICLOCKWISE = blank(16);
	/** Placeholder for the rotate clockwise icon. */
	public final ImageIcon ROTATE_CLOCKWISE = blank(16);
	/** Placeholder for the selnorio icon small icon. */
	public final ImageIcon SELNORIO_ICON_SMALL = blank(16);
	/** Placeholder for the thumbnails icon. */
	public final ImageIcon THUMBNAILS = blank(16);
	/** Placeholder for the web loading icon. */
	public final ImageIcon WEB_LOADING = blank(16);
	/** Placeholder for the zoomin icon. */
	public final ImageIcon ZOOMIN = blank(16);
	/** Placeholder for the zoomout icon. */
	public final ImageIcon ZOOMOUT = blank(16);

	private static ImageIcon blank(int size) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.darkGray);
		g.drawRect(0, 0, size - 1, size - 1);
		g.dispose();
		return new ImageIcon(image);
	}
}
