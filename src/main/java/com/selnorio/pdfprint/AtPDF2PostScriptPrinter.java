/*
 * Renders PDF pages to PostScript through the Java Print Service. Each public method looks up
 * stream print service factories that take a pageable document and emit PostScript, logs them, and
 * prints a SimpleDoc built from a PdfPageable over the pages with the first factory. It prints
 * with an empty attribute set, so the service defaults apply. The result is either returned as
 * bytes or written to the caller's stream.
 */
package com.selnorio.pdfprint;

import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;

/**
 * Converts PDF pages to PostScript output.
 */

public class AtPDF2PostScriptPrinter implements Serializable {	
		
    /**
     * A new instance always starts false, so the license check in the constructor runs once per
     * object.
     */
    private boolean initialized = false;
    public AtPDF2PostScriptPrinter() {
       try {
            if (!initialized) initialized = License.checkLicense();
        }
        catch (Throwable e) {
            // Any Throwable from the check, errors included, comes out as an unchecked exception
            // that holds only its message.
            throw new RuntimeException(e.getMessage());
        } 
    }

    public InputStream getPostScriptOutput( AtStreamPdfPage[] atspdfp)
            throws Exception {

        PdfPageable pp = null;
        SimpleDoc doc = null;
		// PAGEABLE flavor, as in saveAsPostScriptOutput, so each page prints in its own page format.
		DocFlavor.SERVICE_FORMATTED format =DocFlavor.SERVICE_FORMATTED.PAGEABLE;
		StreamPrintServiceFactory[] spsf = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
		        format,
		        DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
		
		// When no installed factory turns a pageable into PostScript, this fails with a localized
		// message instead of indexing an empty array.
		if (null == spsf || spsf.length == 0){
		    throw new Exception(AtCommonResource.MESSAGE_RESOURCE.getText("NO_POST_SCRIPT_SUPPORT"));
		}
		
		logFactories(spsf);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StreamPrintService sps = null;
        // Only the first matching factory is used, and it writes into the in-memory buffer, so the
        // whole PostScript document is held in memory before it is returned.
        sps = spsf[0].getPrintService(baos);

        DocPrintJob dpj = sps.createPrintJob();
        HashPrintRequestAttributeSet attr =
                new HashPrintRequestAttributeSet();
        pp = new PdfPageable(atspdfp);
        doc = new SimpleDoc(pp, format, null);

        dpj.print(doc, attr);
        baos.close();

        // toByteArray gives a copy of everything printed, and the returned stream reads it from
        // the start.
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return bais;
    }

    public void saveAsPostScriptOutput( AtStreamPdfPage[] atspdfp,
                                     OutputStream fos)
            throws Exception {
        DocFlavor.SERVICE_FORMATTED format =
                DocFlavor.SERVICE_FORMATTED.PAGEABLE;
        StreamPrintServiceFactory[] spsf =
                StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                format,
                DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
        if (null == spsf || spsf.length == 0){
            throw new Exception(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NO_POST_SCRIPT_SUPPORT"));
        }
        logFactories(spsf);
        
        StreamPrintService streamPrintService = null;
        	
        // Here the service writes straight to the caller's stream, with no buffering in this
        // class.
        streamPrintService = spsf[0].getPrintService(fos);
        	      
        AtDebug.debug("StreamPrintService instanceof: " +streamPrintService.getClass().getName());
                        
        DocPrintJob pj = streamPrintService.createPrintJob();
        	        
        AtDebug.debug("pj instanceof: " +pj.getClass().getName());
             
        HashPrintRequestAttributeSet attr =
                new HashPrintRequestAttributeSet();
        PdfPageable pp = new PdfPageable(atspdfp);
        SimpleDoc doc = new SimpleDoc(pp, format, null);
        pj.print(doc, attr);
        // The caller's stream is closed once print returns, so callers must not write to it after
        // this call.
        fos.close();
    }
		 
   private void logFactories(StreamPrintServiceFactory[] spsf) {
	      
	        // The null test in the loop condition makes a null array log nothing instead of
	        // throwing.
	        for (int i = 0; spsf != null && i < spsf.length; i++) {
				StreamPrintServiceFactory factory = spsf[i];
				AtDebug.debug(factory.getClass().getName());

				
				AtDebug.debug("StreamPrintServiceFactory instanceof: " +factory.getClass().getName());
				
                AtDebug.debug("Output Format: " +factory.getOutputFormat());
			}
	
	   }
	   
}
