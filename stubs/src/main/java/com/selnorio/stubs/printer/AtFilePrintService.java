/*
 * STAND-IN for a printer device, not part of the library: a print service that hands each job to
 * Java's own PostScript stream print service, writing to a new file in the folder named by the
 * system property "selnorio.printer.dir" (the temporary folder when unset).
 */
package com.selnorio.stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * The stand-in printer: PostScript files, one a job.
 */
public class AtFilePrintService implements PrintService {

	/** The system property naming the folder the PostScript files go to. */
	public static final String FOLDER_PROPERTY = "selnorio.printer.dir";

	private static final String POSTSCRIPT = DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType();

	/** Answers the questions about flavours and attributes; it prints nothing. */
	private final StreamPrintService model = factory().getPrintService(new ByteArrayOutputStream());

	private static StreamPrintServiceFactory factory() {
		return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
				POSTSCRIPT)[0];
	}

	/**
	 * @return the printer's name
	 */
	public String getName() {
		return "PostScript File Printer (stand-in)";
	}

	/**
	 * @return a job that writes a new PostScript file
	 */
	public DocPrintJob createPrintJob() {
		return new FileJob();
	}

	/** A print job writing one new file. */
	private class FileJob implements DocPrintJob {

		public PrintService getPrintService() {
			return AtFilePrintService.this;
		}

		public PrintJobAttributeSet getAttributes() {
			return null;
		}

		public void addPrintJobListener(PrintJobListener listener) {
		}

		public void removePrintJobListener(PrintJobListener listener) {
		}

		public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
		}

		public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
		}

		public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
			File folder = new File(System.getProperty(FOLDER_PROPERTY, System.getProperty("java.io.tmpdir")));
			try {
				folder.mkdirs();
				File file = File.createTempFile("print-", ".ps", folder);
				try (OutputStream out = new FileOutputStream(file)) {
					factory().getPrintService(out).createPrintJob().print(doc, attributes);
				}
			} catch (IOException e) {
				throw new PrintException(e);
			}
		}
	}

	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	public PrintServiceAttributeSet getAttributes() {
		return model.getAttributes();
	}

	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
		return model.getAttribute(category);
	}

	public DocFlavor[] getSupportedDocFlavors() {
		return model.getSupportedDocFlavors();
	}

	public boolean isDocFlavorSupported(DocFlavor flavor) {
		return model.isDocFlavorSupported(flavor);
	}

	public Class<?>[] getSupportedAttributeCategories() {
		return model.getSupportedAttributeCategories();
	}

	public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
		return model.isAttributeCategorySupported(category);
	}

	public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
		return model.getDefaultAttributeValue(category);
	}

	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
			AttributeSet attributes) {
		return model.getSupportedAttributeValues(category, flavor, attributes);
	}

	public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
		return model.isAttributeValueSupported(attribute, flavor, attributes);
	}

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
		return model.getUnsupportedAttributes(flavor, attributes);
	}

	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}
}
