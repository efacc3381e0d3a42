package com.selnorio.pdfprint;

import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.print.Pageable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Loads PDF documents from a file, a URL or bytes through PDFBox, and hands out their pages.
 */
public class AtPdfStreamPrinter implements Serializable {

	// Used by the verification mechanism
	private boolean initialized = false;

	private transient PDDocument document;
	private String errorMessage;

	public AtPdfStreamPrinter() {
		try {
			if (!initialized)
				initialized = License.checkLicense();
		} catch (Throwable e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Loads a document.
	 * @param source a File, a URL or a byte[] holding the PDF
	 * @return the pages, each an AtStreamPdfPage, or null on failure (see getErrorMessage)
	 */
	public Pageable getPageable(Object source) {
		errorMessage = null;
		String name = String.valueOf(source);
		PDDocument loaded;
		try {
			if (source instanceof File) {
				if (!((File) source).isFile()) {
					errorMessage = text("PDF_THE_FILE") + " " + name + " " + text("PDF_DOES_NOT_EXIST");
					return null;
				}
				loaded = Loader.loadPDF(Files.readAllBytes(((File) source).toPath()));
			} else if (source instanceof URL) {
				byte[] data;
				try (InputStream in = ((URL) source).openStream()) {
					data = in.readAllBytes();
				} catch (IOException e) {
					errorMessage = text("PDF_THE_ADDRESS") + " " + name + " " + text("PDF_COULD_NOT_BE_READ") + " " + e.getMessage();
					return null;
				}
				loaded = Loader.loadPDF(data);
			} else if (source instanceof byte[]) {
				name = text("PDF_THE_PDF_DATA");
				loaded = Loader.loadPDF((byte[]) source);
			} else {
				errorMessage = text("PDF_NOTHING_TO_LOAD");
				return null;
			}
		} catch (Throwable t) {
			AtDebug.debug(t);
			errorMessage = name + " " + text("PDF_NOT_A_READABLE_PDF");
			return null;
		}
		if (loaded.getNumberOfPages() == 0) {
			errorMessage = name + " " + text("PDF_HAS_NO_PAGES");
			closeQuietly(loaded);
			return null;
		}
		document = loaded;
		PDFRenderer renderer = new PDFRenderer(loaded);
		AtStreamPdfPage[] pages = new AtStreamPdfPage[loaded.getNumberOfPages()];
		for (int i = 0; i < pages.length; i++)
			pages[i] = new AtStreamPdfPage(loaded, renderer, i);
		return new PdfPageable(pages);
	}

	private static String text(String key) {
		return AtCommonResource.MESSAGE_RESOURCE.getText(key);
	}

	/**
	 * @return true when the last load failed
	 */
	public boolean hasError() {
		return errorMessage != null;
	}

	/**
	 * @return what went wrong in the last load, or null
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns the outline of the loaded document: a root with an empty title and, below it, each
	 * item with its title and 1-based page number.
	 * @return the outline tree, or null while nothing is loaded
	 */
	public DefaultMutableTreeNode getBookmark() {
		PDDocument doc = document;
		if (doc == null)
			return null;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new AtPdfTOCNodeData("", null, null, null, null));
		synchronized (doc) {
			PDDocumentOutline outline = doc.getDocumentCatalog().getDocumentOutline();
			if (outline != null)
				addOutlineItems(doc, outline, root);
		}
		return root;
	}

	private void addOutlineItems(PDDocument doc, PDOutlineNode node, DefaultMutableTreeNode treeNode) {
		for (PDOutlineItem item : node.children()) {
			String pageNo = null;
			PDDestination destination = null;
			try {
				destination = item.getDestination();
				PDPage page = item.findDestinationPage(doc);
				int index = (page == null) ? -1 : doc.getPages().indexOf(page);
				if (index >= 0)
					pageNo = String.valueOf(index + 1);
			} catch (IOException e) {
				AtDebug.debug(e);
			}
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(
					new AtPdfTOCNodeData(item.getTitle(), pageNo, destination, item.getAction(), item.getTextColor()));
			treeNode.add(child);
			addOutlineItems(doc, item, child);
		}
	}

	/**
	 * Lets go of the loaded document. It is held in memory, so pages already handed out keep
	 * drawing.
	 */
	public void closePdfFile() {
		document = null;
	}

	private static void closeQuietly(PDDocument doc) {
		try {
			doc.close();
		} catch (IOException e) {
			AtDebug.debug(e);
		}
	}
}
