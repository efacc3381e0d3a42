package com.selnorio.pdfprint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

/**
 * Makes small test PDFs: Letter pages with a dark block and a heading, and an outline. The block of
 * page n is filled with red n * 40 of 255, so that printed PostScript tells the pages apart.
 */
final class TestPdfs {

	static byte[] pdf(int pages) throws IOException {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDDocumentOutline outline = new PDDocumentOutline();
			for (int i = 0; i < pages; i++) {
				PDPage page = new PDPage(PDRectangle.LETTER);
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.setNonStrokingColor(new java.awt.Color(40 * (i + 1), 0, 0));
					cs.addRect(100, 300, 200 + 50 * i, 200);
					cs.fill();
					cs.beginText();
					cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
					cs.newLineAtOffset(100, 700);
					cs.showText("Page " + (i + 1));
					cs.endText();
				}
				PDOutlineItem item = new PDOutlineItem();
				item.setTitle("Chapter " + (i + 1));
				item.setDestination(page);
				outline.addLast(item);
				if (i == 0) {
					PDOutlineItem child = new PDOutlineItem();
					child.setTitle("Section 1.1");
					child.setDestination(page);
					item.addLast(child);
				}
			}
			doc.getDocumentCatalog().setDocumentOutline(outline);
			doc.save(out);
			return out.toByteArray();
		}
	}

	/**
	 * Pages of different boxes, each black all over its crop box: 300x400; 792x612 landscape; Letter
	 * with the crop box [50 100 450 600]; 792x612 turned by /Rotate 90.
	 */
	static byte[] boxesPdf() throws IOException {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDPage[] pages = {new PDPage(new PDRectangle(300, 400)), new PDPage(new PDRectangle(792, 612)),
					new PDPage(PDRectangle.LETTER), new PDPage(new PDRectangle(792, 612))};
			pages[2].setCropBox(new PDRectangle(50, 100, 400, 500));
			pages[3].setRotation(90);
			for (PDPage page : pages) {
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					PDRectangle box = page.getCropBox();
					cs.addRect(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight());
					cs.fill();
				}
			}
			doc.save(out);
			return out.toByteArray();
		}
	}

	static File pdfFile(File dir, int pages) throws IOException {
		File file = new File(dir, "doc" + pages + ".pdf");
		java.nio.file.Files.write(file.toPath(), pdf(pages));
		return file;
	}

	static AtStreamPdfPage[] pages(AtPdfStreamPrinter loader, byte[] pdf) {
		java.awt.print.Pageable doc = loader.getPageable(pdf);
		AtStreamPdfPage[] pages = new AtStreamPdfPage[doc.getNumberOfPages()];
		for (int i = 0; i < pages.length; i++)
			pages[i] = (AtStreamPdfPage) doc.getPrintable(i);
		return pages;
	}

	/** Gives the test page number of each printed page, read from its block's fill colour. */
	static java.util.List<Integer> postScriptPageOrder(String ps) {
		java.util.List<Integer> order = new java.util.ArrayList<>();
		for (String line : ps.split("\n")) {
			if (line.startsWith("%%Page:")) {
				order.add(0);
			} else if (line.endsWith(" SC") && !order.isEmpty() && order.get(order.size() - 1) == 0) {
				double red = Double.parseDouble(line.trim().split("\\s+")[0]);
				if (red > 0 && red < 1)
					order.set(order.size() - 1, (int) Math.round(red * 255 / 40));
			}
		}
		return order;
	}
}
