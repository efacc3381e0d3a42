package com.selnorio.pdfprint;

import com.selnorio.pdfprint.exception.AtPdfException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Static helpers that render pages to PNG, JPEG, TIFF or in-memory images, each call using its own
 * PageRenderer.
 */
public class AtPdfConverter implements Serializable {

	// Used by the verification mechanism
	private boolean initialized = false;
	
	public AtPdfConverter() {
		// Same license check as the other entry points; only construction runs it, not the static
		// methods.
		try {
			if (!initialized)
				initialized = License.checkLicense();
		} catch (Throwable e) {
			throw new RuntimeException(e.getMessage());
		}

	}

	/**
	 * create a png file for AtPdfPage
	 * @param atPdfPage
	 * @param fileName
	 * @throws AtPdfException
	 */
	public static void saveAsPNG(AtStreamPdfPage atPdfPage, String fileName)
			throws AtPdfException {
		// The file stream is closed here, also when rendering or writing fails.
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			saveAsPNG(atPdfPage,out);
		} catch (Throwable e) {
			throw new AtPdfException(e);
		}
	}
	
	/**
	 * create a png file for AtPdfPage
	 * @param atPdfPage
	 * @param outputStream
	 * @throws AtPdfException
	 */
	public static void saveAsPNG(AtStreamPdfPage atPdfPage,
			OutputStream outputStream)
			throws AtPdfException {
		try {
			// Renders a one-element array and writes its only image.
			ImageIO.write(AtPdfConverter.getImagesForPages(new AtStreamPdfPage[]{atPdfPage})[0],"PNG", outputStream);
			// Closed only on success; if rendering or writing throws, the caller's stream stays
			// open.
			outputStream.close();
		} catch (Throwable e) {
			throw new AtPdfException(e);
		}
	}
	/**
	 * create a jpeg file for AtPdfPage
	 * @param atPdfPage
	 * @param fileName
	 * @param quality
	 * @throws AtPdfException
	 */
	public static void saveAsJPEG(AtPdfAbstractPage atPdfPage, String fileName, float quality) throws AtPdfException{
		try {
			File imageFile = new File(fileName);
			// The JPEG path takes an ImageOutputStream, so the file is wrapped in a
			// FileImageOutputStream instead of a FileOutputStream.
			saveAsJPEG(atPdfPage, new FileImageOutputStream(imageFile), quality);
		} catch (Throwable e) {
			throw new AtPdfException(e);
		}
	}

	
	/**
	 * create a jpeg file for AtPdfPage
	 * @param atPdfPage
	 * @param outputStream
	 * @param quality
	 * @throws AtPdfException
	 */
	public static void saveAsJPEG(AtPdfAbstractPage atPdfPage, ImageOutputStream outputStream, float quality) throws AtPdfException{

		(new PageRenderer()).writeJpeg(atPdfPage,outputStream,quality);
	}
	
	/**
	 * Renders the given pages to images.
	 * @param inputStreamPdfPages
	 * @return one image per page
	 * @throws AtPdfException
	 */
	public static BufferedImage[] getImagesForPages(AtStreamPdfPage[] inputStreamPdfPages) throws AtPdfException{
		// A new renderer per call, so no renderer state is shared between calls.
		return (new PageRenderer()).renderImages(inputStreamPdfPages);
	}

	/**
	 * Uses the default PackBits compression through the three-argument stream overload.
	 */
	public static void saveAsTIFF(AtStreamPdfPage[] atPdfPage, String fileName, boolean is_bilevel) throws AtPdfException {
		try {
			saveAsTIFF(atPdfPage, new FileOutputStream(fileName), is_bilevel);
		} catch (Throwable e){
			throw new AtPdfException(e);
		}
	}
	/**
	 * alter the compression of the TIFF
	 * @param atPdfPage
	 * @param fileName
	 * @param is_bilevel
	 * @param compression
	 * @throws AtPdfException
	 */
	public static void saveAsTIFF(AtStreamPdfPage[] atPdfPage, String fileName, boolean is_bilevel,int compression) throws AtPdfException {
		try {
			saveAsTIFF(atPdfPage, new FileOutputStream(fileName), is_bilevel,compression);
		} catch (Throwable e){
			throw new AtPdfException(e);
		}
	}
	public static void saveAsTIFF(AtStreamPdfPage[] atPdfPage, OutputStream outputStream, boolean is_bilevel) throws AtPdfException {
		// 32773 is the TIFF PackBits compression code
		saveAsTIFF(atPdfPage, outputStream, is_bilevel,32773);
	}
	/**
	 * alter the compression of the TIFF
	 * @param atPdfPage
	 * @param outputStream
	 * @param is_bilevel
	 * @param compression
	 * @throws AtPdfException
	 */
	public static void saveAsTIFF(AtStreamPdfPage[] atPdfPage, OutputStream outputStream, boolean is_bilevel,int compression) throws AtPdfException {

		(new PageRenderer()).writeTiff(atPdfPage, outputStream,is_bilevel,compression);
	}
}
