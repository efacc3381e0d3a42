package com.selnorio.pdfprint;

import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.utils.AtDebug;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Pageable object constructed from PDF files
 */
class PdfPageable  implements Pageable, Printable{
	AtStreamPdfPage[] pages;

	public PdfPageable(AtStreamPdfPage[] pages)
	{
		this.pages = pages;
	}
	
	public int getNumberOfPages()
	{
		// A null page array is reported as zero pages.
		return (pages==null)?0:pages.length;
	}
	
	/**
	 * No range check here. A bad index throws ArrayIndexOutOfBoundsException, a subclass of the
	 * declared IndexOutOfBoundsException.
	 */
	public PageFormat getPageFormat(int page) throws IndexOutOfBoundsException
	{
		PageFormat pf = new PageFormat();

		// Since the PDF is logically divided into CropBox, ArtBox, TrimBox, BleedBox,
		// sometime MediaBox only. So get the available box information first.
		AtPdfMediaBox mediaBoxInfo = pages[page].getMediaBoxInfo();
		
		mediaBoxInfo.getMediaBox();

		Rectangle2D.Float useBox = AtPdfReadUtil.getPrintableArea(mediaBoxInfo);

		// for ImageableArea
		Paper Ppr = new Paper();
		// The paper is exactly the printable box, so nothing lies outside the imageable area. The
		// box origin becomes the imageable origin.
		Ppr.setSize(useBox.getWidth(), useBox.getHeight());
		Ppr.setImageableArea(useBox.x, useBox.y, useBox.width, useBox.height);
		
		pf.setPaper(Ppr);
		AtDebug.debug("Return PF of size base on media ImageableArea: "+pf.getWidth()+","+pf.getHeight());
		AtDebug.debug("....Img area="+pf.getImageableX()+","+pf.getImageableY()+","+pf.getImageableWidth()+","+pf.getImageableHeight());

		return pf;
	}

	public Printable getPrintable(int page) throws IndexOutOfBoundsException
	{
		return pages[page];
	}
	
	/**
	 * Prints page i; past the last page it answers NO_SUCH_PAGE.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int i) throws PrinterException
	{
		if (i < 0 || i >= getNumberOfPages())
			return NO_SUCH_PAGE;
		return pages[i].print(graphics, pageFormat, i);
	}
}
