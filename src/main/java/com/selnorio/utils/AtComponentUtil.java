package com.selnorio.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Helpers for Swing components.
 */
public class AtComponentUtil {

	/**
	 * Returns the window that holds a component.
	 * @param component the component
	 * @return the component itself when it is a window, else its window, or null
	 */
	public static Window getWindowForComponent(Component component) {
		if (component == null)
			return null;
		if (component instanceof Window)
			return (Window) component;
		return SwingUtilities.getWindowAncestor(component);
	}

	/**
	 * Expands the path of a tree node.
	 * @param tree the tree
	 * @param node the node to expand
	 * @param all true to expand every level below the node too
	 */
	public static void expand(JTree tree, DefaultMutableTreeNode node, boolean all) {
		tree.expandPath(new TreePath(node.getPath()));
		if (all) {
			for (Enumeration e = node.children(); e.hasMoreElements();)
				expand(tree, (DefaultMutableTreeNode) e.nextElement(), true);
		}
	}

	/**
	 * Centres a component over a window, or over the screen when the window is null.
	 * @param container the window to centre on, or null
	 * @param component the component to move
	 */
	public static void centerOnContainer(Window container, Component component) {
		Rectangle area;
		if (container != null && container.isShowing()) {
			area = container.getBounds();
		} else {
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			area = new Rectangle(0, 0, screen.width, screen.height);
		}
		Dimension size = component.getSize();
		component.setLocation(Math.max(0, area.x + (area.width - size.width) / 2),
				Math.max(0, area.y + (area.height - size.height) / 2));
	}

	/**
	 * Returns an independent copy of a page format.
	 * @param pageFormat the format to copy
	 * @return the copy
	 */
	public static PageFormat getClonedPageFormat(PageFormat pageFormat) {
		PageFormat clone = new PageFormat();
		clone.setPaper((Paper) pageFormat.getPaper().clone());
		clone.setOrientation(pageFormat.getOrientation());
		return clone;
	}

	/**
	 * Switches anti-aliasing on for shapes and text.
	 * @param g the graphics to set
	 */
	public static void applyAntiAlias(Graphics g) {
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
	}
}
