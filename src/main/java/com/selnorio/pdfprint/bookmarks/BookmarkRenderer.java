package com.selnorio.pdfprint.bookmarks;

import com.selnorio.pdfprint.AtPdfTOCNodeData;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of a bookmark tree by the titles of their AtPdfTOCNodeData.
 */
public class BookmarkRenderer extends DefaultTreeCellRenderer {

	/**
	 * Shows the node's title.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object data = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		if (data instanceof AtPdfTOCNodeData)
			setText(((AtPdfTOCNodeData) data).getTitle());
		return this;
	}
}
