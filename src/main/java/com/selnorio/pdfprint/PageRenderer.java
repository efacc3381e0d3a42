package com.selnorio.pdfprint;

import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.utils.AtCommonResource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Renders pages to images and writes them as JPEG or TIFF.
 */
class PageRenderer {

	/**
	 * Renders each page to an RGB image of its printable area times its zoom, on white.
	 * @param pages the pages
	 * @return one image per page
	 * @throws AtPdfException when a page cannot be rendered
	 */
	BufferedImage[] renderImages(AtStreamPdfPage[] pages) throws AtPdfException {
		BufferedImage[] images = new BufferedImage[pages.length];
		for (int i = 0; i < pages.length; i++)
			images[i] = render(pages[i]);
		return images;
	}

	private BufferedImage render(AtPdfAbstractPage page) throws AtPdfException {
		try {
			AtPdfMediaBox mediaBox = page.getMediaBoxInfo();
			Rectangle2D.Float area = AtPdfReadUtil.getPrintableArea(mediaBox);
			BufferedImage image = new BufferedImage((int) (area.width * mediaBox.getZoom()),
					(int) (area.height * mediaBox.getZoom()), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			page.draw(g);
			g.dispose();
			return image;
		} catch (Throwable t) {
			throw new AtPdfException(t);
		}
	}

	/**
	 * Writes a page as JPEG and closes the stream.
	 * @param page the page
	 * @param out where the JPEG goes
	 * @param quality from 0 to 1
	 * @throws AtPdfException when the page cannot be rendered or written
	 */
	void writeJpeg(AtPdfAbstractPage page, ImageOutputStream out, float quality) throws AtPdfException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		try {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality);
			writer.setOutput(out);
			writer.write(null, new IIOImage(render(page), null, null), param);
		} catch (AtPdfException e) {
			throw e;
		} catch (Throwable t) {
			throw new AtPdfException(t);
		} finally {
			writer.dispose();
			try {
				out.close();
			} catch (Throwable t) {
				// already closed
			}
		}
	}

	/**
	 * Writes the pages as one multi-page TIFF and closes the stream.
	 * @param pages the pages
	 * @param out where the TIFF goes
	 * @param bilevel true for 1-bit pages
	 * @param compression the TIFF compression code: 1 none, 5 LZW, 32773 PackBits, 4 CCITT T.6
	 * (bilevel only), 8 Deflate
	 * @throws AtPdfException when a page cannot be rendered or written
	 */
	void writeTiff(AtStreamPdfPage[] pages, OutputStream out, boolean bilevel, int compression) throws AtPdfException {
		ImageWriter writer = null;
		ImageOutputStream ios = null;
		try {
			String type = compressionType(compression, bilevel);
			Iterator writers = ImageIO.getImageWritersByFormatName("tiff");
			writer = (ImageWriter) writers.next();
			ImageWriteParam param = writer.getDefaultWriteParam();
			if (type == null) {
				param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
			} else {
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionType(type);
			}
			ios = ImageIO.createImageOutputStream(out);
			writer.setOutput(ios);
			writer.prepareWriteSequence(null);
			for (int i = 0; i < pages.length; i++) {
				BufferedImage image = render(pages[i]);
				if (bilevel) {
					BufferedImage rgb = image;
					image = new BufferedImage(rgb.getWidth(), rgb.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
					Graphics2D g = image.createGraphics();
					g.drawImage(rgb, 0, 0, null);
					g.dispose();
				}
				writer.writeToSequence(new IIOImage(image, null, null), param);
			}
			writer.endWriteSequence();
		} catch (AtPdfException e) {
			throw e;
		} catch (Throwable t) {
			throw new AtPdfException(t);
		} finally {
			if (writer != null)
				writer.dispose();
			try {
				if (ios != null)
					ios.close();
				out.close();
			} catch (Throwable t) {
				// already closed
			}
		}
	}

	/** Gives the ImageIO name of a TIFF compression code, or null for none. */
	private String compressionType(int compression, boolean bilevel) throws AtPdfException {
		switch (compression) {
		case 1:
			return null;
		case 5:
			return "LZW";
		case 32773:
			return "PackBits";
		case 8:
			return "ZLib";
		case 4:
			if (bilevel)
				return "CCITT T.6";
			throw new AtPdfException(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_CCITT_NEEDS_BILEVEL"));
		default:
			throw new AtPdfException(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_UNSUPPORTED_TIFF_COMPRESSION") + " " + compression);
		}
	}
}
