/*
 * Checks the PDF engine end to end on PDFs that TestPdfs builds in memory. AtPdfStreamPrinter
 * loads documents from a file, a URL or bytes, and the tests check its error messages and its
 * bookmark tree. AtPdfConverter renders pages to PNG, JPEG, TIFF and images, and
 * AtPDF2PostScriptPrinter writes PostScript. Page boxes and rotation are checked last. Each test
 * makes its own loader and writes only into its own temporary folder, so tests share no state.
 */
package com.selnorio.pdfprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.pdfprint.exception.AtPdfException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentEngineTest {

	/**
	 * JUnit gives each test a fresh empty folder and deletes it afterwards; pdfFile and the
	 * converters write their output there.
	 */
	@TempDir
	File dir;

	@Test
	void loadsFileUrlAndBytes() throws Exception {
		AtPdfStreamPrinter loader = new AtPdfStreamPrinter();
		File file = TestPdfs.pdfFile(dir, 3);
		// One loader serves three loads in a row, and each page count follows the source given
		// last: 3, 3, then 2.
		assertEquals(3, loader.getPageable(file).getNumberOfPages());
		assertEquals(3, loader.getPageable(file.toURI().toURL()).getNumberOfPages());
		assertEquals(2, loader.getPageable(TestPdfs.pdf(2)).getNumberOfPages());
		assertFalse(loader.hasError());
		loader.closePdfFile();
	}

	@Test
	void pagesKeepDrawingAfterTheReaderCloses() throws Exception {
		AtPdfStreamPrinter loader = new AtPdfStreamPrinter();
		// The Pageable is taken before closePdfFile, and page 0 is drawn only afterwards, so a
		// dark pixel shows that pages still draw with the reader closed.
		Pageable document = loader.getPageable(TestPdfs.pdfFile(dir, 1));
		loader.closePdfFile();
		assertTrue(hasDarkPixel(AtPdfConverter.getImagesForPages(new AtStreamPdfPage[] {
				(AtStreamPdfPage) document.getPrintable(0)})[0]));
	}

	@Test
	void badSourcesGiveNullAndAMessageUntilAGoodLoad() throws Exception {
		AtPdfStreamPrinter loader = new AtPdfStreamPrinter();
		File text = new File(dir, "notes.txt");
		Files.writeString(text.toPath(), "just some text\n");
		// Each failed load returns null and sets a new message: a text file is not a PDF, and a
		// missing file is reported as missing. The same missing path given as a URL fails when it
		// is read.
		assertNull(loader.getPageable(text));
		assertTrue(loader.hasError());
		assertTrue(loader.getErrorMessage().contains("not a readable PDF"), loader.getErrorMessage());

		assertNull(loader.getPageable(new File(dir, "missing.pdf")));
		assertTrue(loader.getErrorMessage().contains("does not exist"), loader.getErrorMessage());

		assertNull(loader.getPageable(new File(dir, "missing.pdf").toURI().toURL()));
		assertTrue(loader.getErrorMessage().contains("could not be read"), loader.getErrorMessage());

		// A good load after the failures clears both hasError and the message, so errors last only
		// until the next successful load.
		assertNotNull(loader.getPageable(TestPdfs.pdf(1)));
		assertFalse(loader.hasError());
		assertNull(loader.getErrorMessage());
	}

	@Test
	void bookmarksGiveTitlesAndPageNumbers() throws Exception {
		AtPdfStreamPrinter loader = new AtPdfStreamPrinter();
		// Before any load there is no bookmark tree at all.
		assertNull(loader.getBookmark());
		loader.getPageable(TestPdfs.pdf(3));
		DefaultMutableTreeNode root = loader.getBookmark();
		// The root carries an empty title, and its children are the top-level outline items, one
		// for each page of pdf(3).
		assertEquals("", ((AtPdfTOCNodeData) root.getUserObject()).getTitle());
		assertEquals(3, root.getChildCount());
		AtPdfTOCNodeData third = (AtPdfTOCNodeData) ((DefaultMutableTreeNode) root.getChildAt(2)).getUserObject();
		// toString gives the title, so the tree shows chapter names; page numbers come back as
		// strings counted from 1.
		assertEquals("Chapter 3", third.toString());
		assertEquals("3", third.getPageNo());
		DefaultMutableTreeNode first = (DefaultMutableTreeNode) root.getChildAt(0);
		// Section 1.1 is the only nested item; it sits under Chapter 1 and points at page 1.
		AtPdfTOCNodeData section = (AtPdfTOCNodeData) ((DefaultMutableTreeNode) first.getChildAt(0)).getUserObject();
		assertEquals("Section 1.1", section.getTitle());
		assertEquals("1", section.getPageNo());
	}

	/** True when the page is drawn: a white ground with something dark on it. */
	private static boolean hasDarkPixel(BufferedImage image) {
		// Pixel (1,1) lies in the margin away from the block, and masking with 0xff reads its blue
		// channel, which must be at least 240 for a white ground. The scan then reads every second
		// pixel each way, and a blue value under 64 counts as dark. The red blocks from TestPdfs
		// have blue 0, so they pass.
		if ((image.getRGB(1, 1) & 0xff) < 240)
			return false;
		for (int y = 0; y < image.getHeight(); y += 2)
			for (int x = 0; x < image.getWidth(); x += 2)
				if ((image.getRGB(x, y) & 0xff) < 64)
					return true;
		return false;
	}

	@Test
	void convertsToPngJpegAndImages() throws Exception {
		AtStreamPdfPage[] pages = TestPdfs.pages(new AtPdfStreamPrinter(), TestPdfs.pdf(2));
		File png = new File(dir, "p.png");
		AtPdfConverter.saveAsPNG(pages[0], png.getPath());
		BufferedImage image = ImageIO.read(png);
		// With no zoom set, a Letter page of 612 x 792 points comes out as 612 x 792 pixels.
		assertEquals(612, image.getWidth());
		assertEquals(792, image.getHeight());
		assertTrue(hasDarkPixel(image));

		File jpeg = new File(dir, "p.jpg");
		// 0.8f is passed as the JPEG quality; the lossy output must still keep the width and a
		// dark pixel.
		AtPdfConverter.saveAsJPEG(pages[1], jpeg.getPath(), 0.8f);
		image = ImageIO.read(jpeg);
		assertEquals(612, image.getWidth());
		assertTrue(hasDarkPixel(image));

		// The zoom is set on the second page's media box info only: 0.5 halves 612 x 792 to 306 x
		// 396, and the first page is not checked.
		pages[1].getMediaBoxInfo().setZoom(0.5f);
		BufferedImage[] images = AtPdfConverter.getImagesForPages(pages);
		assertEquals(2, images.length);
		assertEquals(306, images[1].getWidth());
		assertEquals(396, images[1].getHeight());
	}

	@Test
	void writesMultiPageTiff() throws Exception {
		AtStreamPdfPage[] pages = TestPdfs.pages(new AtPdfStreamPrinter(), TestPdfs.pdf(3));
		File tiff = new File(dir, "all.tif");
		// With true and 4, all three pages go into one TIFF, and the reader finds three images
		// with one bit per pixel.
		AtPdfConverter.saveAsTIFF(pages, tiff.getPath(), true, 4);
		try (ImageInputStream in = ImageIO.createImageInputStream(tiff)) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			assertEquals(3, reader.getNumImages(true));
			BufferedImage first = reader.read(0);
			assertEquals(1, first.getColorModel().getPixelSize());
			assertTrue(hasDarkPixel(first));
		}
		File lzw = new File(dir, "lzw.tif");
		// With false and 5, the file holds pixels of 24 bits.
		AtPdfConverter.saveAsTIFF(pages, lzw.getPath(), false, 5);
		assertEquals(24, ImageIO.read(lzw).getColorModel().getPixelSize());
		// Writing to a stream with false and 4 is expected to throw AtPdfException instead of
		// producing output.
		assertThrows(AtPdfException.class,
				() -> AtPdfConverter.saveAsTIFF(pages, new ByteArrayOutputStream(), false, 4));
	}

	/** Gives the page size that each PostScript page asks for, as "width height". */
	private static List<String> pageSizes(String ps) {
		List<String> sizes = new ArrayList<>();
		// The group takes whatever lies between the brackets after /PageSize, so "[300.0 400.0]"
		// gives "300.0 400.0".
		Matcher m = Pattern.compile("/PageSize \\[([^\\]]*)\\]").matcher(ps);
		while (m.find())
			sizes.add(m.group(1));
		return sizes;
	}

	@Test
	void writesPostScriptBothWaysEachPageInItsSize() throws Exception {
		AtStreamPdfPage[] pages = TestPdfs.pages(new AtPdfStreamPrinter(), TestPdfs.boxesPdf());
		// One size per page, in order. The landscape page keeps 792 x 612, the cropped Letter page
		// prints at its crop box size of 400 x 500, and the rotated 792 x 612 page turns to 612 x
		// 792.
		List<String> sizes = Arrays.asList("300.0 400.0", "792.0 612.0", "400.0 500.0", "612.0 792.0");
		AtPDF2PostScriptPrinter printer = new AtPDF2PostScriptPrinter();
		String ps;
		try (InputStream in = printer.getPostScriptOutput(pages)) {
			// ISO-8859-1 maps each byte to one char, so any binary data in the PostScript survives
			// the decode.
			ps = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		assertTrue(ps.startsWith("%!PS"));
		assertEquals(sizes, pageSizes(ps));

		File out = new File(dir, "out.ps");
		// The file output is checked against the same list of sizes as the stream output.
		printer.saveAsPostScriptOutput(pages, new FileOutputStream(out));
		ps = Files.readString(out.toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(ps.startsWith("%!PS"));
		assertEquals(sizes, pageSizes(ps));
	}

	@Test
	void aCropBoxAwayFromTheOriginPrintsWholeAtTheOrigin() throws Exception {
		Pageable document = new AtPdfStreamPrinter().getPageable(TestPdfs.boxesPdf());
		// The image is exactly the crop box size, 400 x 500; on the page, that box starts at
		// (50,100), and only the box is filled black.
		BufferedImage image = new BufferedImage(400, 500, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 500);
		document.getPrintable(2).print(g, document.getPageFormat(2), 2);
		// Black at both the top-left and near the bottom-right shows that the crop box was moved
		// to the origin and drawn whole; a leftover shift of 50 or 100 would leave white at one of
		// the corners.
		assertEquals(0, image.getRGB(1, 1) & 0xffffff);
		assertEquals(0, image.getRGB(398, 498) & 0xffffff);
	}

	@Test
	void mediaBoxParsingAndRotation() throws Exception {
		// The string gives x, y and the far corner, and the values are cut to whole numbers: 10
		// and 20, then width 595 - 10 = 585 and height 842 - 20 = 822.
		AtPdfMediaBox box = new AtPdfMediaBox("[10 20.7 595.9 842]", null);
		assertEquals(new Rectangle2D.Float(10, 20, 585, 822), box.getMediaBox());
		AtStreamPdfPage[] pages = TestPdfs.pages(new AtPdfStreamPrinter(), TestPdfs.boxesPdf());
		// getSize reports the page as it is shown: the landscape box stays 792 x 612, while
		// /Rotate 90 turns the same box into 612 x 792.
		assertEquals(new Dimension(792, 612), pages[1].getSize());
		assertEquals(new Dimension(612, 792), pages[3].getSize());
	}
}
